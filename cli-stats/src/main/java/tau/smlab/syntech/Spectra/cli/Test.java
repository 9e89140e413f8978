/*
 * Runs one counterstrategy computation on a fixed relative spec file and prints the stack trace of
 * any exception.
 */
package tau.smlab.syntech.Spectra.cli;

public class Test {
    public static void main(String[] args) {
        try {
            SpectraTool.computeCounterstrategy("amba08_no_safety_0.spectra", true, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
