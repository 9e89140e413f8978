/*
 * Stand-in for the engine's game input: the variables and constraints of one player.
 */
package tau.smlab.syntech.gameinput.model;

import java.util.ArrayList;
import java.util.List;

public class Player {

	private final List<Variable> vars = new ArrayList<>();
	private final List<Constraint> constraints = new ArrayList<>();

	public List<Variable> getVars() {
		return vars;
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}
}
