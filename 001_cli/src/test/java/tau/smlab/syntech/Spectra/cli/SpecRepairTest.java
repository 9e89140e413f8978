package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SpecRepair as users run it, in its own process.
 */
public class SpecRepairTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachAlgorithmFindsARepair() throws Exception {
		for (String algorithm : List.of("GLASS", "JVTS", "FULL", "ALUR")) {
			File dir = tmp.newFolder(algorithm);
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					SpecRepair.class.getName(), "-i", "../002_cli/amba08_no_safety_0.spectra", "-a", algorithm, "-t", "1", "-rl", "1",
					"-o", dir.getPath()).inheritIO().start();
			assertEquals(0, p.waitFor());
			List<String> nodes = Files.readAllLines(new File(dir, "amba08_no_safety_0_nodes.csv").toPath());
			List<String> stats = Files.readAllLines(new File(dir, "amba08_no_safety_0_stats.csv").toPath());
			assertTrue(algorithm, nodes.get(0).startsWith("node,") && nodes.stream().anyMatch(l -> l.split(",")[3].equals("true")));
			assertEquals("Filename,NumRepairs,RepairLimit,TimeToFirst,Runtime,Timeout,TimedOut,NodesExplored", stats.get(0));
			assertEquals("1", stats.get(1).split(",")[1]);
		}
	}
}
