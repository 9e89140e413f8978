/*
 * Stand-in for the repair library's added environment assumption.
 */
package tau.smlab.syntech.repair;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.jtlv.Env;

public class BasicAssumption {

	public final Kind kind;
	public final BDD bdd;

	public BasicAssumption(Kind kind, BDD bdd) {
		this.kind = kind;
		this.bdd = bdd;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BasicAssumption && ((BasicAssumption) o).kind == kind && ((BasicAssumption) o).bdd.equals(bdd);
	}

	@Override
	public int hashCode() {
		return bdd.hashCode() * 3 + kind.ordinal();
	}

	/**
	 * The assumption in the specification's syntax, e.g. asm G !(a & next(b));
	 */
	@Override
	public String toString() {
		return "asm " + (kind == Kind.INI ? "ini " : kind == Kind.SAFETY ? "G " : "GF ") + Env.toString(bdd) + ";";
	}
}
