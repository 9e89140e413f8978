/*
 * Runs each command-line program of cli-efficacy as users do. Each run is a separate JVM with the
 * test's classpath, working in its own temporary folder, and the test checks the CSV and spectra
 * files it leaves there. Two tests call into the code directly instead. One resets and feeds
 * DBReaderExec's private static unique list through reflection, and one checks that a realizable
 * core cannot lose any of its behaviors.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.checks.DdminRealizableCore;
import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.repair.BasicAssumption;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

/**
 * The programs of cli-efficacy as users run them, each in its own process and folder.
 */
public class ProgramsTest {

	/**
	 * This path is relative to the working directory, so the tests expect to run from the
	 * cli-efficacy folder with cli-stats beside it.
	 */
	private static final File EXAMPLE = new File("../cli-stats/amba08_no_safety_0.spectra");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the child's exit status and its standard output and error merged into one string.
	 */
	private record Run(int status, String out) {
	}

	/**
	 * Starts the same java binary with the current classpath, so the child loads the same classes,
	 * and passes the main class name ahead of the program arguments.
	 */
	private static Run run(File dir, Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(List.of(args));
		// Standard error is merged into the output, and all output is read before waitFor, so the
		// child cannot block on a full pipe.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Run(p.waitFor(), out);
	}

	private static List<String> lines(File dir, String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	@Test
	public void specRepairFindsARepairWithEachAlgorithm() throws Exception {
		// Each algorithm gets its own folder because the output files are named after the input
		// and would otherwise collide.
		for (String algorithm : List.of("GLASS", "JVTS", "FULL", "ALUR")) {
			File dir = tmp.newFolder(algorithm);
			assertEquals(0, run(dir, SpecRepair.class, "-i", EXAMPLE.getAbsolutePath(), "-a", algorithm, "-t", "1", "-rl", "1").status);
			List<String> nodes = lines(dir, "amba08_no_safety_0_nodes.csv"), stats = lines(dir, "amba08_no_safety_0_stats.csv");
			// The header must start with "node," and at least one row must have "true" in its
			// fourth column.
			assertTrue(algorithm, nodes.get(0).startsWith("node,") && nodes.stream().anyMatch(l -> l.split(",")[3].equals("true")));
			assertEquals("Filename,NumRepairs,RepairLimit,TimeToFirst,Runtime,Timeout,TimedOut,NodesExplored", stats.get(0));
			// The second column of the stats row, NumRepairs, must be 1.
			assertEquals("1", stats.get(1).split(",")[1]);
		}
	}

	@Test
	public void repairEfficacyWritesStatsOrRepairedFiles() throws Exception {
		// The example is copied in as a.spectra and passed by its bare name, which resolves
		// because the child runs in dir.
		File dir = tmp.getRoot(), spec = new File(dir, "a.spectra");
		Files.copy(EXAMPLE.toPath(), spec.toPath());
		// The exit status is not checked; the stats land in a file named after the second
		// argument, BFS.csv, whose row for a.spectra has False under "timed out".
		run(dir, RepairEfficacyExec.class, "a.spectra", "BFS", "1", "5", "N");
		List<String> stats = lines(dir, "BFS.csv");
		assertTrue(stats.get(0).startsWith("Filename, timed out,") && stats.get(1).startsWith("a.spectra,False,"));
		run(dir, RepairEfficacyExec.class, "a.spectra", "BFS", "-1", "2", "Y");
		String repaired = Files.readString(new File(dir, "a_repair2.spectra").toPath());
		// The repaired file must keep the whole original text as its prefix and add at least one
		// asm line.
		assertTrue(repaired, repaired.startsWith(Files.readString(spec.toPath())) && repaired.contains("\nasm "));
	}

	@Test
	public void dbReaderWritesARowPerSpecificationOrLeftOutAssumption() throws Exception {
		File dir = tmp.getRoot();
		// Copying the DB folder into the temporary root keeps the Results.csv the program writes
		// out of the module folder.
		new File(dir, "DB").mkdir();
		for (File f : new File("DB").listFiles())
			Files.copy(f.toPath(), new File(dir, "DB/" + f.getName()).toPath());
		run(dir, DBReaderExec.class);
		List<String> rows = lines(dir, "Results.csv");
		// The file holds a header plus three rows, and the third, for Arbiter3, has "-" and false.
		assertEquals(4, rows.size());
		assertTrue(rows.get(3), rows.get(3).startsWith("Arbiter3.spectra,-,false,") && !rows.get(3).contains(",0,0,"));
		// With the argument Y, the run must end with a nonzero status once it reaches Arbiter3,
		// after rows for Arbiter1 and Arbiter2 have been written.
		Run loo = run(dir, DBReaderExec.class, "Y");
		assertTrue(loo.out, loo.status != 0 && loo.out.contains("Arbiter3.spectra is not realizable"));
		rows = lines(dir, "Results.csv");
		// Each row is cut just after ",false", leaving the file, the left-out line and the result:
		// one line from Arbiter1 and two from Arbiter2.
		assertEquals(List.of("Arbiter1.spectra,line 7,false", "Arbiter2.spectra,line 7,false", "Arbiter2.spectra,line 8,false"),
				rows.subList(1, 4).stream().map(r -> r.substring(0, r.indexOf(",false") + 6)).toList());
	}

	@Test
	public void dbReaderEndsAtAnUnreadableFile() throws Exception {
		File db = tmp.newFolder("DB");
		Files.writeString(new File(db, "Broken.spectra").toPath(), "spec Broken env boolean");
		// DB holds only a truncated specification, so the run must stop with a nonzero status and
		// name that file.
		Run r = run(tmp.getRoot(), DBReaderExec.class);
		assertTrue(r.out, r.status != 0 && r.out.contains("Cannot read Broken.spectra"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void uniqueRepairsDropEquivalentOnes() throws Exception {
		Field unique = DBReaderExec.class.getDeclaredField("unique");
		unique.setAccessible(true);
		// Resetting the static list to empty keeps earlier state from changing the count.
		unique.set(null, new ArrayList<>());
		Method add = DBReaderExec.class.getDeclaredMethod("addRepairToUnique", List.class);
		add.setAccessible(true);
		// eq(1, false) is the current-state BDD where the variable takes value index 1, "true".
		var a = Env.newVar("a", List.of("false", "true")).eq(1, false);
		var b = Env.newVar("b", List.of("false", "true")).eq(1, false);
		add.invoke(null, List.of(new BasicAssumption(Kind.SAFETY, a)));
		// This repair conjoins to a & (a | b), which equals a, so of the three additions only a
		// and a & b stay as distinct repairs.
		add.invoke(null, List.of(new BasicAssumption(Kind.SAFETY, a), new BasicAssumption(Kind.SAFETY, a.or(b))));
		add.invoke(null, List.of(new BasicAssumption(Kind.SAFETY, a.and(b))));
		assertEquals(2, ((List<?>) unique.get(null)).size());
	}

	@Test
	public void realizableCoreIsMinimal() throws Exception {
		File f = tmp.newFile("spec.spectra");
		// The test takes Arbiter2 and appends one more environment assumption, GF req.
		Files.writeString(f.toPath(), Files.readString(new File("DB/Arbiter2.spectra").toPath()) + "asm GF req;\n");
		GameInput gi = new SpectraInputProviderNoIDE(true).getGameInput(f.getPath());
		GameModel gm = BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
		// The anonymous subclass supplies the realizability test that minimize calls for each
		// candidate subset.
		List<BehaviorInfo> core = new DdminRealizableCore(gm) {
			@Override
			public boolean realizable(GameModel m) {
				return SupportMethods.isRealizable(m);
			}
		}.minimize(gm.getEnvBehaviorInfo());
		assertEquals(1, core.size());
		// The core is minimal only if dropping any single behavior leaves the specification
		// unrealizable.
		for (BehaviorInfo b : core) {
			List<BehaviorInfo> less = new ArrayList<>(core);
			less.remove(b);
			assertFalse(SupportMethods.isRealizable(SupportMethods.createModelWith(gm, less)));
		}
	}
}
