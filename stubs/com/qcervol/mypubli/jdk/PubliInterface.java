// Stand-in for the ad library (an ad service, not rebuilt): the calls the app's activities answer.
package com.qcervol.mypubli.jdk;

public interface PubliInterface {

	public void onHandle(AppParams sender, String action, String value);

	public boolean needUpgrade();

	public boolean upgradeAvailable();

	public boolean newPackage(String packageName);

	public boolean promoteApp(String packageName);

	public boolean isInFront();
}
