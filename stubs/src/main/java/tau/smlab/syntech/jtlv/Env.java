/*
 * Stand-in for the engine's JTLV environment: one BDD factory, the specification variables with
 * their current and next copies, and formulas printed in the specification's syntax.
 */
package tau.smlab.syntech.jtlv;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.javabdd.BDD;
import net.sf.javabdd.BDDFactory;

public class Env {

	static final BDDFactory factory = new BDDFactory();
	private static final Map<String, BDDVar> vars = new HashMap<>();
	/** The variable of each bit, current and next copies alike. */
	private static final List<BDDVar> varOfBit = new ArrayList<>();
	private static int[] primeMap = {}, unprimeMap = {};

	public static void enableReorder() {
		factory.autoReorder(BDDFactory.REORDER_SIFT);
	}

	public static BDD TRUE() {
		return factory.one();
	}

	public static BDD FALSE() {
		return factory.zero();
	}

	/**
	 * The variable of this name and domain; one with the same name and another domain is replaced.
	 */
	public static BDDVar newVar(String name, List<String> values) {
		BDDVar v = vars.get(name);
		if (v != null && v.values.equals(values))
			return v;
		int bits = Math.max(1, 32 - Integer.numberOfLeadingZeros(values.size() - 1));
		int first = factory.extVarNum(2 * bits);
		int[] cur = new int[bits], next = new int[bits];
		for (int i = 0; i < bits; i++) {
			cur[i] = first + 2 * i;
			next[i] = first + 2 * i + 1;
		}
		v = new BDDVar(name, values, cur, next);
		vars.put(name, v);
		primeMap = java.util.Arrays.copyOf(primeMap, factory.varNum());
		unprimeMap = java.util.Arrays.copyOf(unprimeMap, factory.varNum());
		for (int i = first; i < factory.varNum(); i++) {
			varOfBit.add(v);
			primeMap[i] = i % 2 == first % 2 ? i + 1 : i;
			unprimeMap[i] = i % 2 == first % 2 ? i : i - 1;
		}
		return v;
	}

	/**
	 * Puts the next copy of each variable where its current copy stands.
	 */
	public static BDD prime(BDD b) {
		return b.replace(primeMap);
	}

	public static BDD unprime(BDD b) {
		return b.replace(unprimeMap);
	}

	/**
	 * The formula in the specification's syntax: a disjunction of conjunctions of values, or the
	 * negation of one when that is shorter. Values outside a domain are left out.
	 */
	public static String toString(BDD b) {
		List<String> pos = cubes(b), neg = cubes(b.not());
		if (neg.isEmpty())
			return "true";
		if (neg.size() < pos.size())
			return "!(" + String.join(" | ", neg) + ")";
		return pos.isEmpty() ? "false" : String.join(" | ", pos);
	}

	private static List<String> cubes(BDD b) {
		List<String> out = new ArrayList<>();
		b.forEachPath((val, mask) -> {
			Map<BDDVar, Boolean> seen = new LinkedHashMap<>();
			mask.stream().forEach(bit -> seen.put(varOfBit.get(bit), false));
			List<String> cur = new ArrayList<>(), next = new ArrayList<>();
			for (BDDVar v : seen.keySet())
				for (boolean primed : new boolean[] { false, true }) {
					List<String> lits = new ArrayList<>();
					for (int i = 0; i < v.values.size(); i++)
						if (agrees(v, i, primed, val, mask))
							lits.add(v.literal(i));
					if (lits.isEmpty())
						return;
					if (lits.size() < v.values.size())
						(primed ? next : cur).add(lits.size() == 1 ? lits.get(0) : "(" + String.join(" | ", lits) + ")");
				}
			if (!next.isEmpty())
				cur.add("next(" + String.join(" & ", next) + ")");
			out.add(cur.isEmpty() ? "true" : String.join(" & ", cur));
		});
		return out;
	}

	private static boolean agrees(BDDVar v, int index, boolean primed, BitSet val, BitSet mask) {
		int[] bits = primed ? v.next : v.cur;
		for (int i = 0; i < bits.length; i++)
			if (mask.get(bits[i]) && val.get(bits[i]) != ((index >> i & 1) == 1))
				return false;
		return true;
	}
}
