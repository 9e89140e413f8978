/*
 * Stand-in for the repair library's counterstrategy: an explicit strategy of the environment on
 * an unrealizable specification, with full assignments as states.
 */
package tau.smlab.syntech.counterstrategy.repair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.games.gr1.GR1Game;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.jtlv.Env;

public class CounterStrategy {

	/**
	 * A state: the value index of each variable, the environment's move from it (null when it
	 * was not explored) and the system's legal answers to that move.
	 */
	public static class State {
		public final int id;
		public final int[] values;
		public int[] move;
		public boolean initial;
		public final List<State> succ = new ArrayList<>();

		State(int id, int[] values) {
			this.id = id;
			this.values = values;
		}

		public boolean isDead() {
			return move != null && succ.isEmpty();
		}
	}

	/** The environment's variables, then the system's. */
	public final List<BDDVar> vars = new ArrayList<>();
	public final int numEnv;
	public final List<State> states = new ArrayList<>();
	/** The initial environment value, one index per environment variable. */
	public final int[] envInit;

	/**
	 * Explores the strategy from an initial environment value that wins whatever the system
	 * starts with, up to bound states. The specification must be unrealizable.
	 */
	public CounterStrategy(GameModel m, int bound) {
		PlayerModule env = m.getEnv(), sys = m.getSys();
		vars.addAll(env.getVars());
		numEnv = vars.size();
		vars.addAll(sys.getVars());
		BDD lose = new GR1Game(m).sysWinningStates().not();
		BDD init = env.getInitial().and(sys.getInitial().imp(lose).forAll(sys.curBits()));
		envInit = values(init.satOne(), false, numEnv);
		BDD envInitial = cube(envInit, v -> true, false);
		Map<String, State> byValues = new HashMap<>();
		Deque<State> todo = new ArrayDeque<>();
		BDD starts = sys.getInitial().and(envInitial);
		boolean noStart = starts.isZero();
		// With no legal initial system value, each value of the domain starts a dead state.
		for (int[] s : assignments(noStart ? envInitial.and(new PlayerModule(sys.getVars()).getInitial()) : starts, false)) {
			State q = state(s, byValues);
			q.initial = true;
			if (noStart)
				q.move = new int[0];
			else
				todo.add(q);
		}
		BDD answerLoses = sys.getTrans().imp(Env.prime(lose)).forAll(sys.nextBits());
		while (!todo.isEmpty()) {
			State q = todo.poll();
			BDD here = cube(q.values, v -> true, false), moves = here.and(env.getTrans()).and(answerLoses);
			// Of these moves, one whose every answer also misses the first system justice that one can miss
			for (BDD j : sys.getJustice()) {
				BDD missing = moves.and(sys.getTrans().imp(Env.prime(j.not())).forAll(sys.nextBits()));
				if (!missing.isZero()) {
					moves = missing;
					break;
				}
			}
			q.move = values(moves.satOne(), true, numEnv);
			BDD answers = here.and(cube(q.move, v -> true, true)).and(sys.getTrans());
			for (int[] s : assignments(answers, true)) {
				State t = byValues.get(java.util.Arrays.toString(s));
				if (t == null && states.size() < bound)
					todo.add(t = state(s, byValues));
				if (t != null)
					q.succ.add(t);
			}
		}
	}

	private State state(int[] values, Map<String, State> byValues) {
		State s = new State(states.size(), values);
		states.add(s);
		byValues.put(java.util.Arrays.toString(values), s);
		return s;
	}

	private int[] values(java.util.BitSet a, boolean primed, int n) {
		int[] v = new int[n];
		for (int i = 0; i < n; i++)
			v[i] = vars.get(i).valueIn(a, primed);
		return v;
	}

	/**
	 * Every assignment of all variables (of their next copies when primed) in b.
	 */
	private List<int[]> assignments(BDD b, boolean primed) {
		List<int[]> out = new ArrayList<>();
		for (BDD rest = b; !rest.isZero();) {
			int[] v = values(rest.satOne(), primed, vars.size());
			out.add(v);
			rest = rest.and(cube(v, x -> true, primed).not());
		}
		return out;
	}

	/**
	 * The conjunction of the values of the variables that keep accepts, one index per variable
	 * from the first.
	 */
	public BDD cube(int[] values, Predicate<BDDVar> keep, boolean primed) {
		BDD c = Env.TRUE();
		for (int i = 0; i < values.length; i++)
			if (keep.test(vars.get(i)))
				c = c.and(vars.get(i).eq(values[i], primed));
		return c;
	}

	/**
	 * The states that can reach themselves.
	 */
	public Set<State> onCycles() {
		Set<State> on = new LinkedHashSet<>();
		for (State s : states) {
			Set<State> seen = new HashSet<>();
			Deque<State> todo = new ArrayDeque<>(s.succ);
			while (!todo.isEmpty())
				if (seen.add(todo.peek()))
					todo.addAll(todo.poll().succ);
				else
					todo.poll();
			if (seen.contains(s))
				on.add(s);
		}
		return on;
	}
}
