package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * When the theme enables an adaptive grid, the span count is chosen from the RecyclerView's width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;
    /**
     * A weak reference so a detached RecyclerView is not kept alive. It is cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * The count given to the constructor, where every adaptive search starts.
     */
    private final int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        requestedSpanCount = spanCount;
    }

    /**
     * Computes the span count whose item width comes closest to the reference width.
     * Possible span count range: spanCount+0..8
     */
    protected final int computeSpanCount(int spanCount) {
        final RecyclerView recyclerView;
        if ((recyclerView = recyclerViewRef.get()) == null) {
            return spanCount;
        } else if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        final Context context = recyclerView.getContext();
        if (ThemeUtils.isAdaptiveGrid(context)) {
            final int recyclerViewWidth = recyclerView.getWidth();
            int spanCnt = spanCount;
            final int referenceWidth = ThemeUtils.getGridReferenceWidth(context);
            // For example, a reference width of 1200 with 3 spans targets 400 px items.
            final int preferredItemSize = referenceWidth / spanCnt;
            int delta;
            int lastDelta = Integer.MAX_VALUE;
            int bestSpanCount = spanCnt;
            int minDelta = Integer.MAX_VALUE;
            // Only counts from spanCount up to spanCount+8 are tried, so the count never falls
            // below it, and spanCount must be at least 1. The search stops once delta rises. For
            // example, a width of 1700 gives deltas 166, 25, 60 for 3, 4, 5 spans, so 4 is chosen.
            for (int i = 0, spanCntRange = 9; i < spanCntRange; i++) {
                spanCnt = spanCount + i;
                delta = Math.abs(recyclerViewWidth / spanCnt - preferredItemSize);
                if (delta < minDelta) {
                    minDelta = delta;
                    bestSpanCount = spanCnt;
                } else if (delta > lastDelta) {
                    // we have the best span count
                    break;
                }
                lastDelta = delta;
            }
            return bestSpanCount;
        } else {
            recyclerView.getWidth();
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the applied count.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final View view = this.recyclerView;
            // remove this listener
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // Applied through the RecyclerView's current layout manager, starting from the count
            // given to this manager.
            layoutManager.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
