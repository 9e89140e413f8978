/*
 * Runs one repair algorithm on one Spectra file, either under a time limit or without one. It then
 * appends the statistics as a row to a CSV file named after the algorithm, or writes each repair
 * found as a new spec file. main stores the arguments in static fields that MyStatement, MyTimeout
 * and writeStatLine read later, so they must be set before run or outputStatFiles is called.
 * MyStatement parses the file, builds the repairer chosen by kind and executes it, leaving it in
 * rep for the reporting methods.
 */
package tau.smlab.syntech.Spectra.cli;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.rules.Timeout;
import org.junit.runners.model.TestTimedOutException;

import tau.smlab.syntech.counterstrategy.repair.BFSModelRepair;
import tau.smlab.syntech.counterstrategy.repair.FullApplicationModelRepair;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.jtlv.BDDPackage;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.BasicAssumption;
import tau.smlab.syntech.repair.alur.SpecificationRefinement;
import tau.smlab.syntech.repair.chatterjee.TheUltimateFixer;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

import org.junit.runners.model.Statement;

/**
 * To run repair algorithms tests with timeout
 *
 */
class RepairEfficacyExec {


	/**
	 * Wrapping the run in a JUnit Statement lets the Timeout rule's wrapper execute it and throw
	 * TestTimedOutException once the limit passes.
	 */
	private static class MyStatement extends Statement {
		public MyStatement() {
		}

		public void evaluate() throws Exception {
			GameInput gi = null;
			try {
				gi = ip.getGameInput(fileToRun.getPath());
				TranslationProvider.translate(gi);
			} catch (Exception e) {
				fail("Cannot read " + fileToRun.getPath() + ": " + e.getMessage());
			}
			switch (kind) {
			case BFS:
				rep = new BFSModelRepair(gi, alpha, false, false, true);
				break;
			case ALL:
				rep = new FullApplicationModelRepair(gi, 20, false, false, true);
				break;
			case ALUR:
				HashMap<String, ArrayList<String>> P = new HashMap<>();
				for (String p : new String[] { "P1", "P2", "P3", "P4" })
					P.put(p, new ArrayList<>());
				rep = new SpecificationRefinement(gi, P, 2, 3, true);
				break;
			case UF:
				rep = new TheUltimateFixer(gi, true, true);
			}
			// repairLimit is parsed as a long and narrowed to int here.
			rep.setRepairLimit((int) repairLimit);
			rep.execute(0);
		}
	}
	
	/**
	 * Re-declares createFailOnTimeoutStatement as public so run can call it; the constructor reads
	 * timeout, so main must set that field first.
	 */
	private static class MyTimeout extends Timeout {
		public MyTimeout() {
			super(timeout, TimeUnit.MINUTES);
		}
		
		public Statement createFailOnTimeoutStatement(Statement statement)
				throws Exception {
			return super.createFailOnTimeoutStatement(statement);
		}
	}
	
	private static enum SearchType {
		BFS, ALL, ALUR, UF;
	}
	
	private static SpectraInputProviderNoIDE ip;

	private final static int alpha = -1;

	private static SearchType kind;
	private static File fileToRun;
	
    private static PrintStream output;
	private static long timeout; 		// In minutes
	private static long repairLimit;		// e.g., -1 for all possible or any positive number
	private static boolean export;
	private static AbstractRepair rep = null;
    
    public static void main(String[] args) throws Exception {
    	if (args.length != 5) {
        	System.out.println("Expecting name of file, Algorithm=BFS/ALUR/UF, timeout in mins (-1=none), number of repairs (-1=all), export files (Y/N).");
        	return;
        }
    	// export has to be set before setUp, which opens no CSV file when it is true.
    	export = args[4].equals("Y");
    	// The raw algorithm name becomes the CSV file name, so BFS appends to BFS.csv.
    	setUp(args[1]);
		
    	fileToRun = new File(args[0]);
    	// valueOf accepts only BFS, ALL, ALUR or UF, matched exactly, and throws
    	// IllegalArgumentException for any other name.
    	kind = SearchType.valueOf(args[1]);
    	timeout = Long.valueOf(args[2]);
    	repairLimit = Long.valueOf(args[3]);
    
    	// A negative timeout runs the algorithm directly with no time limit, and only this path
    	// can export repair files.
    	if (timeout < 0) {
    		outputStatFiles(fileToRun);
    	}
    	else run();
    	
    	tearDown();
    }

