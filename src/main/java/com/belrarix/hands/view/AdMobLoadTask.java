package com.belrarix.hands.view;

import com.google.ads.AdView;

/**
 * The AdMob task of an AdsView's runner: creates the AdMob view once, places it in the banner and
 * loads a new AdMob ad into it.
 */
public class AdMobLoadTask implements Runnable {
	private AdsView view;

	public AdMobLoadTask(AdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.context == null || view.adSpec == null) {
			return;
		}
		if (view.adMobView == null) {
			view.adMobView = new AdView(view.context, view.adSpec.getAdMobPublisherId());
			// tag 11 gives the AdMob banner its 50 dp height
			view.adMobView.setTag(11);
		}
		view.postHandler.post(new ViewAdRunnable(view, view.adMobView));
		AdsView.refreshAdMob(view);
	}
}
