/*
 * Walks the app's start sequence under Robolectric. A first GuideActivity launch stays open with a
 * four-page pager. A second launch finishes at once and starts StartActivity. That activity
 * finishes and starts MainActivity once the main looper has idled six seconds. The last part
 * presses back on StartActivity and destroys it, then checks that the same six seconds start
 * nothing.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartShowsGuideAndLaterStartReachesMainThroughSplash() {
		GuideActivity guide = launch(GuideActivity.class);
		assertFalse(guide.isFinishing());
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());

		GuideActivity again = launch(GuideActivity.class);
		assertTrue(again.isFinishing());
		Intent splash = nextStarted();
		assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());

		StartActivity start = launch(StartActivity.class, splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(start.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Back on the splash leaves the app: no main screen follows
		ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class, splash).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(nextStarted());
	}
}
