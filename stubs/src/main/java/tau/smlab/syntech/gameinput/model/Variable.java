/*
 * Stand-in for the engine's game input: a specification variable and its domain.
 */
package tau.smlab.syntech.gameinput.model;

import java.util.List;

public class Variable {

	private final String name;
	/** boolean: false, true; Int(a..b): a to b; an enum: its constants. */
	private final List<String> values;
	private final boolean numeric;

	public Variable(String name, List<String> values, boolean numeric) {
		this.name = name;
		this.values = values;
		this.numeric = numeric;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}

	/**
	 * The number the value of this index stands for: an Int's value, else the index.
	 */
	public int valueOf(int index) {
		return numeric ? Integer.parseInt(values.get(index)) : index;
	}

	@Override
	public String toString() {
		return name;
	}
}
