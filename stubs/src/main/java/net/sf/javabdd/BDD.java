/*
 * Stand-in for JavaBDD's BDD, which no registry serves: an immutable handle on a node of the Java
 * BDDs of de.tum.in:jbdd; every operation returns a new BDD.
 */
package net.sf.javabdd;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

public class BDD {

	private final BDDFactory f;
	final int node;

	BDD(BDDFactory f, int node) {
		this.f = f;
		this.node = node;
	}

	public BDDFactory getFactory() {
		return f;
	}

	public BDD and(BDD o) {
		return f.make(f.bdd.and(node, o.node));
	}

	public BDD or(BDD o) {
		return f.make(f.bdd.or(node, o.node));
	}

	public BDD imp(BDD o) {
		return f.make(f.bdd.implication(node, o.node));
	}

	public BDD biimp(BDD o) {
		return f.make(f.bdd.equivalence(node, o.node));
	}

	public BDD not() {
		return f.make(f.bdd.not(node));
	}

	/**
	 * Takes the variables as a BitSet, where JavaBDD's exist takes them as a BDD.
	 */
	public BDD exist(BitSet vars) {
		return f.make(f.bdd.exists(node, vars));
	}

	public BDD forAll(BitSet vars) {
		return not().exist(vars).not();
	}

	/**
	 * Puts variable map[i] where variable i stands.
	 */
	public BDD replace(int[] map) {
		int[] nodes = new int[map.length];
		for (int i = 0; i < map.length; i++)
			nodes[i] = f.bdd.variableNode(map[i]);
		return f.make(f.bdd.compose(node, nodes));
	}

	public boolean isZero() {
		return node == f.bdd.falseNode();
	}

	public boolean isOne() {
		return node == f.bdd.trueNode();
	}

	/**
	 * One satisfying assignment: the variables that are true in it.
	 */
	public BitSet satOne() {
		// Returns a BitSet of true variables, where JavaBDD's satOne returns a BDD.
		return f.bdd.getSatisfyingAssignment(node);
	}

	public BitSet support() {
		return f.bdd.support(node);
	}

	/**
	 * Each path to true: the values of the variables on it, and which variables are on it.
	 */
	public void forEachPath(BiConsumer<BitSet, BitSet> action) {
		f.bdd.forEachPath(node, action);
	}

	public int nodeCount() {
		Set<Integer> seen = new HashSet<>();
		count(node, seen);
		return seen.size();
	}

	private void count(int n, Set<Integer> seen) {
		if (n != f.bdd.trueNode() && n != f.bdd.falseNode() && seen.add(n)) {
			count(f.bdd.high(n), seen);
			count(f.bdd.low(n), seen);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BDD && ((BDD) o).node == node && ((BDD) o).f == f;
	}

	@Override
	public int hashCode() {
		return node;
	}
}
