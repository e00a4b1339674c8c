/*
 * Checked exception carrying only a message, raised for query and lookup failures.
 */
package common;

public class YosException extends Exception {
	public YosException(String message) {
		super(message);
	}
}
