/*
 * Runnable that replaces the content of an AdsView with one ad view, sized as a banner and
 * centered; AdsView posts it to postHandler, so it runs on that handler's thread.
 */
package com.belrarix.hands.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrarix.hands.util.LogHelper;

import java.lang.ref.WeakReference;

public class ViewAdRunnable implements  Runnable{
	private ViewGroup adView;
	/**
	 * The AdsView is held weakly so a pending post does not keep a released view alive; the ad
	 * view itself is held strongly.
	 */
	private WeakReference<AdsView> viewRef;

	public ViewAdRunnable(AdsView view,ViewGroup subview) {
		viewRef = new WeakReference<>(view);
		adView = subview;
	}
	@Override
	public void run() {
		AdsView parentView = viewRef.get();
		if(parentView == null){
			return;
		}
		if(adView == null){
			return;
		}
		LinearLayout layoutView = parentView.layoutRef.get();
		if(layoutView != null && adView != null){

			int adMobAdWidth = 320;
			int adMobAdHeight = 48;

			LogHelper.i("AdsView", "subview class:"+adView.getClass().getName());
			layoutView.removeAllViews();
			layoutView.removeAllViewsInLayout();
			layoutView.setBackgroundColor(Color.TRANSPARENT);
			

			if(adView.getTag() != null &&parentView.adSpec != null){
				Object tag = adView.getTag();
				long tagVal = 0;
				if(tag != null){
					// The tag must be an integer string or Integer.valueOf throws; tag 11 switches
					// to a 50 dp height.
					tagVal = Integer.valueOf(tag.toString());
				}
				// check if it is in admob
				if(tagVal == 11){
					adMobAdHeight = 50;
				}

			}
			// dp are converted to pixels for the screen density: at density 2.0, 320 by 48 dp
			// becomes 640 by 96 px.
			int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adMobAdWidth, parentView.getResources().getDisplayMetrics());
			int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adMobAdHeight, parentView.getResources().getDisplayMetrics());

			if(adView.getVisibility() == View.GONE){
				// A GONE view, such as the placeholder from postEmptyLayout, gets wrap-content
				// size instead of the banner size.
				adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				adWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(adWidth, adHeight);
			adLayoutParams.gravity  = Gravity.CENTER;

			//add the layout Params
			layoutView.addView(adView, adLayoutParams);
			LogHelper.d("AdsView", "Added subview");
		}
	}
}
