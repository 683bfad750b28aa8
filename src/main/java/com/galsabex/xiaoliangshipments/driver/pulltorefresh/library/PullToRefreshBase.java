/*
 * Wraps one child view in a vertical LinearLayout and turns a finished vertical drag into a
 * refresh request. On touch down it records the start y and asks the subclass whether the view is
 * at its top or bottom. On touch up it compares the drag distance with a 60 dp threshold and calls
 * the listener's pull-down or pull-up method. The refreshing flag blocks further requests until
 * onRefreshComplete is called, and subclasses show the state through onRefreshStateChanged.
 */
package com.galsabex.xiaoliangshipments.driver.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout that holds one refreshable view. A vertical drag longer than the threshold, started
 * while the view is at its top (or bottom), starts a pull-down (or pull-up) refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Every list pulls both ways: down reloads, up loads more. */
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final float threshold;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private float downY;
	private boolean readyForStart, readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels: on a density 3 screen, the drag must exceed 180 px.
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		// This calls the subclass override before the subclass's own fields are set, so
		// createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows whether a refresh is running. */
	protected abstract void onRefreshStateChanged(boolean refreshing);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Shows the refreshing state and asks for a pull-down refresh; doScroll is not used. */
	public void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefresh(true);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		onRefreshStateChanged(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches events on their way down without consuming them, so the child still scrolls
		// normally. Readiness is sampled at touch down, not at release.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			onPull(ev.getY() - downY);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Decides on a finished drag of dy pixels (positive = downwards). */
	private void onPull(float dy) {
		if (refreshing) {
			return;
		}
		// Example: down at y 100 and up at y 300 gives dy 200. With a 180 px threshold and the
		// view at its top, a pull-down refresh starts.
		if (dy > threshold && readyForStart) {
			startRefresh(true);
		} else if (-dy > threshold && readyForEnd) {
			startRefresh(false);
		}
	}

	private void startRefresh(boolean pullDown) {
		refreshing = true;
		onRefreshStateChanged(true);
		if (onRefreshListener != null) {
			if (pullDown) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
