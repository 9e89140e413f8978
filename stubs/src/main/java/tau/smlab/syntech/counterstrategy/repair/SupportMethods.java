/*
 * Stand-in for the repair library's support methods: realizability of a model, and a model
 * whose environment is a given list of behaviors.
 */
package tau.smlab.syntech.counterstrategy.repair;

import java.util.List;

import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.games.gr1.GR1Game;

public class SupportMethods {

	public static boolean isRealizable(GameModel m) {
		return new GR1Game(m).checkRealizability();
	}

	public static GameModel createModelWith(GameModel gm, List<BehaviorInfo> envBehaviors) {
		PlayerModule env = new PlayerModule(gm.getEnv().getVars());
		for (BehaviorInfo b : envBehaviors)
			env = env.with(b.kind, b.bdd);
		GameModel m = new GameModel(env, gm.getSys());
		m.getEnvBehaviorInfo().addAll(envBehaviors);
		m.getSysBehaviorInfo().addAll(gm.getSysBehaviorInfo());
		m.getAuxBehaviorInfo().addAll(gm.getAuxBehaviorInfo());
		return m;
	}
}
