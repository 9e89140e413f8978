/*
 * Stand-in for the repair library's FULL repair: breadth-first, where a node's one child adds all
 * the candidates of its counterstrategy at once.
 */
package tau.smlab.syntech.counterstrategy.repair;

import java.util.ArrayList;
import java.util.List;

import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.BasicAssumption;

public class FullApplicationModelRepair extends AbstractRepair {

	public FullApplicationModelRepair(GameInput gi, int alpha, boolean merge, boolean edgeData, boolean repairCore) {
		super(gi, alpha, merge, edgeData, repairCore);
	}

	@Override
	protected List<Node> children(Node n, List<BasicAssumption> candidates) {
		List<BasicAssumption> all = new ArrayList<>(n.asms());
		for (BasicAssumption c : candidates)
			if (!all.contains(c))
				all.add(c);
		return List.of(new Node(all, n.depth() + 1));
	}
}
