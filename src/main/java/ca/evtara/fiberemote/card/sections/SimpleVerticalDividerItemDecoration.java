/*
 * Decorates a RecyclerView by painting one copy of a drawable under every visible child, spanning
 * the list's padded width minus a margin on each side.
 */
package ca.evtara.fiberemote.card.sections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.virginmobile.tv.android.R;

/**
 * Draws a divider line below each child, inset horizontally by the divider margin
 */
public class SimpleVerticalDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private final Drawable dividerDrawable;
    private final int dividerMargin;

    /**
     * Loads the divider drawable and margin once from resources; each draw pass reuses both,
     * moving the single drawable with setBounds for every child.
     */
    public SimpleVerticalDividerItemDecoration(Context context)
    {
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.card_subsection_vertical_line_divider);
        this.dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.list_divider_margin);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        // Horizontal bounds are the same for every child: for example, width 1080, both paddings 0
        // and margin 16 give left 16 and right 1064.
        int left = parent.getPaddingLeft() + this.dividerMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - this.dividerMargin;
        
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.dividerDrawable.getIntrinsicHeight();

            this.dividerDrawable.setBounds(left, top, right, bottom);
            this.dividerDrawable.draw(canvas);
        }
    }
}