    private static void setUp(String search) throws Exception {
    	ip = new SpectraInputProviderNoIDE(true);

    	if(!export) {
    		File stats = new File(search + ".csv");
    		// createNewFile returns true only when the file did not exist yet, which decides
    		// whether the header is written; append mode keeps rows from earlier runs.
    		boolean newStats = stats.createNewFile();
    		
    		// Computed stats
    		output = new PrintStream(new FileOutputStream(search + ".csv", true));
    		
    		if(newStats)	// If start writing in a new file, write header first
    			output.println("Filename, timed out, runtime, time to first, time to first well sep, is well separated, number of repairs, number of well sep repairs, max vars, max nodes, "
    					+ "just in best, safe in best, ini in best, min depth, max depth");
    	}
		
		BDDPackage.setCurrPackage(BDDPackage.CUDD, BDDPackage.BBDPackageVersion.CUDD_3_0);
    }

    private static void tearDown() {
    	if(!export)
    		output.close();
    }

    private static void run() throws Exception {
    	try {
    		new MyTimeout().createFailOnTimeoutStatement(new MyStatement()).evaluate();
    	} catch (TestTimedOutException e) {
    		writeStatLine(true);
    		return;
    	} catch (Throwable t) {
    		throw new Exception(t);
    	}
    	writeStatLine(false);
	}

    private static void outputStatFiles(File file) throws FileNotFoundException {
    	try {
    		new MyStatement().evaluate();
    	} catch (Exception e) {
    		fail("Cannot repair " + file.getPath() + ": " + e.getMessage());
    	}
    	if (!export) {
    		writeStatLine(false);
    		return;
    	}
    	String text;
    	try (Scanner in = new Scanner(file)) {
    		// The \A delimiter matches only at the start of input, so next returns the whole file
    		// as one string.
    		text = in.useDelimiter("\\A").next();
    	}
    	List<List<BasicAssumption>> repairs = rep.getRepairs();
    	for (int i = 0; i < repairs.size(); i++) {
    		// Each repair gets its own file beside the input, numbered from 1: Lift.spectra yields
    		// Lift_repair1.spectra, which holds the original text followed by one line per
    		// assumption in the repair.
    		PrintStream out = new PrintStream(file.getPath().replaceAll("\\.spectra$", "") + "_repair" + (i + 1) + ".spectra");
    		out.println(text);
    		for (BasicAssumption a : repairs.get(i))
    			out.println(a);
    		out.close();
    	}
	}
     
    private static void writeStatLine(boolean timedOut) {
		// A realizable spec gets a one-field message line in place of the statistics columns.
		if(rep.isRealizable()) {
			output.println(fileToRun.getPath() + " is realizable");
		}
		else {
			// computeBest runs before the best-repair columns are read; a getter result of -1 is
			// printed as a dash, and the columns follow the header order written in setUp.
			rep.computeBest();
			output.println(fileToRun.getPath() + "," + (timedOut ? "True" : "False") + "," + rep.getRuntime() + "," 
					+ (rep.getTimeToFirstRepair() == -1 ? "-" : rep.getTimeToFirstRepair()) + "," 
					+ (rep.timeToWellSep() == -1 ? "-" : rep.timeToWellSep()) + "," 
					+ (rep.isWellSeparated() ? "True" : "False") + "," 
					+ rep.numberOfRepairsFound() + "," + rep.numberOfWellSeparated() + "," 
					+ (rep.getMaxVars() == -1 ? "-" : rep.getMaxVars()) + "," 
					+ (rep.getMaxNodes() == -1 ? "-" : rep.getMaxNodes()) + ","
					+ (rep.getJust() == -1 ? "-" : rep.getJust()) + ","
					+ (rep.getSafe() == -1 ? "-" : rep.getSafe()) + ","
					+ (rep.getIni() == -1 ? "-" : rep.getIni()) + "," 
					+ (rep.getMinDepth() == -1 ? "-" : rep.getMinDepth()) + "," 
					+ (rep.getMaxDepth() == -1 ? "-" : rep.getMaxDepth())
					);
		}
	}
}
