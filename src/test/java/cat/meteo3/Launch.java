/*
 * Runs MainActivity once under Robolectric from a plain main method and prints what a user would
 * first see. main hands the class to JUnitCore, whose Robolectric runner calls start; start
 * creates, starts and resumes the activity through setup, then prints the app name, the URL the
 * WebView last loaded, and whether each toolbar view is shown.
 */
package cat.meteo3;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the real MainActivity under Robolectric, which plays the Android host, and prints what
 * its screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		// runClasses collects failures in its Result instead of throwing, so their traces are
		// printed here and the exit code reflects success.
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Robolectric leaves threads running, so the JVM is ended here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.webView);
		System.out.println(activity.getString(R.string.app_name) + ": the WebView loads "
				+ shadowOf(webView).getLastLoadedUrl());
		// names and ids are parallel: names[i] labels ids[i], so the two arrays must keep the same
		// length and order.
		String[] names = {"URL panel", "back", "forward", "home", "share", "star", "favourites", "apps", "reload"};
		int[] ids = {R.id.urlText, R.id.btnBack, R.id.btnForward, R.id.btnHome, R.id.btnShare,
				R.id.btnPreferit, R.id.btnPreferits, R.id.btnApps, R.id.btnReload};
		for (int i = 0; i < ids.length; i++) {
			View view = activity.findViewById(ids[i]);
			System.out.println("  " + names[i] + (view.isShown() ? ": shown" : ": hidden"));
		}
	}
}
