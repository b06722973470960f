/*
 * Asks for more rows on downward scrolls that reach the end of a linear list. The caller sets
 * loading while a load runs and clears it when done, so onLoad fires once per load rather than on
 * every scroll step at the bottom.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its LoadListener for more rows when it is scrolled down to its last
 * row, unless a load is already running (setLoading).
 */
public class AutoLoadRecyclerView extends RecyclerView {

    private LoadListener loadListener;
    private boolean loading;

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || loading || loadListener == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        // GridLayoutManager passes this test, as it extends LinearLayoutManager; any other
        // manager, or none, never loads.
        if (manager instanceof LinearLayoutManager && adapter != null) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // Example: with 20 rows, last visible position 19 meets 20 - 1 and loads. With no rows
            // both sides are -1, so the test passes too.
            if (last >= adapter.getItemCount() - 1) {
                loadListener.onLoad();
            }
        }
    }

    public interface LoadListener {
        void onLoad();
    }
}
