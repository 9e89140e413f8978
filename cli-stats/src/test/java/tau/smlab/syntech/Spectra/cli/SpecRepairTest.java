/*
 * Runs SpecRepair in a child JVM from the module's working directory and checks the node and stats
 * CSV files it writes for each algorithm. Every repair a node reports is then appended to the
 * original specification and solved again: the result must be realizable and must pass
 * AbstractRepair.envCanMeet. Missing or unknown arguments and an unparsable input must be refused.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

/**
 * SpecRepair as users run it, in its own process.
 */
public class SpecRepairTest {

	/**
	 * The name is relative, so the child must run where the example sits, because run sets no
	 * directory.
	 */
	private static final String SPEC = "amba08_no_safety_0.spectra";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private record Run(int status, String out) {
	}

	private static Run run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), SpecRepair.class.getName()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Run(p.waitFor(), out);
	}

	@Test
	public void eachAlgorithmWritesRepairsThatWork() throws Exception {
		for (String algorithm : List.of("GLASS", "JVTS", "FULL", "ALUR")) {
			File dir = tmp.newFolder(algorithm);
			// The -o option chooses the folder the CSV files go to.
			assertEquals(0, run("-i", SPEC, "-a", algorithm, "-t", "60", "-rl", "2", "-o", dir.getPath()).status);
			List<String> nodes = Files.readAllLines(new File(dir, "amba08_no_safety_0_jvts_nodes.csv").toPath());
			List<String> stats = Files.readAllLines(new File(dir, "amba08_no_safety_0_jvts_stats.csv").toPath());
			assertEquals("node,depth,ysat,realizable,cs_states,candidates,time_ms,assumptions", nodes.get(0));
			assertEquals(String.join(",", SpecRepair.Stats.toCSVHeader()), stats.get(0));
			// A limit of -1 keeps trailing empty fields, so a row such as "a,," still counts three
			// columns instead of one.
			assertEquals(stats.get(0).split(",").length, stats.get(1).split(",", -1).length);
			// Rows whose fourth column, realizable, is "true" give their repair; a limit of 8
			// keeps commas inside the eighth column, the assumptions, intact.
			List<String> repairs = nodes.stream().filter(l -> l.split(",")[3].equals("true")).map(l -> l.split(",", 8)[7]).toList();
			assertFalse(algorithm, repairs.isEmpty());
			for (String r : repairs) {
				File f = new File(dir, "repaired.spectra");
				// The same file is overwritten for each repair, so every check starts from the
				// unrepaired text.
				Files.writeString(f.toPath(), Files.readString(new File(SPEC).toPath()) + r);
				GameInput gi = new SpectraInputProviderNoIDE(true).getGameInput(f.getPath());
				TranslationProvider.translate(gi);
				GameModel gm = BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
				assertTrue(r, SupportMethods.isRealizable(gm) && AbstractRepair.envCanMeet(gm, false));
			}
		}
	}

	@Test
	public void refusesIncompleteOrUnknownArguments() throws Exception {
		// Missing -i or -a must print its own error line directly before the usage text.
		assertTrue(run("-a", "JVTS").out.contains("Error: No Spectra file name provided\nusage: java -jar SpecRepair.jar"));
		assertTrue(run("-i", SPEC).out.contains("Error: No algorithm provided\nusage: java -jar SpecRepair.jar"));
		// An unknown algorithm must end with exit status 1.
		assertEquals(1, run("-i", SPEC, "-a", "BEST", "-o", tmp.getRoot().getPath()).status);
		File bad = tmp.newFile("bad.spectra");
		Files.writeString(bad.toPath(), "module M\nenv boolean x\n");
		assertEquals(1, run("-i", bad.getPath(), "-a", "JVTS", "-o", tmp.getRoot().getPath()).status);
		// An input that fails to parse must end with status 1 before any node file is created.
		assertFalse(new File(tmp.getRoot(), "bad_jvts_nodes.csv").exists());
	}
}
