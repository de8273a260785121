/*
 * Checks MainActivity and PreferitsActivity under Robolectric by what a user would see: toolbar
 * visibility, button icons, loaded URLs, started intents and saved preferences. The @Before method
 * builds a fresh activity for each test and keeps its WebView and that view's shadow. Tests then
 * act as the WebView by calling the WebViewClient and WebChromeClient the activity installed, with
 * visit standing for landing on a page. openPreferits carries main's request into a new
 * PreferitsActivity, and receiveResult carries the answer back.
 */
package cat.meteo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String HOME = "http://m.meteo.cat";
	private static final String PAGE = "http://m.meteo.cat/prediccio";

	private MainActivity activity;
	private WebView webView;
	/**
	 * Shadow of webView: it records loadUrl calls, history added with pushEntryToHistory and
	 * whether clearHistory ran, and it returns the clients the activity set.
	 */
	private ShadowWebView web;
	/**
	 * The intent main started for a result in openPreferits; receiveResult needs this same intent
	 * to route the list's answer back to main.
	 */
	private Intent request;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.webView);
		web = shadowOf(webView);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private int icon(int id) {
		// Lets tests compare icons by the drawable resource id they were created from, matched
		// against R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String urlText() {
		return ((EditText) activity.findViewById(R.id.urlText)).getText().toString();
	}

	/** Plays the WebView's part: url becomes the current page and finishes loading. */
	private void visit(String url) {
		// The entry is pushed before onPageFinished so that the activity, if it reads the history
		// there, finds url as the current page.
		web.pushEntryToHistory(url);
		web.getWebViewClient().onPageFinished(webView, url);
	}

	@Test
	public void startLoadsHomeWithToolsShownAndInitsAds() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// Pausing the main looper keeps posted messages queued, so the first one can be inspected
		// before it runs.
		shadowOf(Looper.getMainLooper()).pause();
		controller.create();
		// mMessages is the private head of the MessageQueue's list, read by reflection: create
		// must already have posted an AppHandler message whose action is INIT_PUBLICITAT.
		Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		assertTrue(message.getTarget() instanceof AppHandler);
		assertEquals("INIT_PUBLICITAT", message.getData().getString("action"));
		// Running the queue handles that action; the activity must still be alive afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().isFinishing());

		assertEquals(HOME, web.getLastLoadedUrl());
		assertEquals(View.GONE, visibility(R.id.urlSurface));
		assertEquals(View.GONE, visibility(R.id.preferitsSurface));
		for (int id : new int[] {R.id.toolsSurface, R.id.backSurface, R.id.forwardSurface, R.id.homeSurface,
				R.id.shareSurface, R.id.appsSurface})
			assertEquals(View.VISIBLE, visibility(id));
	}

	@Test
	public void linkTapsLoadCloseOrOpenPackage() {
		WebViewClient client = web.getWebViewClient();
		// true means the activity took the link itself: a web link is loaded and shown in the URL
		// field, and the spinner replaces the reload button until the page ends.
		assertTrue(client.shouldOverrideUrlLoading(webView, PAGE));
		assertEquals(PAGE, web.getLastLoadedUrl());
		assertEquals(PAGE, urlText());
		assertEquals(View.VISIBLE, visibility(R.id.progressSurface));
		assertEquals(View.GONE, visibility(R.id.btnReload));

		// A package: link opens that package; none is installed under Robolectric, so a store
		// details intent for it is started instead and the activity stays open.
		client.shouldOverrideUrlLoading(webView, "package:com.example.app");
		assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());

		client.shouldOverrideUrlLoading(webView, "action:close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageEndOrErrorSetsIconsAndEndsSpinner() {
		visit(HOME);
		// Home is a favourite from the start, so its star is boto_preferit1; with a single history
		// entry both arrows show their 2 icons.
		assertEquals(R.drawable.boto_back2, icon(R.id.btnBack));
		assertEquals(R.drawable.boto_forward2, icon(R.id.btnForward));
		assertEquals(R.drawable.boto_preferit1, icon(R.id.btnPreferit));

		web.getWebViewClient().shouldOverrideUrlLoading(webView, PAGE);
		web.pushEntryToHistory(PAGE);
		// An error must end the page like onPageFinished: with PAGE pushed, back becomes
		// available, the star shows that PAGE is not a favourite, and reload replaces the spinner.
		web.getWebViewClient().onReceivedError(webView, -2, "no host", PAGE);
		assertEquals(R.drawable.boto_back1, icon(R.id.btnBack));
		assertEquals(R.drawable.boto_preferit2, icon(R.id.btnPreferit));
		assertEquals(View.GONE, visibility(R.id.progressSurface));
		assertEquals(View.VISIBLE, visibility(R.id.btnReload));
		assertEquals(PAGE, urlText());
	}

	@Test
	public void progressShowsAndEmptiesAtTheEnd() {
		ProgressBar bar = activity.findViewById(R.id.progressBar2);
		web.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(40, bar.getProgress());
		web.getWebChromeClient().onProgressChanged(webView, 100);
		// Reaching 100 resets the bar to 0 instead of leaving it full.
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void backAndForwardWalkTheHistory() {
		visit(HOME);
		visit(PAGE);
		// Back from PAGE lands on HOME, the first entry, so back turns unavailable and forward
		// available; forward then restores PAGE and an available back.
		click(R.id.btnBack);
		assertEquals(HOME, webView.getUrl());
		assertEquals(R.drawable.boto_back2, icon(R.id.btnBack));
		assertEquals(R.drawable.boto_forward1, icon(R.id.btnForward));
		click(R.id.btnForward);
		assertEquals(PAGE, webView.getUrl());
		assertEquals(R.drawable.boto_back1, icon(R.id.btnBack));
	}

	@Test
	public void homeClearsHistoryAndLoadsHome() {
		visit(HOME);
		visit(PAGE);
		click(R.id.btnHome);
		assertEquals(HOME, web.getLastLoadedUrl());
		// A real WebView keeps its current page on clearHistory, so it must wait for home to load.
		assertFalse(web.wasClearHistoryCalled());
		// Only once home finishes does the activity clear the history, leaving nothing to go back
		// to.
		visit(HOME);
		assertTrue(web.wasClearHistoryCalled());
		assertFalse(webView.canGoBack());
	}

	@Test
	public void reloadLoadsTheCurrentPage() {
		visit(PAGE);
		click(R.id.btnReload);
		assertEquals(PAGE, web.getLastLoadedUrl());
	}

	private String sharedText() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsThePageOrTheApp() {
		String appName = activity.getString(R.string.app_name);
		// The WebView has no page yet.
		ReflectionHelpers.setField(web, "originalUrl", null);
		click(R.id.btnShare);
		// With no page, the share string fills #LINK# and #APP_NAME#; with a page, share_link also
		// fills #SHARE_LINK# with the current URL.
		assertEquals(activity.getString(R.string.share).replace("#LINK#", MainActivity.GOOGLE_PLAY)
				.replace("#APP_NAME#", appName), sharedText());

		visit(PAGE);
		click(R.id.btnShare);
		assertEquals(activity.getString(R.string.share_link).replace("#SHARE_LINK#", PAGE)
				.replace("#LINK#", MainActivity.GOOGLE_PLAY).replace("#APP_NAME#", appName), sharedText());
	}

	@Test
	public void starAddsThenRemovesThePage() {
		visit(PAGE);
		// The first tap adds PAGE to the favourites and fills the star; the second removes it
		// again.
		click(R.id.btnPreferit);
		assertEquals(R.drawable.boto_preferit1, icon(R.id.btnPreferit));
		click(R.id.btnPreferit);
		assertEquals(R.drawable.boto_preferit2, icon(R.id.btnPreferit));
	}

	/** Opens the favourites list from main as the app does; the request intent is kept. */
	private PreferitsActivity openPreferits(MainActivity main) {
		main.findViewById(R.id.btnPreferits).performClick();
		// This reads and also consumes the intent the button started, so each openPreferits call
		// sees its own request.
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PreferitsActivity.class, request).setup().get();
	}

	/** The URL shown in a favourites row (its second text). */
	private static String rowUrl(LinearLayout rows, int index) {
		// Each row is a LinearLayout whose child 1 is the TextView holding the URL.
		return ((TextView) ((LinearLayout) rows.getChildAt(index)).getChildAt(1)).getText().toString();
	}

	@Test
	public void favouritesListReturnsTheTappedPageOrNone() {
		visit(PAGE);
		click(R.id.btnPreferit);
		PreferitsActivity list = openPreferits(activity);
		LinearLayout rows = list.findViewById(R.id.surface);
		// Home plus PAGE make two rows; the test does not rely on their order, so row 1 may hold
		// either.
		assertEquals(2, rows.getChildCount());
		String second = rowUrl(rows, 1);
		assertTrue(second.equals(HOME) || second.equals(PAGE));

		rows.getChildAt(1).performClick();
		assertTrue(list.isFinishing());
		assertEquals(MainActivity.RETURN_PREFERIT, shadowOf(list).getResultCode());
		// Delivers the list's result to main as the system would; main loads the chosen page and,
		// as with home, clears history only when that page finishes.
		shadowOf(activity).receiveResult(request, MainActivity.RETURN_PREFERIT, shadowOf(list).getResultIntent());
		assertEquals(second, web.getLastLoadedUrl());
		assertFalse(web.wasClearHistoryCalled());
		visit(second);
		assertTrue(web.wasClearHistoryCalled());

		list = openPreferits(activity);
		// Back on the list ends it with RETURN_NONE rather than a page.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		assertEquals(MainActivity.RETURN_NONE, shadowOf(list).getResultCode());
	}

	@Test
	public void savedFavouritesComeBackAndACorruptOneIsDropped() {
		visit(PAGE);
		click(R.id.btnPreferit);
		activity.finish();
		// getPreferences is keyed by the activity class, so a new MainActivity reads what the
		// finished one saved: home and PAGE.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((LinearLayout) openPreferits(next).findViewById(R.id.surface)).getChildCount());

		// A value that does not parse as favourites: the next start drops it and keeps only home.
		next.getPreferences(Activity.MODE_PRIVATE).edit().putString(MainActivity.SETTING_PREFERITS, "{\"urlsTABLE\": 3").commit();
		next = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout rows = openPreferits(next).findViewById(R.id.surface);
		assertEquals(1, rows.getChildCount());
		assertEquals(HOME, rowUrl(rows, 0));
	}

	@Test
	public void hardwareBackEndsTheAppAndSaves() {
		visit(PAGE);
		click(R.id.btnPreferit);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling runs whatever the back press posted before checking that the activity finishes
		// and that home and the favourites were written.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
		assertEquals(HOME, settings.getString(MainActivity.SETTING_HOME, null));
		assertTrue(settings.getString(MainActivity.SETTING_PREFERITS, "").contains(PAGE));
	}

	@Test
	public void appsShowsTheDevelopersStorePage() {
		// Apps starts a store search whose q parameter is pub: followed by the developer name the
		// activity set.
		click(R.id.btnApps);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertEquals("pub:Jordan Example - Sample Studio", store.getData().getQueryParameter("q"));
	}
}
