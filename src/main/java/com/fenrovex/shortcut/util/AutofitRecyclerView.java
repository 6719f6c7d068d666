/*
 * Grid RecyclerView whose column count follows its width. The constructor reads
 * android:columnWidth and installs a one-column GridLayoutManager. Each measure pass sets the span
 * count to the measured width divided by that column width, and never below 1. Example: 1080 px
 * wide with columnWidth 300 gives 3 columns.
 */
package com.fenrovex.shortcut.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView berbentuk grid; jumlah kolom mengikuti lebar view dibagi android:columnWidth.
 */
public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        columnWidth = array.getDimensionPixelSize(0, -1);
        array.recycle();
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Without columnWidth, which leaves it at -1, the grid stays at one column.
        if (columnWidth > 0) {
            manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }
}
