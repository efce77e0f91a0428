package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.virginmobile.tv.android.R;

/**
 * In a horizontal grid filled column by column, the last item may share the last column with the
 * second to last, which has the flow spacing after it. The last item then gets the same spacing,
 * so the column ends evenly.
 */
public class HFlowSecondToLastSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int rightSpace;

    public HFlowSecondToLastSpaceItemDecoration(Resources resources) {
        rightSpace = resources.getDimensionPixelSize(R.dimen.flow_panel_element_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        boolean isLastItem = adapter != null && position >= 1 && position == adapter.getItemCount() - 1;
        if (isLastItem && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() > 0) {
            outRect.right = rightSpace;
        }
    }
}
