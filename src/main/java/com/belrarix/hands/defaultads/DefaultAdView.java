package com.belrarix.hands.defaultads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrarix.hands.entity.MainConfigSpec;
import com.belrarix.hands.util.LinkTargetManager;

/**
 * The app's own banner, shown when the main config opens it: the config's text, and a click
 * opens the config's link.
 */
public class DefaultAdView extends LinearLayout {

	public DefaultAdView(Context context, final MainConfigSpec spec) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFF1565C0);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(spec.mDefaultAdText);
		addView(textView);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkTargetManager.linkTarget(getContext(), spec.mDefaultAdUrl);
			}
		});
	}

	public void showAds() {
		setVisibility(View.VISIBLE);
	}

	public void release() {
		setOnClickListener(null);
		removeAllViews();
	}
}
