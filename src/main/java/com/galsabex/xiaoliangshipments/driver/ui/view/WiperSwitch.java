/*
 * Draws an on/off switch and keeps its checked state. A tap goes through performClick to
 * setChecked, which repaints and reports the change.
 */
package com.galsabex.xiaoliangshipments.driver.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at the left (off) or right (on). A tap
 * turns it over.
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean checked;
	private OnChangedListener onChangedListener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** Sets the state; a change is reported to the listener. */
	public void setChecked(boolean checked) {
		// Setting the current state again does nothing, so the listener hears only of real
		// changes.
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		invalidate();
		if (onChangedListener != null) {
			onChangedListener.OnChanged(this, checked);
		}
	}

	public void setOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before super.performClick, so a click listener already sees the new
		// state.
		setChecked(!checked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 x 30 dp, which is 156 x 90 px at density 3. resolveSize lets an
		// exact or smaller parent limit win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is 3 px less than half the height. Its centre sits one half-height in
		// from the left end or the right end.
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
