// Stand-in for the ad library (an ad service, not rebuilt): an empty banner view that shows no ads.
package com.qcervol.mypubli.jdk;

import android.view.View;

public class PubliView extends View {

	public PubliView(AppParams appParams) {
		super(appParams.activity);
	}

	public void start() {
	}

	public void free() {
	}
}
