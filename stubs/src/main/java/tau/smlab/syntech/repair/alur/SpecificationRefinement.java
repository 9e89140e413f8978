/*
 * Stand-in for the repair library's ALUR repair: depth-first over candidates from templates
 * filled with the counterstrategy's states.
 */
package tau.smlab.syntech.repair.alur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import tau.smlab.syntech.counterstrategy.repair.CounterStrategy;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.BasicAssumption;

public class SpecificationRefinement extends AbstractRepair {

	private final HashMap<String, ArrayList<String>> P;
	private final int beta;
	private final boolean envOnly;

	/**
	 * P maps P1 to P4 to the variable names the initial, safety-current, safety-next and justice
	 * templates may use (an empty list: all); a candidate keeps at most beta variables of its
	 * state, only environment variables when envOnly.
	 */
	public SpecificationRefinement(GameInput gi, HashMap<String, ArrayList<String>> P, int alpha, int beta, boolean envOnly) {
		super(gi, alpha, false, false, false);
		this.P = P;
		this.beta = beta;
		this.envOnly = envOnly;
		depthFirst = true;
	}

	@Override
	protected List<BasicAssumption> candidates(CounterStrategy cs) {
		return candidates(cs, template(cs, "P1"), template(cs, "P2"), template(cs, "P3"), template(cs, "P4"));
	}

	private Predicate<BDDVar> template(CounterStrategy cs, String p) {
		List<String> names = P.get(p);
		return cs.vars.stream().filter(v -> (names == null || names.isEmpty() || names.contains(v.name))
				&& (!envOnly || cs.vars.indexOf(v) < cs.numEnv)).limit(beta).toList()::contains;
	}
}
