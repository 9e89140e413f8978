/*
 * Runs repair experiments over every .spectra file in the DB folder and writes one CSV row per
 * case to Results.csv. main calls setUp once, then handle for each file in name order. handle
 * parses the spec into the shared gi and builds a game model. It then checks either the whole spec
 * or, in leave-one-out mode, the spec with each core assumption dropped in turn. When a case is
 * unrealizable, two repair algorithms run on gi and their repairs are merged into the shared
 * unique list up to logical equivalence before variable counts are written.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.javabdd.BDD;
import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.checks.DdminRealizableCore;
import tau.smlab.syntech.counterstrategy.repair.BFSModelRepair;
import tau.smlab.syntech.counterstrategy.repair.SupportMethods;
import tau.smlab.syntech.gameinput.model.Constraint;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.jtlv.BDDPackage;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.BasicAssumption;
import tau.smlab.syntech.repair.chatterjee.TheUltimateFixer;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

public class DBReaderExec {

	private static SpectraInputProviderNoIDE ip;
	private static PrintStream output;

	private static GameInput gi;
	private static File dbFolder;
	private static boolean isLeaveOneOut;
	private static List<BehaviorInfo> altAsms;

	private final static String dbName = "DB"; 
	private final static String outName = "Results.csv";

	private static List<List<BasicAssumption>> unique;

	public DBReaderExec() {
	}
	
    public static void main(String[] args) throws Exception {
    	// Leave-one-out mode is on only when the first argument is exactly Y; no argument, or any
    	// other value, checks each spec whole.
    	isLeaveOneOut = args.length > 0 && args[0].equals("Y");
    	setUp();
    	File[] files = dbFolder.listFiles((dir, name) -> name.endsWith(".spectra"));
    	// Sorting makes the row order in Results.csv follow file names rather than the order the
    	// file system lists them in.
    	Arrays.sort(files);
    	for (File f : files)
    		handle(f);
    	output.close();
    }

    private static void setUp() throws Exception {
    	BDDPackage.setCurrPackage(BDDPackage.CUDD, BDDPackage.BBDPackageVersion.CUDD_3_0);
    	ip = new SpectraInputProviderNoIDE(true);
    	dbFolder = new File(dbName);
    	// Autoflush is on, so each row reaches the file as soon as it is printed, even if a later
    	// file stops the run.
    	output = new PrintStream(new FileOutputStream(outName), true);
    	output.println("File, left out, realizable, repairs, unique repairs, min vars, max vars");
    }

    private static void handle(File f) {
    	try {
    		gi = ip.getGameInput(f.getPath());
    		TranslationProvider.translate(gi);
    	} catch (Exception e) {
    		// fail throws an AssertionError that main does not catch, so one unreadable spec ends
    		// the whole run.
    		fail("Cannot read " + f.getName() + ": " + e.getMessage());
    	}
    	GameModel gm = createModel();
    	boolean realizable = SupportMethods.isRealizable(gm);
    	List<BehaviorInfo> leftOut = new ArrayList<>();
    	// A single null entry makes the loop below run exactly once, on the complete
    	// specification.
    	if (!isLeaveOneOut)
    		leftOut.add(null);
    	else if (!realizable)
    		fail(f.getName() + " is not realizable");
    	else
    		leftOut = new DdminRealizableCore(gm) {
    			@Override
    			public boolean realizable(GameModel m) {
    				return SupportMethods.isRealizable(m);
    			}
    		}.minimize(gm.getEnvBehaviorInfo());
    	for (BehaviorInfo left : leftOut) {
    		Constraint c = null;
    		if (left != null) {
    			// Realizability is rechecked on a model built without the left-out assumption, and
    			// the matching Constraint is found in gi by traceId; get throws if no constraint
    			// has that id.
    			altAsms = new ArrayList<>(gm.getEnvBehaviorInfo());
    			altAsms.remove(left);
    			realizable = SupportMethods.isRealizable(createModelWith(altAsms));
    			c = gi.getEnv().getConstraints().stream().filter(x -> x.getTraceId() == left.traceId).findFirst().get();
    		}
    		unique = new ArrayList<>();
    		int found = 0;
    		if (!realizable) {
    			// Removing c from gi makes both repairers work on the spec without it; putting it
    			// back at its old index lets the next left-out assumption start from the unchanged
    			// spec.
    			int at = gi.getEnv().getConstraints().indexOf(c);
    			gi.getEnv().getConstraints().remove(c);
    			for (AbstractRepair r : List.of(new TheUltimateFixer(gi, true, true), new BFSModelRepair(gi, -1, false, false, true))) {
    				// Each algorithm stops after 10 repairs, so found is at most 20 per case.
    				r.setRepairLimit(10);
    				r.execute(0);
    				found += r.numberOfRepairsFound();
    				r.getRepairs().forEach(DBReaderExec::addRepairToUnique);
    			}
    			if (c != null)
    				gi.getEnv().getConstraints().add(at, c);
    		}
    		// The min and max variable columns fall back to -1 when unique is empty, so a
    		// realizable case prints 0,0,-1,-1.
    		output.println(f.getName() + "," + (left == null ? "-" : "line " + left.traceId) + "," + realizable + "," + found + ","
    				+ unique.size() + "," + unique.stream().mapToLong(r -> varNum(gm, r)).min().orElse(-1) + ","
    				+ unique.stream().mapToLong(r -> varNum(gm, r)).max().orElse(-1));
    	}
    }

    
    private static long varNum(GameModel gm, List<BasicAssumption> asms) {
    	return AbstractRepair.varNum(gm, asms);
    }
    
    /**
     * The model is built from gi as it stands at the call, with all trace information kept.
     */
    private static GameModel createModel() {
    	return BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
    }
    
    
    private static GameModel createModelWith(List<BehaviorInfo> asms) {
    	return SupportMethods.createModelWith(createModel(), asms);
    }

    
    /**
     * Two repairs count as duplicates when each infers the other, so the same assumptions listed
     * in another order are not added twice.
     */
    private static void addRepairToUnique(List<BasicAssumption> currentRepair) {
    	if (unique.stream().noneMatch(r -> infers(r, currentRepair) && infers(currentRepair, r)))
    		unique.add(currentRepair);
    }

    
    private static boolean infers(List<BasicAssumption> r, List<BasicAssumption> s) {
		// Each list is folded into one conjunction that starts from TRUE, so an empty list stands
		// for TRUE; the result is true only when a implies b under every assignment.
		BDD a = Env.TRUE(), b = Env.TRUE();
		for (BasicAssumption x : r)
			a = a.and(x.bdd);
		for (BasicAssumption x : s)
			b = b.and(x.bdd);
		return a.imp(b).isOne();
	}
    
}
