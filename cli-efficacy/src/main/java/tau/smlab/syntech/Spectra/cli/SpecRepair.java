/*
 * main reads the options with Apache Commons CLI, insists on an input path and an algorithm, fills
 * in defaults and passes everything to executeAlgorithm. RECORD_ASM is a static field and is set
 * before any repairer exists. executeAlgorithm parses and translates the spec and builds the
 * chosen repairer. While it runs, the repairer streams explored nodes to name_nodes.csv. writeLine
 * then writes name_stats.csv as one header row and one data row, and the process ends with status
 * 0.
 */
package tau.smlab.syntech.Spectra.cli;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

import tau.smlab.syntech.counterstrategy.repair.BFSModelRepair;
import tau.smlab.syntech.counterstrategy.repair.FullApplicationModelRepair;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gameinputtrans.TranslationProvider;
import tau.smlab.syntech.jtlv.BDDPackage;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.repair.AbstractRepair;
import tau.smlab.syntech.repair.RepairOutput;
import tau.smlab.syntech.repair.alur.SpecificationRefinement;
import tau.smlab.syntech.repair.chatterjee.TheUltimateFixer;
import tau.smlab.syntech.spectragameinput.ErrorsInSpectraException;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;
import tau.smlab.syntech.spectragameinput.SpectraTranslationException;

/**
 * Command line entry point that runs a repair algorithm on a .spectra file and writes
 * the explored nodes and summary statistics as CSV files.
 */
public class SpecRepair {

	public static void main(String[] args) throws Exception {
		// Command line parser
		Options options = new Options();
		options.addOption("i", "input", true, "Path to the input .spectra file");
		options.addOption("a", "algorithm", true, "Algorithm to execute (GLASS, JVTS, or ALUR)");
		options.addOption("o", "output", true, "Path to the output folder (default: current directory)");
		options.addOption("t", "timeout", true, "Timeout in minutes (default: 10)");
		options.addOption("rl", "repair-limit", true, "Repair limit (default: -1)");
		options.addOption(null, "disable-core", false, "Disable Repair Core");
		options.addOption(null, "disable-record-asm", false, "Disable record assumptions");

		// Parse command line arguments
		CommandLineParser parser = new DefaultParser();
		// parse throws a ParseException for an unknown option or a missing value, and that
		// exception propagates out of main.
		CommandLine cmd = parser.parse(options, args);

		// Without an input path or an algorithm, usage help is printed and main returns without
		// running anything.
		if (!cmd.hasOption("i")) {
			System.out.println("Error: No Spectra file name provided");
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java -jar SpecRepair.jar", options);
			return;
		}

		if (!cmd.hasOption("a")) {
			System.out.println("Error: No algorithm provided");
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java -jar SpecRepair.jar", options);
			return;
		}

		String filePath = cmd.getOptionValue("i");
		String algorithm = cmd.getOptionValue("a");
		String outputFolder = cmd.hasOption("o") ? cmd.getOptionValue("o") : "./";
		// A non-numeric timeout or repair limit makes parseInt throw NumberFormatException.
		int timeout = cmd.hasOption("t") ? Integer.parseInt(cmd.getOptionValue("t")) : 10;
		int repairLimit = cmd.hasOption("rl") ? Integer.parseInt(cmd.getOptionValue("rl")) : -1;
		// Both flags are switches: core repair and assumption recording stay on unless their
		// disable option is given.
		boolean core = !cmd.hasOption("disable-core");
		RepairOutput.RECORD_ASM = !cmd.hasOption("disable-record-asm");

		executeAlgorithm(filePath, algorithm, outputFolder, timeout, repairLimit, core);
	}

