package tau.smlab.syntech.Spectra.cli;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gamemodel.BehaviorInfo;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.repair.BasicAssumption;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

/**
 * Command-line driver over a folder of specifications, collecting repairs into a CSV result file.
 */
public class DBReaderExec {

	private static SpectraInputProviderNoIDE ip;
	private static PrintStream output;

	private static GameInput gi;
	private static File dbFolder;
	private static boolean isLeaveOneOut;
	/**
	 * Alternative assumptions that are tried against the loaded game input.
	 */
	private static List<BehaviorInfo> altAsms;

	private final static String dbName = "DB"; 
	private final static String outName = "Results.csv";

	/**
	 * Each inner list is one repair; addRepairToUnique and infers decide which repairs are kept
	 * here.
	 */
	private static List<List<BasicAssumption>> unique;

	public DBReaderExec() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"tau.smlab.syntech.counterstrategy.repair\" does not match the expected package \"tau.smlab.syntech.Spectra.cli\"\n\tThe import org.junit cannot be resolved\n\tThe import tau.smlab.syntech.checks.DdminRealizableCore cannot be resolved\n\tThe method fail(String) is undefined for the type DBReaderExec\n\tThe method fail(String) is undefined for the type DBReaderExec\n\tDdminRealizableCore cannot be resolved to a type\n\tDdminRealizableCore cannot be resolved to a type\n\tThe method realizable(GameModel) of type new DdminRealizableCore(){} must override or implement a supertype method\n\tSupportMethods cannot be resolved\n\tSupportMethods cannot be resolved\n\tSupportMethods cannot be resolved\n");
	}
	
    public static void main(String[] args) throws Exception {
    	throw new Error("Unresolved compilation problem: \n");
    }

    private static void setUp() throws Exception {
    	throw new Error("Unresolved compilation problem: \n");
    }

    private static void handle(File f) {
    	throw new Error("Unresolved compilation problems: \n\tThe method fail(String) is undefined for the type DBReaderExec\n\tThe method fail(String) is undefined for the type DBReaderExec\n\tDdminRealizableCore cannot be resolved to a type\n\tDdminRealizableCore cannot be resolved to a type\n\tThe method realizable(GameModel) of type new DdminRealizableCore(){} must override or implement a supertype method\n\tSupportMethods cannot be resolved\n\tSupportMethods cannot be resolved\n\tSupportMethods cannot be resolved\n");
    }

    
    private static long varNum(GameModel gm, List<BasicAssumption> asms) {
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    private static GameModel createModel() {
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    
    private static GameModel createModelWith(List<BehaviorInfo> asms) {
    	throw new Error("Unresolved compilation problem: \n");
    }

    
    private static void addRepairToUnique(List<BasicAssumption> currentRepair) {
    	throw new Error("Unresolved compilation problem: \n");
    }

    
    private static boolean infers(List<BasicAssumption> r, List<BasicAssumption> s) {
		throw new Error("Unresolved compilation problem: \n");
	}
    
}
