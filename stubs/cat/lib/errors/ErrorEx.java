// Stand-in for the author's cat.lib library (not in this repository, served nowhere): only the
// members the app calls, written from its callers.
package cat.lib.errors;

/**
 * The error code of the last failure and its details; the code is null while nothing failed.
 */
public class ErrorEx {

	private String error = null;
	private String[] details = new String[0];

	public String getError() {
		return error;
	}

	public void setError(String error, String... details) {
		this.error = error;
		this.details = details;
	}
}
