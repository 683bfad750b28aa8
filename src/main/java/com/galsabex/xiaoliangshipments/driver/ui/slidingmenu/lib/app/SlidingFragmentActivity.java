/*
 * Makes a SlidingMenu the window's content in onCreate and routes setContentView into its content
 * frame. Subclasses must call super.onCreate before setContentView or setBehindContentView,
 * because slidingMenu is null until then.
 */
package com.galsabex.xiaoliangshipments.driver.ui.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galsabex.xiaoliangshipments.driver.ui.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window holds a SlidingMenu: setContentView fills the content,
 * setBehindContentView the menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// super is called on purpose: the overridden setContentView would put the menu inside
		// itself.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating without a parent drops the layout root's own size, and the FrameLayout then
		// gives it match_parent on both sides.
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** The screens draw their own title bars, so there is no action bar to slide with. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
