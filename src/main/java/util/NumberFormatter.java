/*
 * Joins a text and a number by string concatenation, so a negative number gives e.g. "s_-5".
 */
package util;

public final class NumberFormatter {

	/**
	 * The text followed by the number: ("s_", 100) gives "s_100", ("", 12) gives "12".
	 */
	public static String format(String text, int number) {
		return text + number;
	}
}
