// Stand-in for the author's cat.lib library (not in this repository, served nowhere): only the
// members the app calls, written from its callers.
package cat.lib.utils;

public class StringUtils {

	/**
	 * The index-th field of text split at separator, "" when there is none.
	 */
	public static String getParam(String text, char separator, int index) {
		String[] fields = text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
		return index < fields.length ? fields[index] : "";
	}

	public static boolean isNotEmpty(String text) {
		return text != null && !text.isEmpty();
	}

	/**
	 * Replaces the first count occurrences of find (every one when count is 0) found from index
	 * start on by subst; with caseSensitive false, find matches in any case.
	 */
	public static String substString(String text, String find, String subst, byte count, int start,
			boolean caseSensitive) {
		StringBuilder result = new StringBuilder();
		int done = 0;
		int last = 0;
		for (int i = start; i <= text.length() - find.length() && (count == 0 || done < count); i++) {
			if (text.regionMatches(!caseSensitive, i, find, 0, find.length())) {
				result.append(text, last, i).append(subst);
				last = i + find.length();
				i = last - 1;
				done++;
			}
		}
		return result.append(text.substring(last)).toString();
	}
}
