/*
 * Checks the start path: GodBubble starts MyActivity and finishes. MyActivity, built from that
 * same intent, then has the main layout and an AdsView banner, and it starts AdService.
 */
package com.welverex.piggy.deluxe.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belrarix.hands.view.AdService;
import com.belrarix.hands.view.AdsView;

import net.blaze.forever.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GodBubbleTest {

	@Test
	public void launcherHandsOffToMainActivityWithBannerAndAdService() {
		GodBubble launcher = Robolectric.buildActivity(GodBubble.class).setup().get();
		// Robolectric only records the started activity, so the test builds it from this intent
		// below.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MyActivity main = Robolectric.buildActivity(MyActivity.class, next).setup().get();
		assertTrue(main.findViewById(R.id.layout_main) != null);
		assertTrue(main.findViewById(R.id.layout_ad) instanceof AdsView);
		Application app = RuntimeEnvironment.getApplication();
		// The started service is recorded on the application's shadow.
		assertEquals(AdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
