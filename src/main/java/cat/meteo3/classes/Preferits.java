/*
 * Keeps a set of favourites keyed by URL, each with a title, and converts it to and from two
 * parallel arrays, the only fields marked for Gson exposure. init builds the map from the arrays
 * and must run before add, remove, addRemove or contains, which all read the map. finish writes
 * the map back into the arrays, so it must run before they are serialized or read through the
 * getters.
 */
package cat.meteo3.classes;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Preferits {

	/**
	 * Index i of titolsTABLE and index i of urlsTABLE describe the same favourite.
	 */
	@Expose public String[] titolsTABLE = null;
	@Expose public String[] urlsTABLE = null;
	
	public Map<String, String> preferits = null;
	
	/**
	 * The loop runs over the length of titolsTABLE. A URL that appears twice keeps the title from
	 * its last position.
	 */
	public void init() {
		this.preferits = new HashMap<String, String>();
		if (titolsTABLE != null && urlsTABLE != null)
		for (int cont1 = 0; cont1 < titolsTABLE.length; cont1++) {
			preferits.put(urlsTABLE[cont1], titolsTABLE[cont1]);
			}
		}

	/**
	 * Array order follows HashMap iteration, not the order favourites were added. An empty map
	 * gives zero-length arrays rather than null.
	 */
	public void finish() {
		if (preferits.size() > 0) {
			titolsTABLE = new String[preferits.size()];
			urlsTABLE = new String[preferits.size()];
			int i = 0;
			Iterator<Map.Entry<String, String>> it = preferits.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry<String, String> pairs = it.next();
		        urlsTABLE[i] = pairs.getKey();
		        titolsTABLE[i] = pairs.getValue();
		        i++;
		    }
		} else {
			titolsTABLE = new String[0];
			urlsTABLE = new String[0];
			}
		}

	/**
	 * A URL that is already stored keeps its existing title.
	 */
	public void add(String url, String titol) {
		if (!this.preferits.containsKey(url)) {
			preferits.put(url, titol);
			}
		}

	public void remove(String url) {
		if (preferits.containsKey(url)) {
			preferits.remove(url);
			}
		}

	/**
	 * Toggles a favourite: removes it if present, otherwise adds it with the given title.
	 */
	public void addRemove(String url, String titol) {
		if (preferits.containsKey(url)) {
			preferits.remove(url);
			} else {
				preferits.put(url, titol);
				}
		}
	
	public boolean contains(String url) {
		return preferits.containsKey(url);
		}
	
	public String[] getTitolsAsArray() {
		return( titolsTABLE );
		}
	
	public String[] getUrlsAsArray() {
		return( urlsTABLE );
		}
}
