/*
 * Shows the menu by shifting the content frame with a translation instead of laying it out again.
 * toggle flips menuShowing, shows or hides the menu frame, places the content again and tells the
 * open or close listener. onLayout places the content again so the shift follows size changes.
 * Drawing passes the menu frame to the canvas transformer, may darken it by the fade degree, and
 * paints a shadow at the content's left edge.
 */
package com.galsabex.xiaoliangshipments.driver.ui.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) and the content (above). toggle() moves the content right by the
 * width minus the behind offset, which uncovers the menu, and moves it back. There is no drag.
 */
public class SlidingMenu extends FrameLayout {

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	/**
	 * The menu frame is added first, so it is drawn under the content frame.
	 */
	private final FrameLayout behind, above;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private CanvasTransformer canvasTransformer;
	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** The part of the content that stays visible while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Without a drag there is nothing to touch: every mode behaves as "none". */
	public void setTouchModeAbove(int touchMode) {
	}

	/** The menu never scrolls (it is uncovered, not moved), which is scale 0. */
	public void setBehindScrollScale(float scale) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		canvasTransformer = transformer;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void toggle() {
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		placeAbove();
		if (menuShowing && onOpenListener != null) {
			onOpenListener.onOpen();
		} else if (!menuShowing && onCloseListener != null) {
			onCloseListener.onClose();
		}
	}

	private void placeAbove() {
		// Example: a width of 1080 and an offset of 200 move the content 880 px right, leaving 200
		// px of it on screen. An offset at least as wide as the view gives 0.
		above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// getWidth is 0 before the first layout, so a toggle at that point shifts nothing. This
		// call applies the shift once the width is known.
		placeAbove();
	}

	private float percentOpen() {
		int openWidth = getWidth() - behindOffset;
		// While placeAbove sets the translation, this is 0 when closed and 1 when open. An open
		// width of zero or less falls back to the menu state.
		return openWidth > 0 ? above.getTranslationX() / openWidth : (menuShowing ? 1 : 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != behind) {
			return super.drawChild(canvas, child, drawingTime);
		}
		float percentOpen = percentOpen();
		// Saving and restoring around the menu draw keeps the transformer's changes off the
		// content frame, which is drawn next.
		canvas.save();
		if (canvasTransformer != null) {
			canvasTransformer.transformCanvas(canvas, percentOpen);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// Example: fadeDegree 0.4 and percentOpen 0.5 give (int)(255 * 0.4 * 0.5) = 51 as the
		// alpha of the black overlay.
		int fade = (int) (255 * fadeDegree * (1 - percentOpen));
		if (fade > 0 && menuShowing) {
			canvas.drawColor(Color.argb(fade, 0, 0, 0));
		}
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int left = (int) (above.getLeft() + above.getTranslationX());
			// The shadow is shadowWidth wide, full height, and ends exactly at the content's
			// shifted left edge.
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
