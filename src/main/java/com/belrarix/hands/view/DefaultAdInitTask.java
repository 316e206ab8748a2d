package com.belrarix.hands.view;

/**
 * Shows the default ad of an AdsView once the view's handler gets to it; building it sets it
 * going.
 */
public class DefaultAdInitTask implements Runnable {
	private AdsView view;

	public DefaultAdInitTask(AdsView view) {
		this.view = view;
		view.postHandler.post(this);
	}

	@Override
	public void run() {
		AdsView.showDefaultAds(view);
	}
}
