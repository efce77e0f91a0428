/*
 * Generated ButterKnife binding for the poster flow holder: the parent binding sets the inherited
 * fields first, then the view animator is looked up by id.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.ViewAnimator;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PosterHorizontalFlowPanelViewHolder_ViewBinding extends HorizontalFlowPanelViewHolder_ViewBinding
{
    private PosterHorizontalFlowPanelViewHolder target;

    public PosterHorizontalFlowPanelViewHolder_ViewBinding(PosterHorizontalFlowPanelViewHolder target, View source)
    {
        super(target, source);

        this.target = target;

        // A required lookup, so a layout without this id fails here instead of leaving a null
        // field.
        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    }
}
