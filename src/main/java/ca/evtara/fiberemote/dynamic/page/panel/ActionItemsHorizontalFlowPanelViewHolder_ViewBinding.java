/*
 * Binds the action items holder's view animator field, after the parent horizontal flow binding
 * has bound its own fields through super. A missing or mistyped view_animator makes construction
 * throw.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.ViewAnimator;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ActionItemsHorizontalFlowPanelViewHolder_ViewBinding extends HorizontalFlowPanelViewHolder_ViewBinding
{
    private ActionItemsHorizontalFlowPanelViewHolder target;

    public ActionItemsHorizontalFlowPanelViewHolder_ViewBinding(ActionItemsHorizontalFlowPanelViewHolder target, View source)
    {
        super(target, source);

        this.target = target;

        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    }
}
