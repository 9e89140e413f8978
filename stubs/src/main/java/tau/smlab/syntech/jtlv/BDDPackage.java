/*
 * Stand-in for the engine's choice of BDD package: there is no native package here, so every
 * choice runs on the Java BDDs of net.sf.javabdd.
 */
package tau.smlab.syntech.jtlv;

public enum BDDPackage {
	CUDD;

	public enum BBDPackageVersion {
		CUDD_3_0
	}

	/**
	 * Every package and version runs on the same Java BDDs, so there is nothing to switch.
	 */
	public static void setCurrPackage(BDDPackage p, BBDPackageVersion v) {
	}
}
