/*
 * Checks SpectraTool's counterstrategy text, both through Test.main with System.out captured and
 * by direct calls with a ten-second timeout.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The counterstrategy job of Test.
 */
public class SpectraToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@org.junit.Test
	public void testPrintsTheCounterstrategyOfTheExample() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("S0 Initial: hready:false hbusreq0:false -> S"));
	}

	@org.junit.Test
	public void showsSystemVariablesOnlyWhenAsked() throws Exception {
		String min = SpectraTool.computeCounterstrategy("amba08_no_safety_0.spectra", true, 10);
		String all = SpectraTool.computeCounterstrategy("amba08_no_safety_0.spectra", false, 10);
		// The minimal form drops the system variable hgrant0 yet keeps one line per state, so both
		// texts have the same number of lines.
		assertTrue(all, !min.contains("hgrant0:") && all.contains("hgrant0:false") && min.lines().count() == all.lines().count());
	}

	@org.junit.Test
	public void realizableSpecificationHasNoStates() throws Exception {
		File f = tmp.newFile("r.spectra");
		Files.writeString(f.toPath(), "spec R env boolean a; sys boolean b; gar G next(b) <-> next(a);");
		// Here b must copy a at every step, so the system always wins, and the text is only the
		// single "is realizable" line.
		assertEquals(1, SpectraTool.computeCounterstrategy(f.getPath(), true, 10).lines().count());
	}
}
