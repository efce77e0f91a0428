/*
 * View holder for an ActionPanel. newInstance inflates the layout and wraps it, the binding fills
 * the message and button fields from that view, and doBind connects the model's label and button
 * to those widgets through MetaViewBinder. Both connections are registered with the subscription
 * manager that is passed in, and doUnbind does no clearing of its own.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.ActionPanel;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ActionPanelViewHolder extends PanelViewHolder<ActionPanel>
{
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.button)
    Button button;

    public static ActionPanelViewHolder newInstance(ViewGroup parent)
    {
        // Passing false for attach keeps the view out of the parent while still using the parent's
        // layout parameters; adding it is left to the caller.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_action_panel, parent, false);
        return new ActionPanelViewHolder(view);
    }

    public ActionPanelViewHolder(View itemView)
    {
        super(itemView);
    }


    @Override
    protected void doBind(ActionPanel model, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService)
    {
        // Both bindings receive the same subscription manager, so they last until that manager is
        // disposed.
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, message, model.message(), subscriptionManager);
        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, button, model.actionButton(), subscriptionManager);
    }

    @Override
    protected void doUnbind()
    {

    }
}
