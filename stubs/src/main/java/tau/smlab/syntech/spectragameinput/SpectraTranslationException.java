/*
 * Stand-in for the engine's report of a construct it does not translate.
 */
package tau.smlab.syntech.spectragameinput;

public class SpectraTranslationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpectraTranslationException(String message) {
		super(message);
	}
}
