package com.belrarix.hands.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the target of an ad; each call says whether an activity could be started for it.
 */
public class LinkTargetManager {

	public static boolean linkTarget(Context context, String url) {
		return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The other way to the same URL: a browser opens it.
	 */
	public static boolean linkReserveTarget(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setSelector(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
		return start(context, intent);
	}

	private static boolean start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogHelper.w("LinkTargetManager", "no activity for " + intent);
			return false;
		}
	}
}
