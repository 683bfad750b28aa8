/*
 * Builds one full-screen image page per drawable id for a ViewPager. The last page also shows a
 * button that opens StartActivity and finishes the hosting activity.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.StartActivity;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

/**
 * 引导页；最后一页的“立即体验”进入StartActivity并关闭引导
 */
public class GuidePagerAdapter extends PagerAdapter {
	private Activity activity;
	private int[] drawableIds;

	public GuidePagerAdapter(Activity activity, int[] drawableIds) {
		this.activity = activity;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.item_guide, container, false);
		((ImageView) view.findViewById(R.id.imageView_guide)).setImageResource(drawableIds[position]);
		// Only the last index shows the button; with three images that is position 2.
		if (position == drawableIds.length - 1) {
			View button = view.findViewById(R.id.button_experience);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UISkip.skip(false, activity, StartActivity.class);
					activity.finish();
				}
			});
		}
		// The page must be added to the container here; destroyItem removes the same view when the
		// pager drops it.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
