/*
 * Stand-in for the AdMob SDK's banner view (the SDK is not served here). It serves no ads: it
 * shows what it was asked for, the request's keywords in the request's colours, and, like the
 * SDK, refuses to load without an ad unit id.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {
	private String adUnitId;
	private TextView textView;

	public AdView(Context context, String adUnitId) {
		super(context);
		this.adUnitId = adUnitId;
		setGravity(Gravity.CENTER);
		textView = new TextView(context);
		addView(textView);
	}

	public void loadAd(AdRequest request) {
		if (TextUtils.isEmpty(adUnitId)) {
			throw new IllegalStateException("The ad unit id must be set before loadAd is called.");
		}
		Object background = request.extras.get("color_bg");
		Object text = request.extras.get("color_text");
		setBackgroundColor(background == null ? Color.WHITE : Color.parseColor("#" + background));
		textView.setTextColor(text == null ? Color.BLACK : Color.parseColor("#" + text));
		textView.setText((request.testing ? "Test ad: " : "Ad: ") + TextUtils.join(", ", request.keywords));
	}
}
