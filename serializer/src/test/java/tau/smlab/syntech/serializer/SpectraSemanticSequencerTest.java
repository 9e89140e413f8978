/*
 * Round-trips Spectra text through Xtext: parse into an EMF model, serialize, parse again and
 * compare the models structurally. It also serializes elements built by hand through the factory,
 * including one that lacks a required feature.
 */
package tau.smlab.syntech.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.serializer.ISerializer;
import org.junit.Test;

import com.google.inject.Injector;

import tau.smlab.syntech.SpectraStandaloneSetup;
import tau.smlab.syntech.spectra.Model;
import tau.smlab.syntech.spectra.SpectraFactory;
import tau.smlab.syntech.spectra.Var;
import tau.smlab.syntech.spectra.VarOwner;
import tau.smlab.syntech.spectra.VarType;

/**
 * The serializer as Xtext runs it: parse, serialize, parse again.
 */
public class SpectraSemanticSequencerTest {

	/**
	 * The injector is shared by all tests, and creating it registers the Spectra EMF package.
	 */
	private static final Injector injector = new SpectraStandaloneSetup().createInjectorAndDoEMFRegistration();
	/**
	 * Each test instance gets its own resource set, so imports resolve against resources loaded
	 * earlier in the same test.
	 */
	private final XtextResourceSet set = injector.getInstance(XtextResourceSet.class);
	private final ISerializer serializer = injector.getInstance(ISerializer.class);

	private Model parse(String name, String text) throws IOException {
		// The URI only names the resource within the set; its content comes from the stream.
		Resource r = set.createResource(URI.createURI(name));
		r.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		// The assertion fails with the list of parse or link errors as its message.
		assertTrue(r.getErrors().toString(), r.getErrors().isEmpty());
		return (Model) r.getContents().get(0);
	}

	@Test
	public void specificationSurvivesSerializeAndParse() throws IOException {
		// lib.spectra must be loaded first in the same set so that the import and the variable
		// other resolve.
		parse("lib.spectra", "spec Lib env boolean other;");
		Model m = parse("a.spectra", "import \"lib.spectra\"\nspec Demo\n"
				+ "type Mode = {IDLE, BUSY};\nenv boolean req;\nsys Mode mode;\naux Int(0..3) cnt;\n"
				+ "define busy := mode = BUSY & other;\n"
				+ "regexp r := ~([req] [!busy]*) [cnt < 2];\n"
				+ "pattern resp(p, q) { var {S0, S1} st; ini st = S0; alw next(st) = S1 -> q; alwEv p; }\n"
				+ "gar G req -> next(busy);\nasm GF !req;\nregtest t: ~[req] r;\n");
		String text = serializer.serialize(m);
		// EcoreUtil.equals compares the two trees deeply, so any element the serializer drops or
		// changes fails the test; the reparse uses a new name so it does not replace a.spectra.
		assertTrue(EcoreUtil.equals(m, parse("b.spectra", text)));
	}

	@Test
	public void builtVarSerializes() {
		// An INPUT variable is expected to serialize as "env", and tokens come out separated by
		// single spaces.
		Var v = SpectraFactory.eINSTANCE.createVar();
		v.setKind(VarOwner.INPUT);
		v.setVar(SpectraFactory.eINSTANCE.createVarDecl());
		VarType t = SpectraFactory.eINSTANCE.createVarType();
		t.setName("boolean");
		v.getVar().setType(t);
		v.getVar().setName("x");
		assertEquals("env boolean x ;", serializer.serialize(v));
	}

	@Test
	public void varWithoutDeclIsRefused() {
		Model m = SpectraFactory.eINSTANCE.createModel();
		m.setName("M");
		Var v = SpectraFactory.eINSTANCE.createVar();
		v.setKind(VarOwner.OUTPUT);
		// The Var never gets its VarDecl, so serializing must throw, naming the missing feature
		// 'var'.
		m.getElements().add(v);
		try {
			serializer.serialize(m);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("feature 'var' is missing"));
		}
	}
}
