/*
 * Declares the setters a pull-to-refresh loading header or footer exposes, so callers can change
 * its labels, indicator drawable and text typeface.
 */
package com.galsabex.xiaoliangshipments.driver.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);


    void setTextTypeface(Typeface tf);
}
