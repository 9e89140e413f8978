package tau.smlab.syntech.Spectra.cli;

import java.util.BitSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.counterstrategy.repair.CounterStrategy;
import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.jtlv.BDDVar;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

/**
 * Computes the counterstrategy of a specification, the one the repairs start from.
 */
public class SpectraTool {

	/**
	 * Prints the counterstrategy of an unrealizable specification and returns the same text: a line
	 * per state with its name, marks, assignment and successors. With minSysVars a state shows the
	 * environment variables and only the system variables that the assumptions read. Throws
	 * TimeoutException once timeout seconds have passed.
	 */
	public static String computeCounterstrategy(String specFile, boolean minSysVars, int timeout) throws Exception {
		// The whole job runs inside the task, so the timeout also bounds parsing, translation and
		// BDD building, not just the printing.
		FutureTask<String> task = new FutureTask<>(() -> {
			GameInput gi = new SpectraInputProviderNoIDE().getGameInput(specFile);
			TranslationProvider.translate(gi);
			GameModel gm = BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
			// A realizable specification returns a single line and creates no CounterStrategy.
			if (SupportMethods.isRealizable(gm))
				return specFile + " is realizable: there is no counterstrategy\n";
			CounterStrategy cs = new CounterStrategy(gm, AbstractRepair.CS_BOUND);
			// Collects the BDD variable indices that appear in any environment behavior, which is
			// the set the minSysVars filter tests against.
			BitSet read = new BitSet();
			for (BehaviorInfo b : gm.getEnvBehaviorInfo())
				read.or(b.bdd.support());
			StringBuilder text = new StringBuilder();
			for (CounterStrategy.State s : cs.states) {
				text.append("S" + s.id + (s.initial ? " Initial" : "") + (s.isDead() ? " Dead" : "") + ":");
				for (int i = 0; i < cs.vars.size(); i++) {
					BDDVar v = cs.vars.get(i);
					BitSet bits = new BitSet();
					// Both flag values are added, so a variable counts as read if either of its
					// bit sets meets the support.
					v.addBits(bits, false);
					v.addBits(bits, true);
					// The first numEnv entries of cs.vars are always printed. Later ones are
					// printed only when minSysVars is off or one of their bits is read.
					if (!minSysVars || i < cs.numEnv || bits.intersects(read))
						text.append(" " + v.name + ":" + v.values.get(s.values[i]));
				}
				text.append(" -> " + s.succ.stream().map(t -> "S" + t.id).collect(Collectors.joining(", ")) + "\n");
			}
			return text.toString();
		});
		Thread worker = new Thread(task);
		// As a daemon, a worker still running after a timeout does not keep the JVM alive. Nothing
		// cancels it, so it keeps computing in the background.
		worker.setDaemon(true);
		worker.start();
		try {
			String text = task.get(timeout, TimeUnit.SECONDS);
			System.out.print(text);
			return text;
		} catch (ExecutionException e) {
			// Unwraps the task's failure so callers see the original exception. A cause that is an
			// Error stays wrapped in ExecutionException.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}
