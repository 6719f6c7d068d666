/*
 * Reads the item count and the first visible position from a RecyclerView's layout manager. The
 * manager is cast to LinearLayoutManager once, at creation; GridLayoutManager qualifies as a
 * subclass. A manager set later is not seen. With no manager, the results are 0 items and
 * RecyclerView.NO_POSITION.
 */
package com.fenrovex.shortcut.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Posisi item di RecyclerView, dari LinearLayoutManager (atau GridLayoutManager) miliknya.
 */
public class RecyclerViewPositionHelper {
    private final LinearLayoutManager layoutManager;

    /**
     * A layout manager of any other type makes this cast throw ClassCastException.
     */
    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * The public entry point, since the constructor is package-private. A null view fails here at
     * once.
     */
    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager == null ? RecyclerView.NO_POSITION : layoutManager.findFirstVisibleItemPosition();
    }
}
