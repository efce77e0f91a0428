/*
 * View holder that shows a TextPanel's title in one text view. newInstance inflates the layout
 * without attaching it, the binding fills the text field, doBind writes the title, and doUnbind
 * blanks it.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.TextPanel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TextPanelViewHolder extends PanelViewHolder<TextPanel>
{
    @BindView(R.id.view_holder_text_panel)
    TextView text;

    public static TextPanelViewHolder newInstance(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_text_panel, parent, false);
        return new TextPanelViewHolder(view);
    }

    public TextPanelViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void doBind(TextPanel model, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService)
    {
        // The title is read once and is not observed, so the view shows the value it had at bind
        // time.
        text.setText(model.getTitle());
    }

    @Override
    protected void doUnbind()
    {
        // Setting the text to null stops a recycled holder from showing the previous panel's
        // title.
        text.setText(null);
    }
}
