/*
 * Supplies a ListView to PullToRefreshBase and adds a non-selectable header row whose text shows
 * whether a refresh is running. Its scroll-position tests decide when a drag may start a refresh.
 */
package com.galsabex.xiaoliangshipments.driver.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row that shows the refresh state, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final TextView headerView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(padding, padding, padding, padding);
		headerView.setText("下拉刷新");
		// Because this row is a header, adapter item n appears at list position n + 1 in click
		// callbacks.
		getRefreshableView().addHeaderView(headerView, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// Ready at the top when the list has no children, or when its first visible row is
		// position 0 and is not scrolled above the top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		// Mirrors the top test: the last position is visible and its bottom sits within the bottom
		// padding. An empty list counts as ready both ways.
		return count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getListPaddingBottom());
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		headerView.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
