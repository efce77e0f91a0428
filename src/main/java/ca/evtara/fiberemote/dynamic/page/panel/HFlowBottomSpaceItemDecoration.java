package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.virginmobile.tv.android.R;

/**
 * In a horizontal grid of several rows, adds the flow spacing under every item except those of the
 * last row, so the rows are apart and the panel has no bottom gap.
 */
public class HFlowBottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpace;

    public HFlowBottomSpaceItemDecoration(Resources resources) {
        bottomSpace = resources.getDimensionPixelSize(R.dimen.flow_panel_element_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            if (spanIndex >= 0 && spanIndex < spanCount - 1) {
                outRect.bottom = bottomSpace;
            }
        }
    }
}
