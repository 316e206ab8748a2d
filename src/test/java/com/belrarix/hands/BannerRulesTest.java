/*
 * Checks the banner rules through AdSpec and the two runners: how a placement's special spec
 * merges over the default spec, the floors and fallbacks applied to parsed values, and that
 * neither runner ever picks a task whose percentage is 0.
 */
package com.belrarix.hands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrarix.hands.util.RandomizedRunner;
import com.belrarix.hands.util.ToggleRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {

	@Test
	public void specialSpecInheritsDefaultKeysAndOverridesItsOwn() {
		// Clears AdSpec's stored specs so this test builds them from its own policies.
		AdSpec.clear();
		String defaults = "{\"enable\":true,\"swapInterval\":10000,\"admobRate\":60,\"admobKeyword\":\"games;puzzle\","
				+ "\"admobTextColor\":\"000000\"}";
		String special = "[{\"placement\":\"main_banner\",\"admobRate\":90,\"admobKeyword\":\"piggy\"}]";
		AdSpec spec = AdSpec.getSpecAdSpec(defaults, special, "main_banner");
		assertTrue(spec.isEnable());
		assertEquals(90, spec.getAdMobRate());
		assertEquals("piggy", spec.getAdMobKeyword());
		// colours are the one thing a special spec does not inherit
		assertNull(spec.getAdMobTextColor());

		AdSpec general = AdSpec.getAdSpec(defaults, special);
		// A placement without a special spec gets the very same general spec object.
		assertSame(general, AdSpec.getSpecAdSpec(defaults, special, "other_banner"));
		// Each call returns the next keyword of the semicolon-separated list and wraps back to the
		// first: games, puzzle, games.
		assertEquals("games", general.getAdMobKeyword());
		assertEquals("puzzle", general.getAdMobKeyword());
		assertEquals("games", general.getAdMobKeyword());
		// floors: 30 s between swaps, no InMobi without its id
		assertEquals(30000, general.getSwapInterval());
		assertEquals(0, new AdSpec("{\"inmobiRate\":50}").getInMobiRate());
		// a bad spec keeps the defaults
		assertEquals(60000, new AdSpec("not json").getSwapInterval());
	}

	@Test
	public void runnersNeverRunATaskOfRateZero() {
		final int[] runs = new int[3];
		Runnable[] tasks = new Runnable[3];
		for (int i = 0; i < 3; i++) {
			final int task = i;
			tasks[i] = () -> runs[task]++;
		}
		RandomizedRunner random = new RandomizedRunner(new int[] { 0, 30, 70 }, tasks);
		for (int i = 0; i < 200; i++) {
			random.runNextTask();
		}
		assertEquals(0, runs[0]);
		assertEquals(200, runs[1] + runs[2]);
		// With weights 30 and 70 over 200 runs, about 60 and 140 are expected, so the second task
		// outnumbering the first holds in practice.
		assertTrue(runs[1] > 0 && runs[2] > runs[1]);

		runs[1] = runs[2] = 0;
		// Only runs[1] and runs[2] were reset; runs[0] is still 0. The first call takes index 0,
		// the second skips index 1 (rate 0) and takes 2, and the third wraps to 0, giving 2, 0, 1.
		ToggleRunner toggle = new ToggleRunner(new int[] { 1, 0, 1 }, tasks);
		toggle.runNextTask();
		assertArrayEquals(new int[] { 1, 0, 0 }, runs);
		toggle.runNextTask();
		toggle.runNextTask();
		assertArrayEquals(new int[] { 2, 0, 1 }, runs);
	}
}
