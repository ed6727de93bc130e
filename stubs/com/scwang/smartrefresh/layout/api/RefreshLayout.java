// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh), written for this app: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** What a refresh or load-more callback may call back on the layout that started it. */
public interface RefreshLayout {
    void finishRefresh();

    /** 1.0 name of finishLoadMore(). */
    void finishLoadmore();

    void finishLoadMore();
}
