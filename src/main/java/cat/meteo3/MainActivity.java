/*
 * Hosts the main screen, a WebView that starts on a stored home URL and is framed by a toolbar of
 * back, forward, home, share, favourite, favourites-list, apps and reload buttons. Page loads
 * report to MyWebViewClient and MyChromeViewClient, which call back into complited() and
 * onProgressChanged() to redraw the toolbar and progress bar. Favourites live in a Preferits
 * object that is restored from private preferences as JSON at start and written back, with the
 * home URL, in finish(). Callbacks from AppParams arrive through onHandle, are posted to an
 * AppHandler and come back on the handler's thread as refresh(Bundle). Choosing a favourite opens
 * PreferitsActivity for a result, and the chosen URL is loaded with history cleared.
 */
package cat.meteo3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cat.lib.utils.StringUtils;
import cat.meteo3.classes.Preferits;
import cat.meteo3.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;

public class MainActivity extends Activity implements AppActivity, PubliInterface {

	//CONSTANTS
	public final static String APP_PACKAGE = "cat.meteo3";
	/**
	 * Substituted for #LINK# in the share text built by shareLinkToSocialApps.
	 */
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE;
	public static final String WEB_PAGE = "http://www.games-host.example/web/mobile/juegos.xml";

	//SETTINGS
	public final static String SETTING_PREFERITS = "cat.meteo3.preferits";
	/**
	 * Both keys belong to this activity's private preferences; they are read in onCreate and
	 * written only by saveConfig.
	 */
	public final static String SETTING_HOME = "cat.meteo3.home";

	//INITIALIZATION (JDK)
	public String DEFAULT_HOME = "http://m.meteo.cat";
	
	/**
	 * The home button's long-press handler, which replaces homeUrl with the current page, is
	 * registered only when this is true.
	 */
	public boolean canRedefineHome = false;
	//UI INITIALIZATION (JDK)
	public boolean DEFAULT_SHOW_URL_PANEL = false;
	public boolean DEFAULT_SHOW_TOOLS_PANEL = true;
	/**
	 * The indexes map to the back, forward, home, share, favourite and apps surfaces in that
	 * order. With these values only index 4 is false, so the favourite surface is hidden.
	 */
	public boolean[] DEFAULT_SHOW_TOOLS_BUTTONS = {true, true, true, true, false, true};
	
	//BEHAVIOUR (JDK)
	public int ON_KEYCODE_BACK = 1; //0 WebBrowser history , 1 AppExit

	//REQUEST
	public static final int REQUEST_PREFERITS = 1;

	//RETURNS
	public static final int RETURN_NONE = -1;
	/**
	 * This is the result code PreferitsActivity sends with a "URL" extra when a row is picked. Its
	 * Back key sends RETURN_NONE instead, which onActivityResult ignores.
	 */
	public static final int RETURN_PREFERIT = 1;

	//ACTIONS
	public static final int ACTION_BACK = 0;
	/**
	 * onKeyDown compares ON_KEYCODE_BACK only with ACTION_BACK, so any other value, including this
	 * one, makes Back exit through appParams.
	 */
	public static final int ACTION_EXIT = 1;

	//CONSTANTS
	public final static int PAGE_WEB_BROWSER = 0;

	//UI OBJECTS
	private LinearLayout surface = null;

	private LinearLayout publiSurfaceTop = null;
	private LinearLayout publiSurfaceBottom = null;

	//CONTROLS
	private WebView webView = null;
	private MyWebViewClient myWebViewClient = null;
	private MyChromeViewClient myChromeViewClient = null;

	/**
	 * Restored in initPreferits, queried by complited() to choose the favourite icon, and
	 * serialized by saveConfig.
	 */
	private Preferits preferits = null;

	private MainActivity activity = null;
	private AppHandler handler = null;

	private SharedPreferences settings = null;
	private AppParams appParams = null;
	private Gson json = null;

	//DATA
	private boolean appFocused = false;

	private int page = -1;
	/**
	 * Starts from the stored setting or DEFAULT_HOME. It can be replaced by the long-press, and is
	 * saved on finish().
	 */
	private String homeUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		activity = this;

		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

