/*
 * Stand-in for JavaBDD's BDDFactory, which no registry serves: a thin layer over the Java BDDs of
 * de.tum.in:jbdd, with only what the engine uses.
 */
package net.sf.javabdd;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

import de.tum.in.jbdd.Bdd;
import de.tum.in.jbdd.BddFactory;

public class BDDFactory {

	public static final int REORDER_SIFT = 1;

	final Bdd bdd = BddFactory.buildBdd(1 << 16);

	/**
	 * The reordering asked for. The Java BDDs do not reorder, so the choice changes nothing else.
	 */
	int reorderMethod;

	/**
	 * Nodes of BDD objects that were garbage collected are dereferenced at the next BDD made.
	 */
	private final ReferenceQueue<BDD> collected = new ReferenceQueue<>();
	private final Map<Reference<BDD>, Integer> nodes = new HashMap<>();

	public void autoReorder(int method) {
		reorderMethod = method;
	}

	public BDD one() {
		return make(bdd.trueNode());
	}

	public BDD zero() {
		return make(bdd.falseNode());
	}

	public BDD ithVar(int var) {
		return make(bdd.variableNode(var));
	}

	/**
	 * Adds num variables and returns the index of the first.
	 */
	public int extVarNum(int num) {
		int first = bdd.numberOfVariables();
		bdd.createVariables(num);
		return first;
	}

	public int varNum() {
		return bdd.numberOfVariables();
	}

	BDD make(int node) {
		for (Reference<? extends BDD> r; (r = collected.poll()) != null;)
			bdd.dereference(nodes.remove(r));
		BDD b = new BDD(this, bdd.reference(node));
		nodes.put(new PhantomReference<>(b, collected), node);
		return b;
	}
}
