/*
 * findSnapView picks where a drag settles and findTargetSnapPosition where a fling lands, both at
 * page starts, which are positions that are multiples of pageSize. calculateDistanceToFinalSnap
 * then gives the horizontal scroll that brings that view's left edge to the padding.
 */
package com.draletro.music.recognition.adapter.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a horizontal grid to pages of rows * columns items, aligning a page's first item to the
 * start edge. A fling moves one page.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private final int pageSize;

    public GridPagerSnapHelper(int rows, int columns) {
        // rows and columns must both be positive, since pageSize is used as a divisor.
        pageSize = rows * columns;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View targetView) {
        return new int[]{lm.getDecoratedLeft(targetView) - lm.getPaddingLeft(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        View snap = null;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int distance = Math.abs(lm.getDecoratedLeft(child) - lm.getPaddingLeft());
            // Only page-start children count; if none is attached, the null result means no snap
            // happens.
            if (lm.getPosition(child) % pageSize == 0 && distance < min) {
                min = distance;
                snap = child;
            }
        }
        return snap;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        View first = null;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            if (first == null || lm.getDecoratedLeft(child) < lm.getDecoratedLeft(first)) {
                first = child;
            }
        }
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = lm.getPosition(first);
        // Example: with pageSize 6, leftmost position 8 rounds down to 6; a positive velocity
        // gives 12, and with 10 items the min clamps it to 9.
        position -= position % pageSize;
        if (velocityX > 0) {
            position += pageSize;
        }
        return Math.min(position, lm.getItemCount() - 1);
    }
}
