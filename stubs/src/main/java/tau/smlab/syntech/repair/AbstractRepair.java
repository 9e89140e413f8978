/*
 * Stand-in for the repair library's base: the search for lists of environment assumptions that
 * make an unrealizable specification realizable, its figures and its nodes file.
 */
package tau.smlab.syntech.repair;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.counterstrategy.repair.CounterStrategy;
import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.games.gr1.GR1Game;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.jtlv.Env;

public abstract class AbstractRepair {

	/** The most states a counterstrategy explores. */
	public static final int CS_BOUND = 50;

	/** A search node: the assumptions it adds, and its depth. */
	public record Node(List<BasicAssumption> asms, int depth) {
	}

	protected final GameInput gi;
	protected final int alpha;
	protected final boolean merge, edgeData, repairCore;
	protected boolean depthFirst;
	protected GameModel gm;
	private BufferedWriter writer;
	private int repairLimit = -1;
	private boolean realizable;
	private long start, deadline, runtime, numNodes, numYUnsat, nodesToFirst = -1;

	private final List<List<BasicAssumption>> repairs = new ArrayList<>();
	private final List<Integer> repairDepths = new ArrayList<>();
	private final List<Long> repairTimes = new ArrayList<>();
	private final List<Boolean> wellSeparated = new ArrayList<>();
	private List<List<BasicAssumption>> nonRedundant = new ArrayList<>();
	private List<BasicAssumption> best;
	private final List<Integer> csNumStates = new ArrayList<>(), numRefsGenerated = new ArrayList<>();

	/** Milliseconds per node that ran the step. */
	public final List<Double> timeYSatCheckValues = new ArrayList<>(), timeRealizabilityCheckValues = new ArrayList<>(),
			timeCounterstrategyValues = new ArrayList<>(), timeGenerationValues = new ArrayList<>(),
			timeRepairCoreValues = new ArrayList<>(), timeNodeValues = new ArrayList<>();

	/**
	 * alpha bounds the depth (-1: no bound); merge joins the candidates of one kind; edgeData puts
	 * the whole source state in a safety candidate; repairCore cuts each repair to a minimal one.
	 */
	protected AbstractRepair(GameInput gi, int alpha, boolean merge, boolean edgeData, boolean repairCore) {
		this.gi = gi;
		this.alpha = alpha;
		this.merge = merge;
		this.edgeData = edgeData;
		this.repairCore = repairCore;
	}

	public void setWriter(BufferedWriter writer) {
		this.writer = writer;
	}

	public void setRepairLimit(int repairLimit) {
		this.repairLimit = repairLimit;
	}

	public void closeWriter() throws IOException {
		writer.flush();
		writer.close();
	}

	/**
	 * Searches for repairs until the search ends, the timeout in seconds (0 or less: none) passes,
	 * the repair limit is reached or the thread is interrupted.
	 */
	public void execute(int timeout) {
		start = System.currentTimeMillis();
		deadline = timeout > 0 ? start + timeout * 1000L : Long.MAX_VALUE;
		write("node,depth,ysat,realizable,cs_states,candidates,time_ms,assumptions");
		gm = BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
		realizable = SupportMethods.isRealizable(gm);
		if (!realizable)
			search();
		runtime = System.currentTimeMillis() - start;
	}

	private boolean stopped() {
		return System.currentTimeMillis() > deadline || Thread.currentThread().isInterrupted()
				|| repairLimit >= 0 && repairs.size() >= repairLimit;
	}

	/**
	 * Explores the nodes from the empty list, breadth-first or depth-first.
	 */
	protected void search() {
		Deque<Node> todo = new ArrayDeque<>(List.of(new Node(List.of(), 0)));
		Set<Set<BasicAssumption>> seen = new HashSet<>();
		while (!todo.isEmpty() && !stopped()) {
			Node n = depthFirst ? todo.pollLast() : todo.pollFirst();
			if (seen.add(new HashSet<>(n.asms())))
				todo.addAll(explore(n));
		}
	}

