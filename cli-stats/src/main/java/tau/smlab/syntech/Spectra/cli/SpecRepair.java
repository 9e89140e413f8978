/*
 * Parses a Spectra specification, runs one chosen repair algorithm on it under a timeout and
 * repair limit, and writes two CSV files to the output directory: one through a writer handed to
 * the algorithm before it runs, and a one-row summary. main reads and checks the options, sets the
 * global assumption-recording flag, and hands off to executeAlgorithm. executeAlgorithm selects
 * the BDD backend, translates the input, builds the algorithm, runs it, and fills a Stats record
 * from the algorithm's counters and timing lists. Stats turns itself into CSV through reflection,
 * so the order of its fields sets the column order.
 */
package tau.smlab.syntech.Spectra.cli;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.counterstrategy.repair.BFSModelRepair;
import tau.smlab.syntech.counterstrategy.repair.FullApplicationModelRepair;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.jtlv.BDDPackage;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.RepairOutput;
import tau.smlab.syntech.repair.alur.SpecificationRefinement;
import tau.smlab.syntech.repair.chatterjee.TheUltimateFixer;
import tau.smlab.syntech.spectragameinput.ErrorsInSpectraException;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;
import tau.smlab.syntech.spectragameinput.SpectraTranslationException;

public class SpecRepair {
	/**
	 * One summary row in which each public field becomes a CSV column named after the field. The
	 * min, avg and max fields hold -1 when the list they are computed from is empty.
	 */
	public static class Stats {
		public String file_path;
		public int timeout;
		public int repair_limit;
		public int num_repairs;
		public int num_non_redundant_repairs;
		public long num_nodes_explored;
		public double effectiveness;
		public long num_y_unsat;
		public long max_depth;
		public long nodes_to_first_repair;
		public long depth_to_first_repair;
		public double time_to_first_repair;
		public long length_first_repair;
		public long vars_first_repair;
		public int min_repair_length;
		public double avg_repair_length;
		public int max_repair_length;
		public long min_repair_vars;
		public double avg_repair_vars;
		public long max_repair_vars;
		public int min_cs_num_states;
		public double avg_cs_num_states;
		public int max_cs_num_states;
		public int min_num_refs_generated;
		public double avg_num_refs_generated;
		public int max_num_refs_generated;
		public double avg_time_y_sat_check;
		public double avg_time_realizability_check;
		public double avg_time_counterstrategy;
		public double avg_time_generation;
		public double avg_time_repair_core;
		public double avg_time_node;
		public double runtime;
		public double total_time_y_sat_check;
		public double total_time_realizability_check;
		public double total_time_counterstrategy;
		public double total_time_generation;
		public double total_time_repair_core;
		public double total_time_node;
		public double pct_time_y_sat_check;
		public double pct_time_realizability_check;
		public double pct_time_counterstrategy;
		public double pct_time_generation;
		public double pct_time_repair_core;
		public double pct_time_node;

		/**
		 * The header comes from the same getDeclaredFields array that toCSV reads, so names and
		 * values line up column by column.
		 */
		public static String[] toCSVHeader() {
			Field[] fields = Stats.class.getDeclaredFields();
			return Arrays.stream(fields).map(Field::getName).toArray(String[]::new);
		}

		public String[] toCSV() {
			Field[] fields = this.getClass().getDeclaredFields();
			return Arrays.stream(fields).map(field -> {
				try {
					Object val = field.get(this);
					// Primitive fields are boxed and never null here, so file_path is the only
					// field that can give an empty cell.
					return val != null ? val.toString() : "";
				} catch (IllegalAccessException e) {
					return "";
				}
			}).toArray(String[]::new);
		}
	}

