/*
 * Stand-in for the engine's game input: an expression of the specification.
 */
package tau.smlab.syntech.gameinput.model;

public class Spec {

	/** "var", "const", "define", "next", or the operator: !, &, |, ->, <->, =, !=, <, <=, >, >=, +, -. */
	public final String op;
	/** The Variable or Define a leaf names, or the Integer value of a constant. */
	public final Object ref;
	public final Spec[] children;

	public Spec(String op, Object ref, Spec... children) {
		this.op = op;
		this.ref = ref;
		this.children = children;
	}
}