	/**
	 * Checks a node and writes its line; returns its children.
	 */
	protected List<Node> explore(Node n) {
		long t0 = System.nanoTime();
		numNodes++;
		GameModel m = with(gm, n.asms());
		boolean ysat = time(timeYSatCheckValues, () -> envCanMeet(m, false)), real = false;
		int states = 0, generated = 0;
		List<Node> children = List.of();
		if (!ysat)
			numYUnsat++;
		else if (real = time(timeRealizabilityCheckValues, () -> SupportMethods.isRealizable(m)))
			addRepair(n);
		else {
			CounterStrategy cs = time(timeCounterstrategyValues, () -> new CounterStrategy(m, CS_BOUND));
			List<BasicAssumption> c = time(timeGenerationValues, () -> candidates(cs));
			csNumStates.add(states = cs.states.size());
			numRefsGenerated.add(generated = c.size());
			if (alpha < 0 || n.depth() < alpha)
				children = children(n, c);
		}
		double ms = (System.nanoTime() - t0) / 1e6;
		timeNodeValues.add(ms);
		write(numNodes + "," + n.depth() + "," + ysat + "," + real + "," + states + "," + generated + "," + ms + ","
				+ (RepairOutput.RECORD_ASM ? n.asms().stream().map(Object::toString).collect(Collectors.joining(" ")) : ""));
		return children;
	}

	/**
	 * One child per candidate that the node does not hold yet.
	 */
	protected List<Node> children(Node n, List<BasicAssumption> candidates) {
		List<Node> children = new ArrayList<>();
		for (BasicAssumption c : candidates)
			if (!n.asms().contains(c)) {
				List<BasicAssumption> asms = new ArrayList<>(n.asms());
				asms.add(c);
				children.add(new Node(asms, n.depth() + 1));
			}
		return children;
	}

	protected List<BasicAssumption> candidates(CounterStrategy cs) {
		Predicate<BDDVar> all = v -> true, env = cs.vars.subList(0, cs.numEnv)::contains;
		return candidates(cs, all, edgeData ? all : env, all, all);
	}

	/**
	 * The negations of: the initial environment value over the variables ini keeps; each move,
	 * its source over src and its environment value over next; each state on a cycle over just.
	 */
	protected List<BasicAssumption> candidates(CounterStrategy cs, Predicate<BDDVar> ini, Predicate<BDDVar> src,
			Predicate<BDDVar> next, Predicate<BDDVar> just) {
		Set<BasicAssumption> c = new LinkedHashSet<>();
		c.add(new BasicAssumption(Kind.INI, cs.cube(cs.envInit, ini, false).not()));
		for (CounterStrategy.State s : cs.states)
			if (s.move != null)
				c.add(new BasicAssumption(Kind.SAFETY, cs.cube(s.values, src, false).and(cs.cube(s.move, next, true)).not()));
		for (CounterStrategy.State s : cs.onCycles())
			c.add(new BasicAssumption(Kind.JUSTICE, cs.cube(s.values, just, false).not()));
		c.removeIf(a -> a.bdd.isZero());
		if (merge) {
			Map<Kind, BDD> joined = new EnumMap<>(Kind.class);
			for (BasicAssumption a : c)
				joined.merge(a.kind, a.bdd, BDD::and);
			c.clear();
			joined.forEach((k, b) -> c.add(new BasicAssumption(k, b)));
		}
		return new ArrayList<>(c);
	}

	private void addRepair(Node n) {
		List<BasicAssumption> r = repairCore ? time(timeRepairCoreValues, () -> core(n.asms())) : n.asms();
		repairs.add(r);
		repairDepths.add(n.depth());
		repairTimes.add(System.currentTimeMillis() - start);
		wellSeparated.add(envCanMeet(with(gm, r), true));
		if (nodesToFirst < 0)
			nodesToFirst = numNodes;
	}

	/**
	 * The repair without each assumption, from the last, that the rest does not need.
	 */
	private List<BasicAssumption> core(List<BasicAssumption> r) {
		List<BasicAssumption> c = new ArrayList<>(r);
		for (int i = c.size() - 1; i >= 0; i--) {
			List<BasicAssumption> less = new ArrayList<>(c);
			less.remove(i);
			GameModel m = with(gm, less);
			if (envCanMeet(m, false) && SupportMethods.isRealizable(m))
				c = less;
		}
		return c;
	}

	protected static GameModel with(GameModel gm, List<BasicAssumption> asms) {
		PlayerModule env = gm.getEnv();
		for (BasicAssumption a : asms)
			env = env.with(a.kind, a.bdd);
		return new GameModel(env, gm.getSys());
	}

