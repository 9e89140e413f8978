/*
 * Tests the Spectra engine from end to end. They capture what Test.main prints for the lift game
 * model from System.out. They decide realizability by parsing a specification, translating it and
 * solving its GR(1) game. Malformed or unsupported specifications must throw exceptions that name
 * their line. Each written specification lands in the temporary folder as spec.spectra, so a test
 * that writes twice must clear the folder in between.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.games.gr1.GR1Game;
import tau.smlab.syntech.spectragameinput.ErrorsInSpectraException;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;
import tau.smlab.syntech.spectragameinput.SpectraTranslationException;

/**
 * The game model job of Test and the engine it runs on.
 */
public class EngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String text) throws Exception {
		// TemporaryFolder.newFile throws if spec.spectra already exists, which is why a second
		// write in the same test first recreates the folder.
		File f = tmp.newFile("spec.spectra");
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	/**
	 * The steps run in a fixed order: parse, translate the game input in place, build the BDD game
	 * model with all trace info, then solve the GR(1) game.
	 */
	private static boolean realizable(String path) throws Exception {
		GameInput gi = new SpectraInputProviderNoIDE(true).getGameInput(path);
		TranslationProvider.translate(gi);
		return new GR1Game(BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL)).checkRealizability();
	}

	@org.junit.Test
	public void printsTheGameModelOfTheLift() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Swapping System.out captures everything Test.main prints, and the finally block restores
		// the real stream even when main throws.
		System.setOut(new PrintStream(buf));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buf.toString();
		assertTrue(text, text.contains("vars: [floor, move, served]") && text.contains("vars: [b0, b1, b2]"));
		assertTrue(text, text.contains("initial: floor=0 & move=STOP") && text.contains("[2: move=STOP]"));
		assertTrue(text, text.contains("line 29 JUSTICE: ") && text.contains("line 13 INI: !b0 & !b1 & !b2"));
	}

	@org.junit.Test
	public void decidesRealizability() throws Exception {
		assertTrue(realizable("Lift.spectra"));
		// Here the next b copies the current a and b must hold infinitely often, so an environment
		// that keeps a false forever keeps b false from the second step on, which makes the
		// specification unrealizable.
		assertEquals(false, realizable(write("spec U env boolean a; sys boolean b; gar G next(b) = a; gar GF b;")));
	}

	@org.junit.Test
	public void refusesErrorsWithTheirLine() throws Exception {
		try {
			realizable(write("spec E\nenv boolean a;\ngar G a &;\n"));
			fail();
		} catch (ErrorsInSpectraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("spec.spectra:3: "));
		}
		// Recreating the folder lets write create spec.spectra again.
		tmp.delete();
		tmp.create();
		try {
			realizable(write("spec C\nenv boolean a;\nsys boolean b;\nasm G a -> next(b);\n"));
			fail();
		} catch (SpectraTranslationException e) {
			assertEquals("Line 4: next(b) is not supported", e.getMessage());
		}
	}
}
