package com.belrarix.hands.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics events of the ads. The analytics service can't be had here, so the events wait in a
 * queue that disPatch writes to the log.
 */
public class PromotionTrackerHelper {
	public enum Categroy { FullScreen }

	public enum Action { Display_Successful, Display_Failed, Clicked_Successful, Clicked_Failed }

	private static PromotionTrackerHelper instance;
	private static final List<String> events = new ArrayList<String>();

	public static synchronized PromotionTrackerHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PromotionTrackerHelper();
		}
		return instance;
	}

	public static synchronized void trackEvent(Categroy category, Action action, String label, int value) {
		events.add(category + " " + action + " " + label + " " + value);
	}

	public static synchronized void disPatch() {
		for (String event : events) {
			LogHelper.i("PromotionTracker", event);
		}
		events.clear();
	}
}
