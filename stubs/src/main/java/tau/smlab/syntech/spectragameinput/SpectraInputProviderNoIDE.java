/*
 * Stand-in for the engine's reader of specifications: parses a file with the Spectra language and
 * turns the subset the engine handles into a game input; anything else is refused.
 */
package tau.smlab.syntech.spectragameinput;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.Resource.Diagnostic;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextResourceSet;

import com.google.inject.Injector;

import tau.smlab.syntech.SpectraStandaloneSetup;
import tau.smlab.syntech.gameinput.model.Constraint;
import tau.smlab.syntech.gameinput.model.Constraint.Kind;
import tau.smlab.syntech.gameinput.model.Define;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinput.model.Spec;
import tau.smlab.syntech.gameinput.model.Variable;
import tau.smlab.syntech.spectra.Constant;
import tau.smlab.syntech.spectra.Decl;
import tau.smlab.syntech.spectra.DefineDecl;
import tau.smlab.syntech.spectra.Model;
import tau.smlab.syntech.spectra.TemporalPrimaryExpr;
import tau.smlab.syntech.spectra.TypeConstant;
import tau.smlab.syntech.spectra.Var;
import tau.smlab.syntech.spectra.VarOwner;
import tau.smlab.syntech.spectra.VarType;
import tau.smlab.syntech.spectra.WeightDef;

/**
 * Parses a Spectra file through one lazily created, shared Xtext injector and throws
 * ErrorsInSpectraException with one line per parse error. The declarations are then walked twice.
 * The first pass records each variable and each still-empty define in refs, so that later
 * expressions can resolve them. The second pass fills define bodies, weights and constraints. The
 * fields gi, refs, nextMode and inNext hold the state of a single call, so one instance must not
 * read two files at once. Imports, triggers, array defines, indexed references and any other
 * declaration kinds are refused with a SpectraTranslationException that names the line.
 */
public class SpectraInputProviderNoIDE {

	private static Injector injector;

	/** Without it, each file read is reported on the standard output. */
	private final boolean silent;

	/** What each declared variable and define of the file being read became. */
	private final Map<EObject, Object> refs = new HashMap<>();
	private GameInput gi;
	/** Where next(...) may stand: 0 nowhere, 1 over environment variables, 2 over all. */
	private int nextMode;
	private boolean inNext;

	public SpectraInputProviderNoIDE() {
		this(false);
	}

	public SpectraInputProviderNoIDE(boolean silent) {
		this.silent = silent;
	}

	public GameInput getGameInput(String path) throws ErrorsInSpectraException, SpectraTranslationException {
		if (injector == null)
			injector = new SpectraStandaloneSetup().createInjectorAndDoEMFRegistration();
		Resource r;
		try {
			r = injector.getInstance(XtextResourceSet.class).getResource(URI.createFileURI(new File(path).getAbsolutePath()), true);
		} catch (RuntimeException e) {
			throw new ErrorsInSpectraException(path + ": cannot be read");
		}
		String errors = "";
		for (Diagnostic d : r.getErrors())
			errors += path + ":" + d.getLine() + ": " + d.getMessage() + "\n";
		if (!errors.isEmpty())
			throw new ErrorsInSpectraException(errors.trim());
		Model m = (Model) r.getContents().get(0);
		gi = new GameInput();
		refs.clear();
		List<DefineDecl> defines = new ArrayList<>();
		if (!m.getImports().isEmpty())
			throw unsupported(m.getImports().get(0), "import");
		for (Decl d : m.getElements())
			if (d instanceof Var)
				declare((Var) d);
			else if (d instanceof tau.smlab.syntech.spectra.Define)
				for (DefineDecl dd : ((tau.smlab.syntech.spectra.Define) d).getDefineList()) {
					Define def = new Define(0, null);
					refs.put(dd, def);
					defines.add(dd);
					gi.getDefines().add(def);
				}
		nextMode = 2;
		for (DefineDecl dd : defines) {
			if (dd.getSimpleExpr() == null)
				throw unsupported(dd, "array define");
			((Define) refs.get(dd)).setExpression(spec(dd.getSimpleExpr()));
		}
		for (Decl d : m.getElements())
			if (d instanceof WeightDef) {
				WeightDef w = (WeightDef) d;
				nextMode = 2;
				gi.getWeights().add(new Define(w.isNegative() ? -w.getValue() : w.getValue(), spec(w.getDefinition())));
			} else if (d instanceof tau.smlab.syntech.spectra.LTLGar || d instanceof tau.smlab.syntech.spectra.LTLAsm)
				constraint(d);
			else if (!(d instanceof Var || d instanceof tau.smlab.syntech.spectra.Define))
				throw unsupported(d, d.eClass().getName());
		if (!silent)
			System.out.println("Read " + path + ": " + gi.getEnv().getConstraints().size() + " assumptions, "
					+ gi.getSys().getConstraints().size() + " guarantees");
		return gi;
	}

