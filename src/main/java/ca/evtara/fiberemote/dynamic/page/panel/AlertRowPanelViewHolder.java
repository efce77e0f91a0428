/*
 * Shows an alert panel as a row with an icon, a message and a line of buttons. doBind ties the
 * icon and message to the panel's values and listens to the panel's button list. Each list it
 * receives rebuilds the buttons container from scratch, with one equally wide Button per entry.
 * Every binding hangs off the bind subscription manager, which leaves doUnbind empty.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

class AlertRowPanelViewHolder extends PanelViewHolder<AlertPanel>
{
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;

    /**
     * Private so holders can only be made through newInstance, which supplies a view inflated from
     * the alert panel layout.
     */
    private AlertRowPanelViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * Creates a new instance of this class with a new view created with
     * the same context as in the parent {@code viewGroup}
     */
    public static PanelViewHolder newInstance(ViewGroup viewGroup)
    {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_alert_panel, viewGroup, false);
        return new AlertRowPanelViewHolder(itemView);
    }

    @Override
    protected void doUnbind()
    {
        // nothing to do here for now
    }

    /**
     * Each button's binding uses the child manager of the list it was built from rather than
     * bindSubscriptionManager, which ties it to that one emission of the list.
     */
    @Override
    protected void doBind(AlertPanel panel, SCRATCHSubscriptionManager bindSubscriptionManager, final NavigationService navigationService)
    {
        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
        MetaViewBinderImageViewKt.bindMetaImage(metaViewBinder, icon, panel.icon(), bindSubscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(metaViewBinder, message, panel.message(), bindSubscriptionManager);

        panel.buttons().subscribeWithChildSubscriptionManager(bindSubscriptionManager, ((buttons, childSubscriptionManager) -> {
            // Old buttons are removed first so a new list replaces them instead of adding to them;
            // an empty list leaves the container empty.
            buttonsContainer.removeAllViews();
            for (MetaButton button : buttons) {
                Context context = itemView.getContext();
                Button buttonView = new Button(context);
                
                int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.large_button_height);
                // A width of 0 with weight 1 makes the buttons share the container width equally.
                // With two buttons, each gets half of it minus its start and end spacing.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
                buttonParams.setMarginStart(itemView.getResources().getDimensionPixelSize(R.dimen.alert_panel_buttons_spacing));
                buttonParams.setMarginEnd(itemView.getResources().getDimensionPixelSize(R.dimen.alert_panel_buttons_spacing));
                buttonView.setLayoutParams(buttonParams);
                // Turning off caps keeps the label's own casing, and clearing padding stops
                // default button padding from eating into the fixed height.
                buttonView.setAllCaps(false);
                buttonView.setPadding(0, 0, 0, 0);
                MetaViewBinderButtonKt.bindAlternativeLookMetaButton(MetaViewBinder.INSTANCE, buttonView, button, childSubscriptionManager);

                buttonsContainer.addView(buttonView);
            }
        }));
    }
}
