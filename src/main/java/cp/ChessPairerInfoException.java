/*
 * Checked exception carrying only a message, which only code in package cp can construct.
 */
package cp;

@SuppressWarnings("serial")
public class ChessPairerInfoException extends Exception {
	ChessPairerInfoException(String message) {
		super(message);
	}
}
