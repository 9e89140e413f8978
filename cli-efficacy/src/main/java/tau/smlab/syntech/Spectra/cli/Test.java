/*
 * Loads Lift.spectra with the CUDD package and sifting auto-reordering, and builds a game model
 * with all trace information. It prints the system and environment modules, the weights and the
 * three behavior-info lists under labeled headings. Any exception is printed, and the program then
 * ends normally.
 */
package tau.smlab.syntech.Spectra.cli;

import net.sf.javabdd.BDDFactory;

import tau.smlab.syntech.bddgenerator.BDDGenerator;
import tau.smlab.syntech.gameinput.model.GameInput;
import tau.smlab.syntech.gamemodel.GameModel;
import tau.smlab.syntech.jtlv.BDDPackage;
import tau.smlab.syntech.jtlv.Env;
import tau.smlab.syntech.spectragameinput.SpectraInputProviderNoIDE;

public class Test {

    public static void main(String[] args) {
        try {
            BDDPackage.setCurrPackage(BDDPackage.CUDD, BDDPackage.BBDPackageVersion.CUDD_3_0);
            Env.enableReorder();
            Env.TRUE().getFactory().autoReorder(BDDFactory.REORDER_SIFT);

            SpectraInputProviderNoIDE sip = new SpectraInputProviderNoIDE();
            // The path is relative, so the spec must sit in the directory the program is started
            // from.
            GameInput gameInput = sip.getGameInput("Lift.spectra"); // Adjust file name as needed
            GameModel gameModel = BDDGenerator.generateGameModel(gameInput, BDDGenerator.TraceInfo.ALL);

            System.out.println("===== SYS =====");
            System.out.println(gameModel.getSys());
            System.out.println("===== ENV =====");
            System.out.println(gameModel.getEnv());
            System.out.println("===== WEIGHTS =====");
            System.out.println(gameModel.getWeights());
            System.out.println("===== AUX B =====");
            System.out.println(gameModel.getAuxBehaviorInfo());
            System.out.println("===== SYS B =====");
            System.out.println(gameModel.getSysBehaviorInfo());
            System.out.println("===== ENV B =====");
            System.out.println(gameModel.getEnvBehaviorInfo());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
