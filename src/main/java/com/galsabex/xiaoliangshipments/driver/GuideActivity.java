/*
 * Shows four guide images in a pager only on the first start, as recorded in a preference; later
 * starts go straight to StartActivity.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.GuidePagerAdapter;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

public class GuideActivity extends Activity {

	/**
	 * Page images in display order, handed to GuidePagerAdapter.
	 */
	private int imgs[] = { R.drawable.ic_guide1, R.drawable.ic_guide2,
			R.drawable.ic_guide3, R.drawable.ic_guide4 };

	private ViewPager viewPager;
	private GuidePagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		initData();
		initView();
		initListener();
	}

	private void initData() {
		boolean isFirst = PreferencesHelper.get(getApplicationContext())
				.getBoolean(PreferencesKeyConstant.IS_FIRST_START);
		// The flag is cleared on the first run, so later starts take the else branch.
		if (isFirst) {
			PreferencesHelper.get(getApplicationContext()).put(
					PreferencesKeyConstant.IS_FIRST_START, false);
		} else {
			UISkip.skip(false, GuideActivity.this, StartActivity.class);
			// finish() only schedules the close, so onCreate still goes on to build the pager
			// before the activity goes away.
			GuideActivity.this.finish();
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewPagerAdapter = new GuidePagerAdapter(GuideActivity.this, imgs);
		viewPager.setAdapter(viewPagerAdapter);
	}

	private void initListener() {

	}

}
