/*
 * Stand-in for the repair library's JVTS repair: breadth-first over the candidates of each
 * node's counterstrategy, one child per candidate.
 */
package tau.smlab.syntech.counterstrategy.repair;

import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.repair.AbstractRepair;

public class BFSModelRepair extends AbstractRepair {

	public BFSModelRepair(GameInput gi, int alpha, boolean merge, boolean edgeData, boolean repairCore) {
		super(gi, alpha, merge, edgeData, repairCore);
	}
}
