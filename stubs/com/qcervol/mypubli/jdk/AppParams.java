// Stand-in for the ad library (an ad service, not rebuilt): it shows no ads, and answers the
// activity with the actions its own code expects.
package com.qcervol.mypubli.jdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

public class AppParams {

	final Activity activity;
	private String developer;

	/**
	 * activity implements PubliInterface and receives this library's actions through onHandle.
	 */
	public AppParams(Activity activity, String packageName) {
		this.activity = activity;
	}

	// The ad settings: this stand-in shows no ads, so it keeps none of them.
	public void setDefaultBanner(int type, String id) {
	}

	public void setDefaultInterstitial(int type, String id) {
	}

	public void setDefaultPopup(int type, String id, int delay, int interval) {
	}

	public void setDefaultPosition(int position) {
	}

	public void setSurface(LinearLayout top, LinearLayout bottom) {
	}

	public void setAppLanguage(String appLanguage) {
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setSelfPromotion(String selfPromotion) {
	}

	public void setCookiesMessage(int cookiesMessage) {
	}

	/**
	 * Tells the activity that ads may start; it answers with initPublicitat.
	 */
	public void init() {
		((PubliInterface) activity).onHandle(this, "INIT_PUBLICITAT", null);
	}

	/**
	 * Shows no ads.
	 */
	public void initPublicitat() {
	}

	/**
	 * Shows no interstitial and tells the activity that it is over.
	 */
	public void exit() {
		((PubliInterface) activity).onHandle(this, "INTERTITIAL_COMPLITED", null);
	}

	/**
	 * Starts the installed package, else its page in the store.
	 */
	public void openPackage(Activity from, String name) {
		Intent intent = from.getPackageManager().getLaunchIntentForPackage(name);
		if (intent == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name));
		from.startActivity(intent);
	}

	/**
	 * The store's page of the developer's apps.
	 */
	public void showHomePage() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:" + Uri.encode(developer))));
	}

	public void destroy() {
	}
}
