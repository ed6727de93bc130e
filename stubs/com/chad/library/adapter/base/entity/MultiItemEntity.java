// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), written for this app: only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells a BaseMultiItemQuickAdapter which layout it takes. */
public interface MultiItemEntity {
    int getItemType();
}
