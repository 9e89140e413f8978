/*
 * Stand-in for the repair library's output settings.
 */
package tau.smlab.syntech.repair;

public class RepairOutput {

	/** Whether each node line of the nodes file records the node's assumptions. */
	public static boolean RECORD_ASM = true;
}
