// Stand-in for the author's cat.lib library (not in this repository, served nowhere): only the
// members the app calls, written from its callers.
package cat.lib.errors;

/**
 * The error code of the last failure; null while nothing failed. The details are not kept.
 */
public class ErrorEx {

	private String error = null;

	public String getError() {
		return error;
	}

	public void setError(String error, String... details) {
		this.error = error;
	}
}
