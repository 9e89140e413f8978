/*
 * Stand-in for the engine's game input: what a specification declares. The environment's
 * constraints are its assumptions, the system's its guarantees; aux variables belong to the
 * system and their player holds no constraints.
 */
package tau.smlab.syntech.gameinput.model;

import java.util.ArrayList;
import java.util.List;

public class GameInput {

	private final Player env = new Player(), sys = new Player(), aux = new Player();
	private final List<Define> defines = new ArrayList<>();
	private final List<Define> weights = new ArrayList<>();

	public Player getEnv() {
		return env;
	}

	public Player getSys() {
		return sys;
	}

	public Player getAux() {
		return aux;
	}

	public List<Define> getDefines() {
		return defines;
	}

	public List<Define> getWeights() {
		return weights;
	}
}
