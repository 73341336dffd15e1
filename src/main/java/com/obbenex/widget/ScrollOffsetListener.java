/*
 * Implemented by whatever follows HourScrollView's scroll; the offset, the maximum and the width
 * arrive together in one call.
 */
package com.obbenex.widget;

/**
 * Told by HourScrollView where its content stands: the offset scrolled, the farthest offset and the
 * scroller's width.
 */
public interface ScrollOffsetListener {
    void onScrollChanged(int currentOffset, int maximumOffset, int viewWidth);
}
