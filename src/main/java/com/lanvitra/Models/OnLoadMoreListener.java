/*
 * Callback with no arguments that implementers use to load more items.
 */
package com.lanvitra.Models;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
