/*
 * Walks the first-start path and prints each screen's visible text. It pages the guide to its last
 * page and taps its button. Then it opens the splash and the main screen, each from the intent the
 * previous screen started.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;

/** The README's start: the launcher activity on a first start, the guide, the splash, the main screen. */
public class AppLauncher extends AppTestCase {

	@Test
	public void start() {
		GuideActivity guide = launch(GuideActivity.class);
		show(guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Idling lets the page change settle before the screen is printed and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		show(guide);
		click(guide, R.id.button_experience);

		StartActivity start = launch(StartActivity.class, nextStarted());
		show(start);
		// Six seconds of looper time let the splash's delayed work run before the next started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		show(launch(MainActivity.class, nextStarted()));
	}

	private static void show(Activity activity) {
		System.out.println("[" + activity.getClass().getName() + "] "
				+ screenText(activity.getWindow().getDecorView()).trim());
	}
}