		// getPreferences gives a preference file private to this activity, so PreferitsActivity
		// does not share these values.
		settings = getPreferences(MODE_PRIVATE);
		homeUrl = settings.getString(SETTING_HOME, DEFAULT_HOME);
		// initPreferits must run before the next line, because it guarantees preferits is non-null
		// and initialised even when the stored JSON is absent or unreadable.
		initPreferits(settings.getString(SETTING_PREFERITS, null));
		// The default home page is added on every start, after the stored list has been loaded.
		preferits.add(DEFAULT_HOME, "EL temps");

		//OBJECTS
		surface = (LinearLayout) findViewById(R.id.surface);

		publiSurfaceTop = (LinearLayout) findViewById(R.id.publicitatSurfaceTop);
		publiSurfaceBottom = (LinearLayout) findViewById(R.id.publicitatSurfaceBottom);
		
		//URL PANEL
		LinearLayout urlSurface = (LinearLayout) findViewById(R.id.urlSurface);
		// Each surface stays visible unless its DEFAULT_SHOW flag is false, in which case it is
		// set to GONE and takes no space.
		if (!DEFAULT_SHOW_URL_PANEL)
			urlSurface.setVisibility(View.GONE);
		
		//TOOLS PANEL
        LinearLayout toolsSurface = (LinearLayout) findViewById(R.id.toolsSurface);
        if (!DEFAULT_SHOW_TOOLS_PANEL)
            toolsSurface.setVisibility(View.GONE);

		LinearLayout backSurface = (LinearLayout) findViewById(R.id.backSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[0])
            backSurface.setVisibility(View.GONE);
		
		LinearLayout forwardSurface = (LinearLayout) findViewById(R.id.forwardSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[1])
            forwardSurface.setVisibility(View.GONE);
		
		LinearLayout homeSurface = (LinearLayout) findViewById(R.id.homeSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[2])
            homeSurface.setVisibility(View.GONE);
		
		LinearLayout shareSurface = (LinearLayout) findViewById(R.id.shareSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[3])
            shareSurface.setVisibility(View.GONE);

		LinearLayout preferitsSurface = (LinearLayout) findViewById(R.id.preferitsSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[4])
            preferitsSurface.setVisibility(View.GONE);

