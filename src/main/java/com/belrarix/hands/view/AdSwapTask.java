package com.belrarix.hands.view;

import java.util.TimerTask;

/**
 * Swaps the ad of an AdsView on each tick of its swap timer.
 */
public class AdSwapTask extends TimerTask {
	private AdsView view;

	public AdSwapTask(AdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showAd();
	}
}
