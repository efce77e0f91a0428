/*
 * Shows the sub-section's not-available message in a single TextView: doBind sets the text from
 * getNotAvailableText, and doUnbind clears it so a reused cell does not show the previous message.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DataNotAvailableTextSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class DataNotAvailableTextSubSectionViewHolder extends PanelViewHolder<DataNotAvailableTextSubSection> {

    @BindView(R.id.data_not_available)
    TextView dataNotAvailable;

    /**
     * Inflates item_cell_data_not_available without attaching it, leaving attachment to whoever
     * owns parent.
     */
    public static DataNotAvailableTextSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_data_not_available, parent, false);
        return new DataNotAvailableTextSubSectionViewHolder(view);
    }

    /**
     * ButterKnife.bind fills dataNotAvailable once per holder, so doBind and doUnbind can use the
     * field directly on every reuse.
     */
    private DataNotAvailableTextSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(DataNotAvailableTextSubSection dataNotAvailableTextSubSection, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        dataNotAvailable.setText(dataNotAvailableTextSubSection.getNotAvailableText());
    }

    @Override
    protected void doUnbind() {
        dataNotAvailable.setText(null);
    }
}
