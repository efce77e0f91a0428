/*
 * Shows a fixed critic header in a panel cell: all its content comes from the inflated
 * item_cell_critic_header layout, so binding and unbinding do nothing and the holder keeps no view
 * fields.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.card.sections.cell.subsection.CriticSubSectionHeader;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class CriticSubSectionHeaderViewHolder extends PanelViewHolder<CriticSubSectionHeader> {

    /**
     * Inflated without being attached; parent only supplies the context and layout params.
     */
    public static CriticSubSectionHeaderViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_critic_header, parent, false);
        return new CriticSubSectionHeaderViewHolder(view);
    }

    /**
     * No ButterKnife.bind call is needed, because the class declares no bound views.
     */
    private CriticSubSectionHeaderViewHolder(View view) {
        super(view);
    }

    @Override
    protected void doBind(CriticSubSectionHeader criticSubSectionHeader, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        // Nothing to bind
    }

    @Override
    protected void doUnbind() {
        // Nothing to unbind
    }
}
