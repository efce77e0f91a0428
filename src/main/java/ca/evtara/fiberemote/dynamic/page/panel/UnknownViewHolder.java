/*
 * Fallback holder whose only binding writes the panel's simple class name into a text view, so an
 * unhandled panel type is visible on screen.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * View holder for panels that have no associated view type.
 */
public class UnknownViewHolder extends PanelViewHolder<Panel>
{
    @BindView(R.id.view_holder_unknown_text_item)
    TextView text;

    @Override
    protected void doBind(Panel panel, SCRATCHSubscriptionManager bindSubscriptionManager, NavigationService navigationService)
    {
        // getSimpleName gives the class name without its package, for example SingleRowPanel.
        text.setText("No view type associated for instance " + panel.getClass().getSimpleName());
    }

    /**
     * Nothing to reset here, because every bind overwrites the text.
     */
    @Override
    protected void doUnbind()
    {

    }

    protected UnknownViewHolder()
    {
        super(null);
    }
}
