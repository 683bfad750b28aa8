package com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.internal;

import android.view.View;

/**
 * Allows us to set the empty view on the AdapterView. This is necessary as
 * AdapterView doesn't allow you to set it directly. We therefore add this class
 * to trick it.
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls upto {@link AdapterView#setEmptyView(View)}
     * 
     * @param emptyView - Empty View to be used
     */
    void setEmptyView(View emptyView);

    /**
     * Should call PullToRefreshBase.setEmptyView() which will then
     * automatically call through to setEmptyView() shown above.
     * 
     * @param emptyView - Empty View to be used
     */
    void setEmptyViewInternal(View emptyView);
}
