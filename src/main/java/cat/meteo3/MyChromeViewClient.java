/*
 * Forwards each WebView progress update to MainActivity.onProgressChanged, which drives the
 * progress bar, and then runs the default handling.
 */
package cat.meteo3;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyChromeViewClient extends WebChromeClient { 
	private MainActivity activity = null;
	
	public MyChromeViewClient(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.onProgressChanged(newProgress);
		
		super.onProgressChanged(view, newProgress);
	}
}
