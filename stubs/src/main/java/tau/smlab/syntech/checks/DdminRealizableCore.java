/*
 * Stand-in for the engine's realizable core: a smallest list of the environment's behaviors
 * that keeps the specification realizable.
 */
package tau.smlab.syntech.checks;

import java.util.ArrayList;
import java.util.List;

import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;

public abstract class DdminRealizableCore {

	private final GameModel gm;

	public DdminRealizableCore(GameModel gm) {
		this.gm = gm;
	}

	/**
	 * Leaves out one behavior at a time while the rest keeps the specification realizable.
	 */
	public List<BehaviorInfo> minimize(List<BehaviorInfo> behaviors) {
		List<BehaviorInfo> core = new ArrayList<>(behaviors);
		for (BehaviorInfo b : behaviors) {
			List<BehaviorInfo> less = new ArrayList<>(core);
			less.remove(b);
			if (realizable(SupportMethods.createModelWith(gm, less)))
				core = less;
		}
		return core;
	}

	public abstract boolean realizable(GameModel m);
}