	public static void main(String[] args) throws Exception {
		// Define the CLI options and usage/help printout.
		Options options = new Options();
		// Required options:
		options.addOption("i", "input", true, "Path to the input .spectra file");
		// executeAlgorithm also accepts FULL, and any other value ends the process with status 1.
		options.addOption("a", "algorithm", true, "Algorithm to execute (GLASS, JVTS, or ALUR)");
		// Optional options:
		options.addOption("o", "output", true, "Path to the output directory (default: current directory)");
		options.addOption("t", "timeout", true, "Timeout in seconds (default: 600)");
		// The value is passed unchanged to setRepairLimit, so the repair class decides what -1
		// means.
		options.addOption("rl", "repair-limit", true, "Repair limit (default: -1)");
		// A null short name makes this a long-only flag, used as --disable-repair-core.
		options.addOption(null, "disable-repair-core", false, "Disable Repair Core");
		options.addOption(null, "disable-record-asm", false, "Disable record assumptions");
		// Take in the CLI arguments.
		CommandLineParser parser = new DefaultParser();
		// An unknown option or a missing option value makes parse throw ParseException, which
		// propagates out of main.
		CommandLine cmd = parser.parse(options, args);

		// No file name provided:
		if (!cmd.hasOption("i")) {
			System.out.println("Error: No Spectra file name provided");
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java -jar SpecRepair.jar", options);
			return;
		}
		// No algorithm provided:
		if (!cmd.hasOption("a")) {
			System.out.println("Error: No algorithm provided");
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java -jar SpecRepair.jar", options);
			return;
		}
		// Store the arguments:
		String filePath = cmd.getOptionValue("i");
		String algorithm = cmd.getOptionValue("a");
		String outputDir = cmd.hasOption("o") ? cmd.getOptionValue("o") : "./";
		// Non-numeric text makes parseInt throw NumberFormatException before any output file is
		// created.
		int timeout = cmd.hasOption("t") ? Integer.parseInt(cmd.getOptionValue("t")) : 600;
		int repairLimit = cmd.hasOption("rl") ? Integer.parseInt(cmd.getOptionValue("rl")) : -1;
		boolean repairCore = !cmd.hasOption("disable-repair-core");
		// This is a static flag, so it must be set before executeAlgorithm builds and runs the
		// repair objects that read it.
		RepairOutput.RECORD_ASM = !cmd.hasOption("disable-record-asm");
		// Execute the algorithm:
		executeAlgorithm(filePath, algorithm, outputDir, timeout, repairLimit, repairCore);
	}

