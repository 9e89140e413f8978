/*
 * Stand-in for the engine's game model: the BDD of one assumption or guarantee.
 */
package tau.smlab.syntech.gamemodel;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.jtlv.Env;

public class BehaviorInfo {

	public final Kind kind;
	public final BDD bdd;
	/** The constraint's line in the specification file. */
	public final int traceId;

	public BehaviorInfo(Kind kind, BDD bdd, int traceId) {
		this.kind = kind;
		this.bdd = bdd;
		this.traceId = traceId;
	}

	@Override
	public String toString() {
		return "line " + traceId + " " + kind + ": " + Env.toString(bdd);
	}
}
