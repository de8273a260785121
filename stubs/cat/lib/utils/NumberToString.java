// Stand-in for the author's cat.lib library (not in this repository, served nowhere): only the
// members the app calls, written from its callers.
package cat.lib.utils;

public class NumberToString {

	public static String toString(int value) {
		return Integer.toString(value);
	}

	/**
	 * value zero-padded to at least digits digits: 5 with 2 gives "05".
	 */
	public static String toString(int value, int digits) {
		return String.format("%0" + digits + "d", value);
	}
}
