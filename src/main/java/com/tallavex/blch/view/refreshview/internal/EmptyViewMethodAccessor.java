package com.tallavex.blch.view.refreshview.internal;

import android.view.View;

/**
 * Interface which give access to call
 * {@link AbsListView#setEmptyView(View)} and
 * {@link AbsListView#setEmptyView(View)} methods.
 * <p/>
 * Usually it's implemented by subclasses of {@link AdapterView}
 *
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls {@link AbsListView#setEmptyView(View)} or
     * {@link AbsListView#setEmptyView(View)} method.
     *
     * @param emptyView - View to set as Empty View
     */
    public void setEmptyView(View emptyView);


    /**
     * Calls PullToRefresh EmptyView Method
     *
     * @param emptyView
     */
    public void setEmptyViewInternal(View emptyView);
}
