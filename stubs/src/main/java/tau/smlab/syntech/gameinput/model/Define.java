/*
 * Stand-in for the engine's game input: a define, or a weight when it has a value.
 */
package tau.smlab.syntech.gameinput.model;

public class Define {

	private final int value;
	private Spec expression;

	public Define(int value, Spec expression) {
		this.value = value;
		this.expression = expression;
	}

	public int getValue() {
		return value;
	}

	public Spec getExpression() {
		return expression;
	}

	public void setExpression(Spec expression) {
		this.expression = expression;
	}
}
