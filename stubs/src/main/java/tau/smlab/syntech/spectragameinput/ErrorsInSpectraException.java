/*
 * Stand-in for the engine's report of syntax or reference errors in a specification.
 */
package tau.smlab.syntech.spectragameinput;

public class ErrorsInSpectraException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorsInSpectraException(String message) {
		super(message);
	}
}
