/*
 * Checked exception that carries only a message; takeover callbacks receive it when a takeover
 * fails.
 */
package galnofen.android.takeover.exception;

public class TakeoverException extends Exception {

	public TakeoverException(String message) {
		super(message);
	}
}
