/*
 * Checked exception carrying only a message; the Game constructors and Games.load declare it.
 */
package cp;

@SuppressWarnings("serial")
public class ChessPairerException extends Exception {
	public ChessPairerException(String message) {
		super(message);
	}

}