	private void declare(Var v) throws SpectraTranslationException {
		VarType t = v.getVar().getType();
		List<String> values = new ArrayList<>();
		boolean numeric = t.getSubr() != null;
		if ("boolean".equals(t.getName()))
			values = List.of("false", "true");
		else if (numeric && t.getSubr().getFrom().getDefine() == null && t.getSubr().getTo().getDefine() == null)
			for (int i = t.getSubr().getFrom().getValue(); i <= t.getSubr().getTo().getValue(); i++)
				values.add("" + i);
		else if (!t.getConsts().isEmpty())
			for (TypeConstant c : t.getConsts())
				values.add(c.getName());
		else
			throw unsupported(t, "this variable type");
		Variable var = new Variable(v.getVar().getName(), values, numeric);
		refs.put(v.getVar(), var);
		(v.getKind() == VarOwner.INPUT ? gi.getEnv() : v.getKind() == VarOwner.OUTPUT ? gi.getSys() : gi.getAux()).getVars().add(var);
	}

	private void constraint(Decl d) throws SpectraTranslationException {
		if (get(d, "trig") != null)
			throw unsupported(d, "trig");
		String op = (String) get(d, "op");
		Kind kind = op == null || op.equals("ini") ? Kind.INI : op.startsWith("G") && op.length() > 1 || op.equals("alwEv") ? Kind.JUSTICE : Kind.SAFETY;
		boolean asm = d instanceof tau.smlab.syntech.spectra.LTLAsm;
		nextMode = kind != Kind.SAFETY ? 0 : asm ? 1 : 2;
		Constraint c = new Constraint(kind, spec((EObject) get(d, "temporalExpr")), line(d));
		(asm ? gi.getEnv() : gi.getSys()).getConstraints().add(c);
	}

	private Spec spec(EObject e) throws SpectraTranslationException {
		switch (e.eClass().getName()) {
		case "TemporalImpExpr":
		case "TemporalIffExpr":
		case "TemporalOrExpr":
		case "TemporalAndExpr":
		case "TemporalRelationalExpr":
		case "TemporalAdditiveExpr":
			return new Spec((String) get(e, "operator"), null, spec((EObject) get(e, "left")), spec((EObject) get(e, "right")));
		case "TemporalUnaryExpr":
			if ("!".equals(get(e, "operator")))
				return new Spec("!", null, spec((EObject) get(e, "tue")));
			break;
		case "Constant":
			Constant c = (Constant) e;
			if (c.getBooleanValue() != null)
				return new Spec("const", c.getBooleanValue().equals("true") ? 1 : 0);
			return new Spec("const", c.getIntegerValue());
		case "TemporalPrimaryExpr":
			TemporalPrimaryExpr p = (TemporalPrimaryExpr) e;
			if ("next".equals(p.getOperator()) && nextMode > 0 && !inNext) {
				inNext = true;
				Spec s = spec(p.getTpe());
				inNext = false;
				return new Spec("next", null, s);
			}
			Object ref = refs.get(p.getPointer());
			String name = NodeModelUtils.getTokenText(NodeModelUtils.getNode(e));
			if (!p.getIndex().isEmpty() || p.getOperator() != null)
				break;
			if (ref instanceof Variable && (!inNext || nextMode == 2 || gi.getEnv().getVars().contains(ref)))
				return new Spec("var", ref);
			if (ref instanceof Define)
				return new Spec("define", ref);
			if (p.getPointer() instanceof TypeConstant)
				return new Spec("const", ((VarType) p.getPointer().eContainer()).getConsts().indexOf(p.getPointer()));
			if (ref != null)
				throw unsupported(e, "next(" + name + ")");
		}
		throw unsupported(e, NodeModelUtils.getTokenText(NodeModelUtils.getNode(e)));
	}

	private static Object get(EObject o, String feature) {
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	private static int line(EObject e) {
		return NodeModelUtils.getNode(e).getStartLine();
	}

	private static SpectraTranslationException unsupported(EObject e, String what) {
		return new SpectraTranslationException("Line " + line(e) + ": " + what + " is not supported");
	}
}
