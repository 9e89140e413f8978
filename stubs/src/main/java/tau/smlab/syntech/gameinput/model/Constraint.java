/*
 * Stand-in for the engine's game input: an assumption or guarantee.
 */
package tau.smlab.syntech.gameinput.model;

public class Constraint {

	public enum Kind {
		INI, SAFETY, JUSTICE
	}

	private final Kind kind;
	private Spec spec;
	/** The constraint's line in the specification file. */
	private final int traceId;

	public Constraint(Kind kind, Spec spec, int traceId) {
		this.kind = kind;
		this.spec = spec;
		this.traceId = traceId;
	}

	public Kind getKind() {
		return kind;
	}

	public Spec getSpec() {
		return spec;
	}

	public void setSpec(Spec spec) {
		this.spec = spec;
	}

	public int getTraceId() {
		return traceId;
	}
}
