package com.belrarix.hands.view;

import java.util.TimerTask;

/**
 * Looks for the stored ad policy of an AdsView.
 */
public class PolicyFetchTask extends TimerTask {
	private AdsView view;

	public PolicyFetchTask(AdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		AdsView.getAdPolicy(view);
	}
}
