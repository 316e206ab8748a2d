package com.belrarix.hands.view;

import android.os.Handler;
import android.os.Message;

import com.belrarix.hands.entity.MainConfigSpec;

/**
 * The messages of an AdsView: 8 builds the default ad from the main config in obj, 12 (an AdMob
 * failure) shows the default ad.
 */
public class AdUiHandler extends Handler {
	private AdsView view;

	public AdUiHandler(AdsView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			AdsView.initDefaultView(view, (MainConfigSpec) msg.obj);
			break;
		case 12:
			AdsView.showDefaultAds(view);
			break;
		}
	}
}