	/**
	 * Whether some run meets the environment's assumptions (Y-sat), or, whateverSys, whether the
	 * environment can meet them from every initial state whatever the system does.
	 */
	public static boolean envCanMeet(GameModel m, boolean whateverSys) {
		PlayerModule env = m.getEnv(), sys = m.getSys(), free = new PlayerModule(sys.getVars());
		BDD w = GR1Game.fixpoint(env.getJustice(), List.of(), s -> {
			BDD to = Env.prime(s);
			BDD answer = whateverSys ? free.getTrans().imp(to).forAll(sys.nextBits()) : free.getTrans().and(to).exist(sys.nextBits());
			return env.getTrans().and(answer).exist(env.nextBits());
		});
		BDD starts = env.getInitial().and(free.getInitial());
		return whateverSys ? starts.and(w.not()).isZero() : !starts.and(w).isZero();
	}

	private static <T> T time(List<Double> into, Supplier<T> step) {
		long t = System.nanoTime();
		T r = step.get();
		into.add((System.nanoTime() - t) / 1e6);
		return r;
	}

	private void write(String line) {
		try {
			if (writer != null) {
				writer.write(line);
				writer.newLine();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The number of specification variables the assumptions read.
	 */
	public static long varNum(GameModel gm, List<BasicAssumption> asms) {
		BitSet read = new BitSet();
		for (BasicAssumption a : asms)
			read.or(a.bdd.support());
		return Stream.concat(gm.getEnv().getVars().stream(), gm.getSys().getVars().stream()).filter(v -> {
			BitSet bits = new BitSet();
			v.addBits(bits, false);
			v.addBits(bits, true);
			return bits.intersects(read);
		}).count();
	}

	public List<List<BasicAssumption>> getRepairs() {
		return repairs;
	}

	public int numberOfRepairsFound() {
		return repairs.size();
	}

	public boolean isRealizable() {
		return realizable;
	}

	public long getRuntime() {
		return runtime;
	}

	public long getTimeToFirstRepair() {
		return repairs.isEmpty() ? -1 : repairTimes.get(0);
	}

	public long getNumNodes() {
		return numNodes;
	}

	public long getNumYUnsatNodes() {
		return numYUnsat;
	}

	public long getNodesToFirstRepair() {
		return nodesToFirst;
	}

	public int getMinDepth() {
		return repairs.isEmpty() ? -1 : repairDepths.get(0);
	}

	public int getMaxDepth() {
		return repairDepths.stream().max(Integer::compare).orElse(-1);
	}

	public int getLengthOfFirstRepair() {
		return repairs.isEmpty() ? -1 : repairs.get(0).size();
	}

	public long getNumVarsOfFirstRepair() {
		return repairs.isEmpty() ? -1 : varNum(gm, repairs.get(0));
	}

	public List<Integer> getCsNumStatesValues() {
		return csNumStates;
	}

	public List<Integer> getNumRefsGeneratedValues() {
		return numRefsGenerated;
	}

	/**
	 * Keeps each repair that holds no other found repair, once.
	 */
	public void computeNonRedundantRepairs() {
		nonRedundant = new ArrayList<>();
		for (List<BasicAssumption> r : repairs)
			if (repairs.stream().noneMatch(s -> r.containsAll(s) && !s.containsAll(r))
					&& nonRedundant.stream().noneMatch(s -> r.containsAll(s) && s.containsAll(r)))
				nonRedundant.add(r);
	}

	public List<List<BasicAssumption>> getNonRedundantRepairs() {
		return nonRedundant;
	}

	public int getNumNonRedundantRepairs() {
		return nonRedundant.size();
	}

	/**
	 * The best repair: fewest assumptions, then fewest variables.
	 */
	public void computeBest() {
		best = repairs.stream().min(Comparator.<List<BasicAssumption>>comparingInt(List::size).thenComparingLong(r -> varNum(gm, r)))
				.orElse(null);
	}

	private int count(Kind kind) {
		return best == null ? -1 : (int) best.stream().filter(a -> a.kind == kind).count();
	}

	public int getJust() {
		return count(Kind.JUSTICE);
	}

	public int getSafe() {
		return count(Kind.SAFETY);
	}

	public int getIni() {
		return count(Kind.INI);
	}

	public long getMaxVars() {
		return repairs.stream().mapToLong(r -> varNum(gm, r)).max().orElse(-1);
	}

	public long getMaxNodes() {
		return repairs.stream().mapToLong(r -> r.stream().mapToLong(a -> a.bdd.nodeCount()).sum()).max().orElse(-1);
	}

	public boolean isWellSeparated() {
		return best != null && wellSeparated.get(repairs.indexOf(best));
	}

	public int numberOfWellSeparated() {
		return (int) wellSeparated.stream().filter(b -> b).count();
	}

	public long timeToWellSep() {
		int i = wellSeparated.indexOf(true);
		return i < 0 ? -1 : repairTimes.get(i);
	}
}
