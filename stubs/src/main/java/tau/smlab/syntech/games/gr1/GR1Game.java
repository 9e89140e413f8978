/*
 * Stand-in for the engine's GR(1) game solver: the standard symbolic fixpoints over BDDs. The
 * environment moves first, then the system.
 */
package tau.smlab.syntech.games.gr1;

import java.util.List;
import java.util.function.UnaryOperator;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.jtlv.Env;

public class GR1Game {

	private final PlayerModule env, sys;
	private BDD win;

	public GR1Game(GameModel m) {
		env = m.getEnv();
		sys = m.getSys();
	}

	/**
	 * The states from which the system can answer every legal environment move with a legal move
	 * into the given states.
	 */
	public BDD cox(BDD to) {
		BDD sysCan = sys.getTrans().and(Env.prime(to)).exist(sys.nextBits());
		return env.getTrans().imp(sysCan).forAll(env.nextBits());
	}

	/**
	 * The states from which the system wins: it keeps the guarantees and meets each of its
	 * justices infinitely often, or the environment breaks an assumption.
	 */
	public BDD sysWinningStates() {
		return win != null ? win : (win = fixpoint(sys.getJustice(), env.getJustice(), this::cox));
	}

	/**
	 * The GR(1) fixpoint: the states from which pre can reach each of goals infinitely often,
	 * unless one of the assumed justices holds only finitely often. With no assumed justice it is
	 * the generalized Buechi fixpoint.
	 */
	public static BDD fixpoint(List<BDD> goals, List<BDD> assumed, UnaryOperator<BDD> pre) {
		BDD z = Env.TRUE(), zOld;
		do {
			zOld = z;
			for (BDD j : orTrue(goals)) {
				BDD toZ = j.and(pre.apply(z)), y = Env.FALSE(), yOld;
				do {
					yOld = y;
					BDD start = toZ.or(pre.apply(y));
					y = Env.FALSE();
					for (BDD a : orTrue(assumed)) {
						BDD x = Env.TRUE(), xOld;
						do {
							xOld = x;
							x = start.or(a.not().and(pre.apply(x)));
						} while (!x.equals(xOld));
						y = y.or(x);
					}
				} while (!y.equals(yOld));
				z = y;
			}
		} while (!z.equals(zOld));
		return z;
	}

	/**
	 * Realizable: for every initial environment value the system has an initial value from which
	 * it wins.
	 */
	public boolean checkRealizability() {
		BDD sysStarts = sys.getInitial().and(sysWinningStates()).exist(sys.curBits());
		return env.getInitial().and(sysStarts.not()).isZero();
	}

	private static List<BDD> orTrue(List<BDD> justice) {
		return justice.isEmpty() ? List.of(Env.TRUE()) : justice;
	}
}
