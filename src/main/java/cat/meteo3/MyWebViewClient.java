/*
 * Intercepts WebView navigation for MainActivity. "action:close" finishes the activity, "package:"
 * links go to AppParams, and all other URLs load in the same view while the progress panel shows.
 * Page finish and load errors both call complited(), which hides that panel again. A one-shot
 * clearHistory flag lets callers start a fresh back history.
 */
package cat.meteo3;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cat.lib.utils.StringUtils;

import com.qcervol.mypubli.jdk.AppParams;

class MyWebViewClient extends WebViewClient {
    private MainActivity activity = null;
    private AppParams appParams = null;
    /**
     * Set before a load that starts a fresh history; the history is cleared when that page ends.
     */
    public boolean clearHistory = false;

    
    public MyWebViewClient(MainActivity activity, AppParams appParams) {
		this.activity = activity;
		this.appParams = appParams; 
	}    
	    
	/**
	 * Shows the progress panel and hides reload while a page loads; MainActivity.complited()
	 * reverses both. Null checks skip views the layout lacks.
	 */
	private void working() {
    	LinearLayout progressSurface = (LinearLayout) activity.findViewById(R.id.progressSurface);
    	if (progressSurface != null)
            progressSurface.setVisibility(View.VISIBLE);

    	ImageView btnReload = (ImageView) activity.findViewById(R.id.btnReload);
    	if (btnReload != null)
        	btnReload.setVisibility(View.GONE);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
	    // order and value are fields 0 and 1 that getParam takes from the URL using ':' as the
	    // separator.
	    String order = StringUtils.getParam(url, ':', 0);
		String value = StringUtils.getParam(url, ':', 1);
		
		if (order.equalsIgnoreCase("action")) {
			if (value.equalsIgnoreCase("close"))
				activity.finish();
		}
		else if (order.equalsIgnoreCase("package"))
			appParams.openPackage(activity, value);
	    else {
	    	working();
	    	
		    showHead(url);
		    
	        view.loadUrl(url);
	    }
	    
	    // Returning true stops the WebView from loading the URL by itself; the else branch has
	    // already loaded it explicitly.
	    return true;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {    	
    	// The flag is reset before clearing, so only the first page to finish after it was set
    	// clears the history.
    	if (clearHistory) {
    		clearHistory = false;
    		view.clearHistory();
    	}
    	activity.complited();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// The toolbar is refreshed on failure too, so the progress panel does not stay visible
    	// after an error.
    	activity.complited();
    }
       
    public void showHead(String url) {
	    EditText url_text = (EditText) activity.findViewById(R.id.urlText);
	    if (url_text != null)
			url_text.setText(url);
    }
    
    
}
