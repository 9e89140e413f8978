/*
 * Stand-in for the engine's game model: the two players, the weights and the BDD of each
 * constraint. Aux variables belong to the system.
 */
package tau.smlab.syntech.gamemodel;

import java.util.ArrayList;
import java.util.List;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.jtlv.Env;

public class GameModel {

	private final PlayerModule env, sys;
	private final List<Weight> weights = new ArrayList<>();
	private final List<BehaviorInfo> envBehaviorInfo = new ArrayList<>(), sysBehaviorInfo = new ArrayList<>(),
			auxBehaviorInfo = new ArrayList<>();

	public GameModel(PlayerModule env, PlayerModule sys) {
		this.env = env;
		this.sys = sys;
	}

	public PlayerModule getEnv() {
		return env;
	}

	public PlayerModule getSys() {
		return sys;
	}

	/**
	 * A weight: its value counts in each state that meets its formula.
	 */
	public static class Weight {
		public final int value;
		public final BDD formula;

		public Weight(int value, BDD formula) {
			this.value = value;
			this.formula = formula;
		}

		@Override
		public String toString() {
			return value + ": " + Env.toString(formula);
		}
	}

	public List<Weight> getWeights() {
		return weights;
	}

	public List<BehaviorInfo> getEnvBehaviorInfo() {
		return envBehaviorInfo;
	}

	public List<BehaviorInfo> getSysBehaviorInfo() {
		return sysBehaviorInfo;
	}

	/**
	 * The guarantees that read an aux variable; getSysBehaviorInfo holds the others.
	 */
	public List<BehaviorInfo> getAuxBehaviorInfo() {
		return auxBehaviorInfo;
	}
}
