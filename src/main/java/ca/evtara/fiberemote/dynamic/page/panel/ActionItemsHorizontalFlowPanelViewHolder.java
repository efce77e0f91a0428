/*
 * View holder for a horizontal flow panel of action items. It uses the shared horizontal flow
 * panel layout and, right after the parent constructor, sets the view animator's height to the
 * action item height.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;

import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;

public class ActionItemsHorizontalFlowPanelViewHolder extends HorizontalFlowPanelViewHolder
{
    /**
     * The constructor reads this field right after super returns, so it must already be bound by
     * then.
     */
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    /**
     * Creates a new instance of this class with a new view created with
     * the same context as in the parent {@code viewGroup}
     */
    public static ActionItemsHorizontalFlowPanelViewHolder newInstance(ViewGroup viewGroup, ImageFlowBinder imageFlowBinder)
    {
        // The parent is passed only so the inflated root gets layout params suited to it;
        // attachToRoot is false because the recycler view adds the item itself.
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_horizontal_flow_panel, viewGroup, false);
        return new ActionItemsHorizontalFlowPanelViewHolder(itemView, imageFlowBinder);
    }

    public ActionItemsHorizontalFlowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder) {
        super(itemView, imageFlowBinder);
        ViewGroup.LayoutParams layoutParams = viewAnimator.getLayoutParams();
        // Only the height changes and the layout's width stays. The params are set again so the
        // new height applies on the next layout.
        layoutParams.height = itemView.getResources().getDimensionPixelSize(R.dimen.action_item_height);
        viewAnimator.setLayoutParams(layoutParams);
    }
}
