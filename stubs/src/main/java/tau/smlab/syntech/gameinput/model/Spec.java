/*
 * Stand-in for the engine's game input: an expression of the specification.
 */
package tau.smlab.syntech.gameinput.model;

public class Spec {

	/** "var", "const", "define", "next", or the operator: !, &, |, ->, <->, =, !=, <, <=, >, >=, +, -. */
	public final String op;
	/** The Variable or Define a leaf names, or the Integer value of a constant. */
	public final Object ref;
	/** The leaf as the specification writes it. */
	public final String text;
	public final Spec[] children;

	public Spec(String op, Object ref, String text, Spec... children) {
		this.op = op;
		this.ref = ref;
		this.text = text;
		this.children = children;
	}

	@Override
	public String toString() {
		switch (children.length) {
		case 0:
			return text;
		case 1:
			return op.equals("next") ? "next(" + children[0] + ")" : op + children[0];
		default:
			return "(" + children[0] + " " + op + " " + children[1] + ")";
		}
	}
}
