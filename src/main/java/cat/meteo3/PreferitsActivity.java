/*
 * Lists the favourites that MainActivity passes as parallel "URLS" and "TITOLS" string arrays, one
 * inflated row per URL. Tapping a row returns that URL with RETURN_PREFERIT and closes the screen.
 * Back returns RETURN_NONE instead. A PubliView from AppParams sits in the bottom surface and is
 * freed in onDestroy. AppParams callbacks go through onHandle and the AppHandler to refresh, as in
 * MainActivity.
 */
package cat.meteo3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.utils.StringUtils;

import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;
import com.qcervol.mypubli.jdk.PubliView;

public class PreferitsActivity extends Activity implements AppActivity, PubliInterface {
	private LinearLayout surface = null;

	private PreferitsActivity activity = null;
	private AppParams appParams = null;
	private PubliView myPubliView = null;
	private AppHandler handler = null;

	private String[] urlsTABLE = null;
	private String[] titolsTABLE = null;

	private boolean appFocused = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preferits);

		activity = this;

		// Both extras are expected, as openPreferits supplies them. titolsTABLE must be at least
		// as long as urlsTABLE, because rows are built by URL index.
		urlsTABLE  = getIntent().getStringArrayExtra("URLS");
		titolsTABLE  = getIntent().getStringArrayExtra("TITOLS");

		appParams = new AppParams(this, getPackageName());

		surface = (LinearLayout) findViewById(R.id.surface);
		LinearLayout publiSurface = (LinearLayout) findViewById(R.id.publicitatSurfaceBottom);
		myPubliView = new PubliView(appParams);
		publiSurface.addView(myPubliView);
		// The view is attached to the bottom surface before start(), and onDestroy frees it.
		myPubliView.start();

		handler = new AppHandler(this);

		refreshPreferits();
	}

	@Override
	public void onResume() {
		super.onResume();
		appFocused = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		appFocused = false;
	}

	@Override
	public boolean isInFront() {
		return appFocused;
	}

	@Override
	public void onDestroy() {
		if (myPubliView != null)
			myPubliView.free();
		
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports RETURN_NONE, which MainActivity ignores, so the current page stays
            // loaded.
            appParams.exit();
            setResult(MainActivity.RETURN_NONE);
            finish();
		} else
			res = super.onKeyDown(keyCode, event);

		return res;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onHandle(AppParams sender, String action, String value) {
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();

		bundle.putString("action", action);
		if (StringUtils.isNotEmpty(value))
			bundle.putString("value", value);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public boolean needUpgrade() {
		return false;
	}

	@Override
	public boolean upgradeAvailable() {
		return false;
	}

	@Override
	public boolean newPackage(String packageName) {
		return false;
	}

	@Override
	public boolean promoteApp(String packageName) {
		return false;
	}

	private void refreshPreferits() {
		TextView preferitTitle;
		TextView preferitUrl;

		for (int cont1 = 0; cont1 < urlsTABLE.length; cont1++) {
			final int index = cont1;

			// Each row is inflated straight into surface, so every row carries the same
			// preferitTitle, preferitUrl and preferitSurface ids.
			LayoutInflater.from(getApplicationContext()).inflate(R.layout.preferit, surface, true);

			preferitTitle = (TextView) findViewById(R.id.preferitTitle);
			preferitTitle.setText(titolsTABLE[cont1]);
			// Resetting the id to 0 after each lookup means the next findViewById finds only the
			// newest row's view rather than the first row's.
			preferitTitle.setId(0);

			preferitUrl = (TextView) findViewById(R.id.preferitUrl);
			preferitUrl.setText(urlsTABLE[cont1]);
			preferitUrl.setId(0);

			// The clicked row's URL is read through the captured index, because the loop variable
			// changes on later iterations.
			final LinearLayout preferitSurface = (LinearLayout) findViewById(R.id.preferitSurface);
			preferitSurface.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The alpha is 17 * 4 = 68, giving the tapped row a translucent highlight
						// before the screen closes.
						preferitSurface.setBackgroundColor(Color.argb(17 * 4, 85, 0, 170));

						Intent intent = new Intent();
						intent.putExtra("URL", urlsTABLE[index]);
						// The URL extra and RETURN_PREFERIT together are what
						// MainActivity.onActivityResult loads with history cleared.
						setResult(MainActivity.RETURN_PREFERIT, intent);
						finish();
					}
				});
			preferitSurface.setId(0);
		}
	}

	@Override
	public void refresh(Bundle bundle) {
		String action = null;

		if (bundle != null)
			action = bundle.getString("action");

		if (action != null) {
			if (action.equals("INIT_PUBLICITAT")) {
				appParams.initPublicitat();
			} else if (action.equals("INTERTITIAL_COMPLITED")) {
				finish();
			}
		}
	}
}
