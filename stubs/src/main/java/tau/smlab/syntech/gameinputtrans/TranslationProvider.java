/*
 * Stand-in for the engine's translation of a game input: each define's body is put where the
 * define is used, so that afterwards the input holds only variables and constraints.
 */
package tau.smlab.syntech.gameinputtrans;

import tau.smlab.syntech.gameinput.model.Constraint;
import tau.smlab.syntech.gameinput.model.Define;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinput.model.Spec;

public class TranslationProvider {

	public static void translate(GameInput gi) {
		for (Constraint c : gi.getEnv().getConstraints())
			c.setSpec(inline(c.getSpec()));
		for (Constraint c : gi.getSys().getConstraints())
			c.setSpec(inline(c.getSpec()));
		for (Define w : gi.getWeights())
			w.setExpression(inline(w.getExpression()));
		gi.getDefines().clear();
	}

	private static Spec inline(Spec s) {
		if (s.op.equals("define"))
			return inline(((Define) s.ref).getExpression());
		Spec[] children = new Spec[s.children.length];
		for (int i = 0; i < children.length; i++)
			children[i] = inline(s.children[i]);
		return new Spec(s.op, s.ref, children);
	}
}
