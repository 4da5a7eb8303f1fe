/*
 * Immutable pair holding an integer availability result and a flag that says whether that result
 * is precise.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {

	private final int result;
	private final boolean precise;

	public TakeoverAvailability(int result, boolean precise) {
		this.result = result;
		this.precise = precise;
	}

	public int getResult() {
		return result;
	}

	public boolean isPrecise() {
		return precise;
	}
}
