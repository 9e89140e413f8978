/*
 * Stand-in for the engine's game model: one player's variables, initial condition, transition
 * relation and justice list. The variables keep to their domains in both.
 */
package tau.smlab.syntech.gamemodel;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.jtlv.Env;

public class PlayerModule {

	private final List<BDDVar> vars;
	private final BitSet curBits = new BitSet(), nextBits = new BitSet();
	private BDD initial = Env.TRUE(), trans = Env.TRUE();
	private final List<BDD> justice = new ArrayList<>();

	public PlayerModule(List<BDDVar> vars) {
		this.vars = vars;
		for (BDDVar v : vars) {
			v.addBits(curBits, false);
			v.addBits(nextBits, true);
			initial = initial.and(v.domain(false));
			trans = trans.and(v.domain(true));
		}
	}

	/**
	 * A copy of this module with one more behavior.
	 */
	public PlayerModule with(Kind kind, BDD b) {
		PlayerModule m = new PlayerModule(vars);
		m.initial = kind == Kind.INI ? initial.and(b) : initial;
		m.trans = kind == Kind.SAFETY ? trans.and(b) : trans;
		m.justice.addAll(justice);
		if (kind == Kind.JUSTICE)
			m.justice.add(b);
		return m;
	}

	public List<BDDVar> getVars() {
		return vars;
	}

	public BitSet curBits() {
		return curBits;
	}

	public BitSet nextBits() {
		return nextBits;
	}

	public BDD getInitial() {
		return initial;
	}

	public BDD getTrans() {
		return trans;
	}

	public List<BDD> getJustice() {
		return justice;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("vars: " + vars + "\ninitial: " + Env.toString(initial) + "\ntrans: "
				+ Env.toString(trans) + "\njustice:");
		for (BDD j : justice)
			s.append("\n  ").append(Env.toString(j));
		return s.toString();
	}
}
