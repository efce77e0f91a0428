/*
 * Poster variant of the horizontal flow panel holder. It inflates the same flow panel layout and
 * only changes the view animator's height to the poster content height from resources.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;

import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;

public class PosterHorizontalFlowPanelViewHolder extends HorizontalFlowPanelViewHolder
{
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    public static PosterHorizontalFlowPanelViewHolder newInstance(ViewGroup parent, ImageFlowBinder imageFlowBinder)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_horizontal_flow_panel, parent, false);
        return new PosterHorizontalFlowPanelViewHolder(view, imageFlowBinder);
    }

    public PosterHorizontalFlowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder)
    {
        super(itemView, imageFlowBinder);
        // viewAnimator is already set here, because the base constructor runs ButterKnife binding,
        // which uses this class's generated binding.
        ViewGroup.LayoutParams layoutParams = viewAnimator.getLayoutParams();
        // The height comes from a dimension resource, converted to whole pixels for the current
        // screen density.
        layoutParams.height = itemView.getResources().getDimensionPixelSize(R.dimen.flow_panel_poster_content_height);
        viewAnimator.setLayoutParams(layoutParams);
    }
}