	/**
	 * Steps run in this order: pick the BDD package, parse and translate, construct the algorithm,
	 * attach the node writer and limit, execute, close the writer, compute non-redundant repairs,
	 * then build a new game model for the stats. Every path that completes calls System.exit.
	 */
	private static void executeAlgorithm(String filePath, String algorithm, String outputDir, int timeout, int repairLimit, boolean repairCore) throws Exception {
		// The backend is chosen before parsing and translation create any BDDs.
		BDDPackage.setCurrPackage(BDDPackage.CUDD,BDDPackage.BBDPackageVersion.CUDD_3_0);
		// Print the configurations:
		System.out.println();
		System.out.println("File: \"" + filePath + "\".");
		System.out.println("Algorithm: " + algorithm);
		System.out.println("Timeout: " + timeout + " second(s)");
		System.out.println("Repair limit: " + repairLimit);
		System.out.println("Repair core: " + repairCore);
		System.out.println("Record assumptions: " + RepairOutput.RECORD_ASM);
		System.out.println();
		// Initialize the game model:
		AbstractRepair repair = null;
		GameInput gi = null;
		SpectraInputProviderNoIDE sip = new SpectraInputProviderNoIDE();
		Env.enableReorder();
		// A parse or translation error is printed and ends the process with status 1 before any
		// file is created.
		try {
			gi = sip.getGameInput(filePath);
			TranslationProvider.translate(gi);
		} catch (ErrorsInSpectraException e1) {
			e1.printStackTrace();
			System.exit(1);
		} catch (SpectraTranslationException e2) {
			e2.printStackTrace();
			System.exit(1);
		}
		// Create the algorithm:
		switch (algorithm) {
			case "JVTS":
				// The -1 and the two false flags are passed positionally; only repairCore comes
				// from the command line.
				repair = new BFSModelRepair(gi, -1, false, false, repairCore);
				break;
			case "ALUR":
				// ALUR always receives four keys, P1 to P4, each mapped to an empty list.
				HashMap<String, ArrayList<String>> P = new HashMap<>();
				P.put("P1", new ArrayList<>());
				P.put("P2", new ArrayList<>());
				P.put("P3", new ArrayList<>());
				P.put("P4", new ArrayList<>());
				repair = new SpecificationRefinement(gi, P, -1, 3, true);
				break;
			case "GLASS":
				repair = new TheUltimateFixer(gi, true, repairCore);
				break;
			case "FULL":
				repair = new FullApplicationModelRepair(gi, -1, false, false, repairCore);
				break;
			default:
				// The message is printed without a newline, and the exit happens before any output
				// file exists.
				System.out.print("Invalid arguments");
				System.exit(1);
		}
		// Set the writer and the repair limit:
		String filename = Paths.get(filePath).getFileName().toString().replaceAll("\\.spectra$", "");
		Path nodesFilePath = Paths.get(outputDir, filename + "_jvts_nodes.csv");
		// If outputDir does not exist, FileWriter throws IOException, which propagates out of
		// main.
		repair.setWriter(new BufferedWriter(new FileWriter(nodesFilePath.toString())));
		repair.setRepairLimit(repairLimit);
		// Execute the algorithm:
		repair.execute(timeout);
		// The node writer is closed before the non-redundant repairs are computed, and the counts
		// and lists below are read only after that computation.
		repair.closeWriter();
		repair.computeNonRedundantRepairs();
		System.out.println();
		System.out.println("Saving summary data...");
		// Create a new game model only for the stats computation:
		GameModel gm = BDDGenerator.generateGameModel(gi, BDDGenerator.TraceInfo.ALL);
		Path statsFilePath = Paths.get(outputDir, filename + "_jvts_stats.csv");
		BufferedWriter writer = new BufferedWriter(new FileWriter(statsFilePath.toString()));
		Stats stats = new Stats();
		stats.file_path = filePath;
		// The timeout is given in seconds and stored multiplied by 1000, so 600 becomes 600000.
		stats.timeout = timeout * 1000;
		stats.repair_limit = repairLimit;
		stats.num_repairs = repair.numberOfRepairsFound();
		stats.num_non_redundant_repairs = repair.getNumNonRedundantRepairs();
		stats.num_nodes_explored = repair.getNumNodes();
		// Non-redundant repairs per node, with one node left out of the count. For example, 11
		// nodes and 2 repairs give 2/10 = 0.2. With 0 or 1 node the result is 0, so there is no
		// division by zero.
		stats.effectiveness = repair.getNumNodes() > 1 ? (double) repair.getNumNonRedundantRepairs() / (repair.getNumNodes() - 1) : 0;
		stats.num_y_unsat = repair.getNumYUnsatNodes();
		stats.max_depth = repair.getMaxDepth();
		stats.nodes_to_first_repair = repair.getNodesToFirstRepair();
		stats.depth_to_first_repair = repair.getMinDepth();
		stats.time_to_first_repair = repair.getTimeToFirstRepair();
		stats.length_first_repair = repair.getLengthOfFirstRepair();
		stats.vars_first_repair = repair.getNumVarsOfFirstRepair();
		// Each repair is a list, and its length is the list size. With no non-redundant repairs,
		// min, avg and max all fall back to -1.
		stats.min_repair_length = repair.getNonRedundantRepairs().stream().mapToInt(List::size).min().orElse(-1);
		stats.avg_repair_length = repair.getNonRedundantRepairs().stream().mapToInt(List::size).average().orElse(-1);
		stats.max_repair_length = repair.getNonRedundantRepairs().stream().mapToInt(List::size).max().orElse(-1);
		// varNum measures each repair against gm, and the stream is rebuilt for each of min, avg
		// and max.
		stats.min_repair_vars = repair.getNonRedundantRepairs().stream().mapToLong(rba -> AbstractRepair.varNum(gm, rba)).min().orElse(-1);
		stats.avg_repair_vars = repair.getNonRedundantRepairs().stream().mapToLong(rba -> AbstractRepair.varNum(gm, rba)).average().orElse(-1);
		stats.max_repair_vars = repair.getNonRedundantRepairs().stream().mapToLong(rba -> AbstractRepair.varNum(gm, rba)).max().orElse(-1);
		stats.min_cs_num_states = repair.getCsNumStatesValues().stream().mapToInt(Integer::intValue).min().orElse(-1);
		stats.avg_cs_num_states = repair.getCsNumStatesValues().stream().mapToInt(Integer::intValue).average().orElse(-1);
		stats.max_cs_num_states = repair.getCsNumStatesValues().stream().mapToInt(Integer::intValue).max().orElse(-1);
		stats.min_num_refs_generated = repair.getNumRefsGeneratedValues().stream().mapToInt(Integer::intValue).min().orElse(-1);
		stats.avg_num_refs_generated = repair.getNumRefsGeneratedValues().stream().mapToInt(Integer::intValue).average().orElse(-1);
		stats.max_num_refs_generated = repair.getNumRefsGeneratedValues().stream().mapToInt(Integer::intValue).max().orElse(-1);
		// The timing lists are public fields read directly. An empty list gives an average of -1,
		// while the sums below give 0.
		stats.avg_time_y_sat_check = repair.timeYSatCheckValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.avg_time_realizability_check = repair.timeRealizabilityCheckValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.avg_time_counterstrategy = repair.timeCounterstrategyValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.avg_time_generation = repair.timeGenerationValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.avg_time_repair_core = repair.timeRepairCoreValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.avg_time_node = repair.timeNodeValues.stream().mapToDouble(Double::doubleValue).average().orElse(-1);
		stats.runtime = repair.getRuntime();
		stats.total_time_y_sat_check = repair.timeYSatCheckValues.stream().mapToDouble(Double::doubleValue).sum();
		stats.total_time_realizability_check = repair.timeRealizabilityCheckValues.stream().mapToDouble(Double::doubleValue).sum();
		stats.total_time_counterstrategy = repair.timeCounterstrategyValues.stream().mapToDouble(Double::doubleValue).sum();
		stats.total_time_generation = repair.timeGenerationValues.stream().mapToDouble(Double::doubleValue).sum();
		stats.total_time_repair_core = repair.timeRepairCoreValues.stream().mapToDouble(Double::doubleValue).sum();
		stats.total_time_node = repair.timeNodeValues.stream().mapToDouble(Double::doubleValue).sum();
		// Each total is divided by the runtime and scaled to a percentage: 30 out of 120 gives
		// 25.0. A runtime of 0 writes Infinity or NaN to the CSV.
		stats.pct_time_y_sat_check = stats.total_time_y_sat_check / stats.runtime * 100;
		stats.pct_time_realizability_check = stats.total_time_realizability_check / stats.runtime * 100;
		stats.pct_time_counterstrategy = stats.total_time_counterstrategy / stats.runtime * 100;
		stats.pct_time_generation = stats.total_time_generation / stats.runtime * 100;
		stats.pct_time_repair_core = stats.total_time_repair_core / stats.runtime * 100;
		stats.pct_time_node = stats.total_time_node / stats.runtime * 100;
		// The file gets exactly two lines: the header, then the single data row.
		writeLine(writer, Stats.toCSVHeader());
		writeLine(writer, stats.toCSV());
		writer.close();
		System.out.println();
		System.out.println("Finished execution");
		// Exit status 0 is returned even if writeLine had printed an IOException, because
		// writeLine swallows it.
		System.exit(0);
	}

	/**
	 * Joins the values with commas and does no quoting, so a comma inside file_path shifts the
	 * later columns. An IOException is printed and not rethrown.
	 */
	private static void writeLine(BufferedWriter writer, String[] data) {
		try {
			for (int i = 0; i < data.length; i++) {
				writer.write(data[i]);
				if (i < data.length - 1) {
					writer.write(",");
				}
			}
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