	private static void executeAlgorithm(String filePath, String algorithm, String outputFolder, int timeout, int repairLimit, boolean core) throws Exception {
		BDDPackage.setCurrPackage(BDDPackage.CUDD, BDDPackage.BBDPackageVersion.CUDD_3_0);
		System.out.println();
		System.out.println("File: \"" + filePath + "\".");
		System.out.println("Algorithm: " + algorithm);
		System.out.println("Timeout: " + timeout + " minute(s)");
		System.out.println("Repair limit: " + repairLimit);
		System.out.println("Repair Core: " + core);
		System.out.println("Record assumptions: " + RepairOutput.RECORD_ASM);
		System.out.println();

		AbstractRepair repair = null;
		GameInput gi = null;
		SpectraInputProviderNoIDE sip = new SpectraInputProviderNoIDE();
		Env.enableReorder();
		try {
			// On a parse or translation error the trace is printed and the process ends with
			// status 1 before any file is created.
			gi = sip.getGameInput(filePath);
			TranslationProvider.translate(gi);
		} catch (ErrorsInSpectraException e1) {
			e1.printStackTrace();
			System.exit(1);
		} catch (SpectraTranslationException e1) {
			e1.printStackTrace();
			System.exit(1);
		}

		// Accepted names are GLASS, FULL, JVTS and ALUR, matched case-sensitively; any other value
		// prints a message and exits with status 1 before any output file is created.
		switch (algorithm){
			case "GLASS":
				repair = new TheUltimateFixer(gi,true,core);
				break;
			case "FULL":
				repair = new FullApplicationModelRepair(gi, 20, false, false, core);
				break;
			case "JVTS":
				repair = new BFSModelRepair(gi,-1,false,false,core);
				break;
			case "ALUR":
				HashMap<String, ArrayList<String>> P = new HashMap<>();
				P.put("P1", new ArrayList<>());
				P.put("P2", new ArrayList<>());
				P.put("P3", new ArrayList<>());
				P.put("P4", new ArrayList<>());
				// The ALUR refinement always receives true in place of the core flag.
				repair = new SpecificationRefinement(gi, P, 2, 3, true);
				break;
			default:
				System.out.print("Invalid arguments");
				System.exit(1);
				break;
		}

		// Create nodes file writer
		String filename = Paths.get(filePath).getFileName().toString().replaceAll("\\.spectra$", "");
		// The base name drops the directory and a trailing .spectra, so specs/Lift.spectra gives
		// Lift_nodes.csv and Lift_stats.csv in the output folder.
		Path nodesFilePath = Paths.get(outputFolder, filename + "_nodes.csv");
		repair.setWriter(new BufferedWriter(new FileWriter(nodesFilePath.toString())));
		repair.setRepairLimit(repairLimit);
		// The timeout is in minutes and execute takes seconds; the writer must be closed
		// afterwards so buffered node rows reach the file.
		repair.execute(timeout * 60);
		repair.closeWriter();

		System.out.println();
		System.out.println("Saving summary data...");
		// Save summary data files
		Path statsFilePath = Paths.get(outputFolder, filename + "_stats.csv");
		BufferedWriter writer = new BufferedWriter(new FileWriter(statsFilePath.toString()));

		String[] header = {"Filename", "NumRepairs", "RepairLimit", "TimeToFirst", "Runtime", "Timeout", "TimedOut", "NodesExplored"};
		writeLine(writer, header);

		// Runtime and time to first repair are divided by 1000 to give seconds, while TimedOut
		// compares the raw runtime with the timeout in milliseconds; a timeout of 10 prints 600
		// and reports True only for a runtime above 600000.
		String[] data = {
				filePath,
				String.valueOf(repair.numberOfRepairsFound()),
				String.valueOf(repairLimit),
				String.valueOf(repair.getTimeToFirstRepair() / 1000.),
				String.valueOf(repair.getRuntime() / 1000. ),
				String.valueOf(timeout * 60),
				(repair.getRuntime() > (timeout * 60 * 1000)) ? "True" : "False",
				String.valueOf(repair.getNumNodes())
		};
		writeLine(writer, data);

		writer.close();

		System.out.println();
		System.out.println("Finished execution");
		System.exit(0);
	}

	/**
	 * Joins the fields with commas and ends the row; fields are written unquoted, so a value that
	 * contains a comma spreads over extra columns. Write errors are printed and swallowed, so the
	 * caller carries on.
	 */
	private static void writeLine(BufferedWriter writer, String[] data){
		try {
			for(int i = 0; i < data.length; i++){
				writer.write(data[i]);

				if (i < data.length - 1){
					writer.write(",");
				}
			}
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
