/*
 * Stand-in for the engine's BDD generator: builds the game model of a game input. Defines that
 * were not translated are read through their bodies.
 */
package tau.smlab.syntech.bddgenerator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.gameinput.model.Constraint;
import tau.smlab.syntech.gameinput.model.Define;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinput.model.Player;
import tau.smlab.syntech.gameinput.model.Spec;
import tau.smlab.syntech.gameinput.model.Variable;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.gamemodel.PlayerModule;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.jtlv.Env;

public class BDDGenerator {

	/**
	 * Which behavior lists of the model are filled.
	 */
	public enum TraceInfo {
		NONE, ALL
	}

	public static GameModel generateGameModel(GameInput gi, TraceInfo traceInfo) {
		List<BDDVar> sysVars = vars(gi.getSys());
		BitSet auxBits = new BitSet();
		for (BDDVar v : vars(gi.getAux())) {
			sysVars.add(v);
			v.addBits(auxBits, false);
			v.addBits(auxBits, true);
		}
		PlayerModule env = new PlayerModule(vars(gi.getEnv())), sys = new PlayerModule(sysVars);
		List<BehaviorInfo> envInfo = new ArrayList<>(), sysInfo = new ArrayList<>(), auxInfo = new ArrayList<>();
		for (Constraint c : gi.getEnv().getConstraints()) {
			BDD b = bool(c.getSpec(), false);
			env = env.with(c.getKind(), b);
			envInfo.add(new BehaviorInfo(c.getKind(), b, c.getTraceId()));
		}
		for (Constraint c : gi.getSys().getConstraints()) {
			BDD b = bool(c.getSpec(), false);
			sys = sys.with(c.getKind(), b);
			(b.support().intersects(auxBits) ? auxInfo : sysInfo).add(new BehaviorInfo(c.getKind(), b, c.getTraceId()));
		}
		GameModel gm = new GameModel(env, sys);
		for (Define w : gi.getWeights())
			gm.getWeights().add(new GameModel.Weight(w.getValue(), bool(w.getExpression(), false)));
		if (traceInfo == TraceInfo.ALL) {
			gm.getEnvBehaviorInfo().addAll(envInfo);
			gm.getSysBehaviorInfo().addAll(sysInfo);
			gm.getAuxBehaviorInfo().addAll(auxInfo);
		}
		return gm;
	}

	private static List<BDDVar> vars(Player p) {
		List<BDDVar> vars = new ArrayList<>();
		for (Variable v : p.getVars())
			vars.add(Env.newVar(v.getName(), v.getValues()));
		return vars;
	}

	/**
	 * The states (and next states) where a boolean expression holds.
	 */
	private static BDD bool(Spec s, boolean next) {
		switch (s.op) {
		case "!":
			return bool(s.children[0], next).not();
		case "&":
			return bool(s.children[0], next).and(bool(s.children[1], next));
		case "|":
			return bool(s.children[0], next).or(bool(s.children[1], next));
		case "->":
			return bool(s.children[0], next).imp(bool(s.children[1], next));
		case "<->":
			return bool(s.children[0], next).biimp(bool(s.children[1], next));
		case "next":
			return bool(s.children[0], true);
		case "define":
			return bool(((Define) s.ref).getExpression(), next);
		case "=":
			return compare(s, next, (a, b) -> a.equals(b));
		case "!=":
			return compare(s, next, (a, b) -> !a.equals(b));
		case "<":
			return compare(s, next, (a, b) -> a < b);
		case "<=":
			return compare(s, next, (a, b) -> a <= b);
		case ">":
			return compare(s, next, (a, b) -> a > b);
		case ">=":
			return compare(s, next, (a, b) -> a >= b);
		default:
			return ints(s, next).getOrDefault(1, Env.FALSE());
		}
	}

	private static BDD compare(Spec s, boolean next, BiPredicate<Integer, Integer> holds) {
		BDD r = Env.FALSE();
		for (Map.Entry<Integer, BDD> a : ints(s.children[0], next).entrySet())
			for (Map.Entry<Integer, BDD> b : ints(s.children[1], next).entrySet())
				if (holds.test(a.getKey(), b.getKey()))
					r = r.or(a.getValue().and(b.getValue()));
		return r;
	}

	/**
	 * Each value an expression can take, with the states where it takes it. A boolean is 0 or 1,
	 * an enum value its index.
	 */
	private static Map<Integer, BDD> ints(Spec s, boolean next) {
		Map<Integer, BDD> r = new HashMap<>();
		switch (s.op) {
		case "var":
			Variable v = (Variable) s.ref;
			BDDVar bv = Env.newVar(v.getName(), v.getValues());
			for (int i = 0; i < v.getValues().size(); i++)
				r.merge(v.valueOf(i), bv.eq(i, next), BDD::or);
			return r;
		case "const":
			r.put((Integer) s.ref, Env.TRUE());
			return r;
		case "next":
			return ints(s.children[0], true);
		case "define":
			return ints(((Define) s.ref).getExpression(), next);
		case "+":
		case "-":
			for (Map.Entry<Integer, BDD> a : ints(s.children[0], next).entrySet())
				for (Map.Entry<Integer, BDD> b : ints(s.children[1], next).entrySet())
					r.merge(s.op.equals("+") ? a.getKey() + b.getKey() : a.getKey() - b.getKey(),
							a.getValue().and(b.getValue()), BDD::or);
			return r;
		default:
			BDD b = bool(s, next);
			r.put(1, b);
			r.put(0, b.not());
			return r;
		}
	}
}
