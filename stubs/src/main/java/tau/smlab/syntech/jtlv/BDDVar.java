/*
 * Stand-in for the engine's BDD variables: a specification variable encoded in bits, with a
 * current and a next copy of each bit.
 */
package tau.smlab.syntech.jtlv;

import java.util.BitSet;
import java.util.List;

import net.sf.javabdd.BDD;

public class BDDVar {

	public final String name;
	/** The domain; a value is its index here. */
	public final List<String> values;
	final int[] cur, next;

	BDDVar(String name, List<String> values, int[] cur, int[] next) {
		this.name = name;
		this.values = values;
		this.cur = cur;
		this.next = next;
	}

	public boolean isBoolean() {
		return values.equals(List.of("false", "true"));
	}

	/**
	 * The states where this variable (or its next copy) has the value of the given index.
	 */
	public BDD eq(int index, boolean primed) {
		int[] bits = primed ? next : cur;
		BDD r = Env.TRUE();
		for (int i = 0; i < bits.length; i++) {
			BDD b = Env.factory.ithVar(bits[i]);
			r = r.and((index >> i & 1) == 1 ? b : b.not());
		}
		return r;
	}

	public BDD domain(boolean primed) {
		BDD r = Env.FALSE();
		for (int i = 0; i < values.size(); i++)
			r = r.or(eq(i, primed));
		return r;
	}

	public void addBits(BitSet set, boolean primed) {
		for (int b : primed ? next : cur)
			set.set(b);
	}

	/**
	 * The index of this variable's value in an assignment of bits.
	 */
	public int valueIn(BitSet assignment, boolean primed) {
		int[] bits = primed ? next : cur;
		int v = 0;
		for (int i = 0; i < bits.length; i++)
			v |= assignment.get(bits[i]) ? 1 << i : 0;
		return v;
	}

	/**
	 * This variable with the value of the given index, in the specification's syntax.
	 */
	public String literal(int index) {
		return isBoolean() ? (index == 1 ? name : "!" + name) : name + "=" + values.get(index);
	}

	@Override
	public String toString() {
		return name;
	}
}