		LinearLayout appsSurface = (LinearLayout) findViewById(R.id.appsSurface);
        if (!DEFAULT_SHOW_TOOLS_BUTTONS[5])
            appsSurface.setVisibility(View.GONE);

		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The move is made only when history allows it. complited() then redraws the arrow
				// images straight away rather than waiting for the page to finish.
				if (webView.canGoBack()) {
					webView.goBack();
					complited();
				}
			}
		});

		ImageView btnForward = (ImageView) findViewById(R.id.btnForward);
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
					complited();
				}
			}
		});

		ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History is cleared once the home page has loaded, so that Back starts again from it.
				myWebViewClient.clearHistory = true;
				webView.loadUrl(homeUrl);
			}
		});
		if (canRedefineHome) {
			btnHome.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					//REDEFINIR
					homeUrl = webView.getUrl();

					Toast.makeText(activity, activity.getResources().getString(R.string.newHome), Toast.LENGTH_LONG).show();
					// An audible beep confirms the new home, alongside the toast.
					new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME).startTone(ToneGenerator.TONE_PROP_BEEP);
					return true;
				}
			});
		}

		ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareLinkToSocialApps(webView.getUrl());
			}
		});

		ImageView btnPreferit = (ImageView) findViewById(R.id.btnPreferit);
		btnPreferit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the current URL and title are passed to addRemove, complited() re-reads
				// preferits.contains to pick the filled or empty favourite image.
				preferits.addRemove(webView.getUrl(), webView.getTitle());
				complited();
			}
		});

		ImageView btnApps = (ImageView) findViewById(R.id.btnApps);
		btnApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appParams.showHomePage();
			}
		});

		ImageView btnReload = (ImageView) findViewById(R.id.btnReload);
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads by loading the current URL again, and then refreshes the toolbar state.
				webView.loadUrl(webView.getUrl());
				complited();
			}
		});

		ImageView btnPreferits = (ImageView) findViewById(R.id.btnPreferits);
		btnPreferits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreferits();
			}
		});

		ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		// The 0 to 100 range matches the progress values WebChromeClient reports; see
		// onProgressChanged for how 100 is shown.
		progressBar2.setMax(100);
		progressBar2.setProgress (0);

		// The handler is created before AppParams, because onHandle posts through it and would
		// fail on a null handler if called during init().
		handler = new AppHandler(this);

		appParams = new AppParams(this, getPackageName());
		appParams.setDefaultBanner(0, null);
		appParams.setDefaultInterstitial(4, null);
		appParams.setDefaultPopup(0, null, 5, 600);
		appParams.setDefaultPosition(1);
		appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
		appParams.setAppLanguage("ca");
		appParams.setDeveloper("Jordan Example - Sample Studio");
				
		// The extra is passed through as is, and is null when the launching intent does not carry
		// it.
		appParams.setSelfPromotion(getIntent().getStringExtra("SELF_PROMOTION"));
		appParams.setCookiesMessage(2);

	    // init() is called after all the setters above have configured appParams.
	    appParams.init();

		//LOAD WEBITEMS
		myWebViewClient = new MyWebViewClient(this, appParams);
		myChromeViewClient = new MyChromeViewClient(this);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(myWebViewClient);
		// JavaScript is enabled so that pages relying on scripts work inside the WebView.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		webView.setWebChromeClient(myChromeViewClient);

		// This first load goes through the WebView clients, so complited() runs when it finishes
		// or fails.
		webView.loadUrl(homeUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		// appFocused is true only between onResume and onPause, and it is what isInFront reports.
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
		// appParams is released before the activity's own teardown in super.onDestroy().
		appParams.destroy();
		
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the method returns true. Other keys return whatever the
		// default handling returns.
		boolean res = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    // With ON_KEYCODE_BACK at 0, Back steps through web history and exits only when there
		    // is none. With 1, the default, it exits at once.
		    if (ON_KEYCODE_BACK == ACTION_BACK)
		        if (webView.canGoBack())
		            webView.goBack();
                else            
                    appParams.exit();
	        else
	            appParams.exit();    
		} else
			res = super.onKeyDown(keyCode, event);

		return res;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a REQUEST_PREFERITS result carrying RETURN_PREFERIT acts; any other code, including
		// RETURN_NONE from Back, leaves the page as it is.
		if (requestCode != RETURN_NONE) {
			switch (requestCode) {
				case REQUEST_PREFERITS:
					if (resultCode == RETURN_PREFERIT) {
						// The intent is non-null here because PreferitsActivity always attaches
						// one when it returns RETURN_PREFERIT.
						String url = data.getStringExtra("URL");

						// The flag is set before loading, so the favourite's page becomes the
						// start of a fresh back history once it finishes.
						myWebViewClient.clearHistory = true;
						webView.loadUrl(url);
					}

					break;
			}
		}

	}

	@Override
	public void finish() {
		// Every path that ends the activity through finish(), including Back and the
		// INTERTITIAL_COMPLITED action, saves favourites and home first.
		saveConfig();

		super.finish();
	}

	@Override
	public void onHandle(AppParams sender, String action, String value) {
		// The AppParams callback is turned into a Message so that refresh runs on the thread that
		// owns handler. Here that is the thread that ran onCreate.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();

		bundle.putString("action", action);
		// "value" is put into the bundle only when it is non-empty, so receivers must allow it to
		// be absent.
		if (StringUtils.isNotEmpty(value))
			bundle.putString("value", value);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public boolean needUpgrade() {
		// These PubliInterface answers are fixed at false.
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

	/**
	 * Brings the toolbar in line with the WebView. The arrows use image 1 when a move is possible
	 * and image 2 when it is not, and the favourite icon reflects preferits.contains. It also
	 * hides the progress panel that MyWebViewClient.working() showed, brings back the reload
	 * button, and echoes the URL into the URL field.
	 */
	public void complited() {
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		ImageView btnForward = (ImageView) findViewById(R.id.btnForward);
		ImageView btnPreferit = (ImageView) findViewById(R.id.btnPreferit);
		LinearLayout progressSurface = (LinearLayout) activity.findViewById(R.id.progressSurface);
		ImageView btnReload = (ImageView) activity.findViewById(R.id.btnReload);

		if (webView.canGoBack())
			btnBack.setImageResource(R.drawable.boto_back1);
		else
			btnBack.setImageResource(R.drawable.boto_back2);

		if (webView.canGoForward())
			btnForward.setImageResource(R.drawable.boto_forward1);
		else
			btnForward.setImageResource(R.drawable.boto_forward2);

		if (preferits.contains(webView.getUrl()))
			btnPreferit.setImageResource(R.drawable.boto_preferit1);
		else
			btnPreferit.setImageResource(R.drawable.boto_preferit2);
		
		progressSurface.setVisibility(View.GONE);
		btnReload.setVisibility(View.VISIBLE);
		
		myWebViewClient.showHead(webView.getUrl());
	}

	public void onProgressChanged(int progress) {
		// A finished load reports 100, which is shown as 0, so the bar empties once loading is
		// done. For example, 45 is shown as 45 and 100 as 0.
		if (progress == 100)
			progress = 0;

		ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar2.setProgress(progress);
	}

	private void saveConfig() {
		String data = null;

		// preferits.finish() is called before serializing, as openPreferits does before it reads
		// the arrays.
		preferits.finish();

		try {
			// If serialization throws, data stays null and null is stored. The next start then
			// passes null to initPreferits and begins with a new Preferits.
			data = json.toJson(preferits);
		} catch (Exception ex) {
		}

		SharedPreferences.Editor editor = settings.edit();

		editor.putString(SETTING_PREFERITS, data);
		editor.putString(SETTING_HOME, homeUrl);
		
		// commit() writes synchronously, so both values are stored before super.finish() runs.
		editor.commit();
	}

	private void openPreferits() {
		preferits.finish();

		// The two arrays are read in parallel by index, so title i describes URL i in
		// PreferitsActivity.
		String[] urlsTABLE = preferits.getUrlsAsArray();
		String[] titolsTABLE = preferits.getTitolsAsArray();

		Intent intent = new Intent(activity, PreferitsActivity.class);

		intent.putExtra("URLS", urlsTABLE);
		intent.putExtra("TITOLS", titolsTABLE);

		// The result comes back to onActivityResult under REQUEST_PREFERITS.
		activity.startActivityForResult(intent, REQUEST_PREFERITS);
	}

	private void shareLinkToSocialApps(String link) {
		String message;
		

		// With no link, the general share text is used; otherwise the text that includes the page
		// link is used.
		if (link == null)
    		message = getResources().getString(R.string.share);
		else
    		message = getResources().getString(R.string.share_link);

		// Each placeholder is replaced in turn: #SHARE_LINK# with the page URL, #LINK# with
		// GOOGLE_PLAY, and #APP_NAME# with the app name resource.
		message = StringUtils.substString(message, "#SHARE_LINK#", link, (byte) 1, 0, true);
		message = StringUtils.substString(message, "#LINK#", GOOGLE_PLAY, (byte) 1, 0, true);
		message = StringUtils.substString(message, "#APP_NAME#", getResources().getString(R.string.app_name), (byte) 1, 0, true);

		AppUtils.shareToSocialApps(this, getResources().getString(R.string.app_name), message);		
    }

	private void shareToSocialApps() {
		shareLinkToSocialApps(null);
	}

	private void initPreferits(String data) {
		// Every parse failure is swallowed and preferits stays null, so a corrupt or empty saved
		// string falls through to a new Preferits below.
		if (data != null) {
			try {
				preferits = json.fromJson(data, Preferits.class);
			} catch (final JsonSyntaxException ex) {
			} catch (final JsonIOException ex) {
			} catch (final IllegalArgumentException ex) {
			} catch (Exception ex) {
			}
		}

		if (preferits == null) {
			preferits = new Preferits();
		}

		// init() runs on both the restored and the new object, so callers can use preferits
		// straight away.
		preferits.init();
	}

	public void refresh() {
	}

	@Override
	public void refresh(Bundle bundle) {
		// Only two actions are handled: INIT_PUBLICITAT starts appParams.initPublicitat(), and
		// INTERTITIAL_COMPLITED finishes the activity, which also saves settings. A null bundle or
		// any other action does nothing.
		String action = null;

		if (bundle != null) {
			action = bundle.getString("action");
		}

		if (action != null) {
			if (action.equals("INIT_PUBLICITAT"))
				appParams.initPublicitat();
			else if (action.equals("INTERTITIAL_COMPLITED"))
				finish();
		}
	}
}
