/*
 * Variant of the horizontal panel holder that inflates the same layout but starts its ViewAnimator
 * at the large SDTV content height.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;

import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;

public class LargeHorizontalFlowPanelViewHolder extends HorizontalFlowPanelViewHolder {

    public static LargeHorizontalFlowPanelViewHolder newInstance(ViewGroup parent, ImageFlowBinder imageFlowBinder) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_horizontal_flow_panel, parent, false);
        return new LargeHorizontalFlowPanelViewHolder(rootView, imageFlowBinder);
    }

    /**
     * Bound to the same view id as the superclass field, so both fields refer to the one
     * ViewAnimator.
     */
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    private LargeHorizontalFlowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder) {
        super(itemView, imageFlowBinder);
        // The height is set once here; adjustHeight during a later bind can still replace it for
        // content item types without a horizontal item layout.
        ViewGroup.LayoutParams layoutParams = viewAnimator.getLayoutParams();
        layoutParams.height = itemView.getResources().getDimensionPixelSize(R.dimen.flow_panel_sdtv_large_content_height);
        viewAnimator.setLayoutParams(layoutParams);
    }
}
