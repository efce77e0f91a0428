/*
 * Item decoration that adds a fixed right gap, read from the flow panel element margin dimension,
 * after every item of a horizontal list except the last.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.virginmobile.tv.android.R;

public class HFlowItemDecoration extends RecyclerView.ItemDecoration {

    private final int rightSpace;

    public HFlowItemDecoration(Resources resources) {
        rightSpace = resources.getDimensionPixelSize(R.dimen.flow_panel_element_margin);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs an attached adapter. With three items, positions 0 and 1 get the gap and position
        // 2 gets none.
        int position = parent.getChildAdapterPosition(view);
        boolean isLastItem = position == parent.getAdapter().getItemCount() - 1;

        if (!isLastItem) {
            outRect.right = rightSpace;
        }
    }
}
