/*
 * Shows a horizontally scrolling row of text tabs, with one tab highlighted at a time.
 * setTextItems builds one TextView per string and marks the first. A tap goes through setSelected,
 * which swaps colours, backgrounds and padding between the old and new tab and scrolls towards the
 * new one, then notifies OnItemClickListener. Only tabs built by setTextItems are tracked in
 * views, so the indexes setSelected accepts refer to those.
 */
package com.galsabex.xiaoliangshipments.driver.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSelectorView extends HorizontalScrollView {

	private LinearLayout horizontalScrollLinearLayout;
	private List<TextView> views;
	/**
	 * The colours are ARGB ints, while background and selectedBackground are resource ids applied
	 * with setBackgroundResource; selected starts at 0, the tab that setTextItems highlights.
	 */
	private int selected,selectedTextColor = 0xff18B4ED,textColor = 0xff6E6E6E,background =
			R.color.white,selectedBackground = R.drawable.
			bg_title_filter;
	private OnItemClickListener onItemClickListener = null;

	public HorizontalSelectorView(Context context) {
		super(context);
		initView(context);
	}

	public HorizontalSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		horizontalScrollLinearLayout = new LinearLayout(context);
		horizontalScrollLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(context,50),
				Gravity.CENTER_VERTICAL);
		horizontalScrollLinearLayout.setLayoutParams(params);

		// HorizontalScrollView accepts a single direct child, so every item goes into this row
		// rather than into the scroll view itself.
		addView(horizontalScrollLinearLayout);
		views = new ArrayList<>();
	}

	/**
	 * Views added here are not recorded in views, so they take no part in selection.
	 */
	public void addItem(View view){

		//设置LayoutParams
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		horizontalScrollLinearLayout.addView(view,params);
	}

	public void setTextItems(String[] arrays){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		final int pading = DisplayUtils.dip2px(getContext(),15);
		final int padingTop = DisplayUtils.dip2px(getContext(),5);
		for (int i = 0; i < arrays.length; i++){
			// Each tab captures its own index for the click handler.
			final int index = i;
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(params);
			textView.setPadding(pading,padingTop,pading,0);
			textView.setText(arrays[i]);
			textView.setBackgroundResource(background);
			textView.setTextColor(textColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelected(index);
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v,index);
					}
				}
			});
			horizontalScrollLinearLayout.addView(textView,params);
			views.add(textView);
		}
		// The first tab is styled by hand because setSelected(0) does nothing while selected is
		// already 0. An empty array makes views.get(0) throw.
		views.get(0).setBackgroundResource(selectedBackground);
		views.get(0).setTextColor(selectedTextColor);
		views.get(0).setPadding(pading,padingTop,pading,0);
	}

	public void setOnItemClickListener(OnItemClickListener l){
		onItemClickListener = l;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		// Selecting the current tab again is ignored. The padding is reapplied after the
		// backgrounds change because a background drawable can carry padding that replaces the
		// view's own.
		if (selected != this.selected){
			views.get(selected).setBackgroundResource(selectedBackground);
			views.get(selected).setTextColor(selectedTextColor);
			views.get(this.selected).setBackgroundResource(background);
			views.get(this.selected).setTextColor(textColor);
			final int padingTop = DisplayUtils.dip2px(getContext(),5);
			final int pading = DisplayUtils.dip2px(getContext(),15);
			views.get(selected).setPadding(pading,padingTop,pading,0);
			views.get(this.selected).setPadding(pading,padingTop,pading,0);
			this.selected = selected;
			// The scroll target is the new tab's width times its index, which lands on the tab
			// only when all tabs share one width; e.g. index 3 with 120-pixel tabs scrolls to x =
			// 360.
			smoothScrollTo(views.get(this.selected).getWidth() * selected,0);
		}
	}

	public interface OnItemClickListener{
		void onItemClick(View view,int position);
	}
}
