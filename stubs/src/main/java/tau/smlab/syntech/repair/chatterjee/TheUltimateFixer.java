/*
 * Stand-in for the repair library's GLASS repair: one repair computed symbolically from the
 * system's winning region.
 */
package tau.smlab.syntech.repair.chatterjee;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinput.model.Variable;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.games.gr1.GR1Game;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.BasicAssumption;

public class TheUltimateFixer extends AbstractRepair {

	private final boolean quantifyAux;
	private final BitSet aux = new BitSet();

	/**
	 * quantifyAux removes aux variables from the added formulas; core cuts the repair to a
	 * minimal one.
	 */
	public TheUltimateFixer(GameInput gi, boolean quantifyAux, boolean core) {
		super(gi, -1, false, false, core);
		this.quantifyAux = quantifyAux;
	}

	/**
	 * An initial assumption to the values the system can win from, a safety assumption to moves
	 * the system can answer inside its winning region, grown until the region stops growing, and a
	 * justice assumption for each system justice still lost; then the one node they make.
	 */
	@Override
	protected void search() {
		for (Variable v : gi.getAux().getVars())
			Env.newVar(v.getName(), v.getValues()).addBits(aux, false);
		PlayerModule sys = gm.getSys();
		List<BasicAssumption> asms = new ArrayList<>();
		BDD w = new GR1Game(gm).sysWinningStates();
		add(asms, Kind.INI, sys.getInitial().and(w).exist(sys.curBits()));
		BDD safety = Env.TRUE();
		while (true) {
			BDD more = safety.and(sys.getTrans().and(Env.prime(w)).exist(sys.nextBits()));
			List<BasicAssumption> tried = new ArrayList<>(asms);
			tried.add(new BasicAssumption(Kind.SAFETY, more));
			BDD grown = new GR1Game(with(gm, tried)).sysWinningStates();
			if (more.isZero() || grown.equals(w))
				break;
			safety = more;
			w = grown;
		}
		add(asms, Kind.SAFETY, safety);
		GameModel m = with(gm, asms);
		GR1Game g = new GR1Game(m);
		for (BDD j : sys.getJustice()) {
			BDD reach = GR1Game.fixpoint(List.of(j), m.getEnv().getJustice(), g::cox);
			if (!m.getEnv().getInitial().and(sys.getInitial().and(reach).exist(sys.curBits()).not()).isZero())
				add(asms, Kind.JUSTICE, j);
		}
		explore(new Node(asms, 1));
	}

	/**
	 * Adds an assumption unless it is true or false.
	 */
	private void add(List<BasicAssumption> asms, Kind kind, BDD b) {
		if (quantifyAux)
			b = b.exist(aux);
		if (!b.isOne() && !b.isZero())
			asms.add(new BasicAssumption(kind, b));
	}
}
