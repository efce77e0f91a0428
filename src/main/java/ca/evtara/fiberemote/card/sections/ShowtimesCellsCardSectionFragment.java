/*
 * A cells card-section fragment that builds a ShowtimeCellsAdapter from an injected DateProvider
 * together with the subscription manager, section loader and cells. It is structured like the
 * programs fragment, but it extends the base cells fragment directly.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.card.sections.cell.adapter.ShowtimeCellsAdapter;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

import javax.inject.Inject;

public class ShowtimesCellsCardSectionFragment extends CellsCardSectionFragment {

    @Inject
    DateProvider dateProvider;

    public static Fragment newInstance() {
        return new ShowtimesCellsCardSectionFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected CellsAdapter createNewCellsAdapter(SCRATCHSubscriptionManager subscriptionManager, SectionLoader sectionLoader, List<Cell> cells, Bundle savedInstanceState) {
        // The DateProvider comes first here, unlike the programs adapter where it follows the
        // subscription manager.
        return new ShowtimeCellsAdapter(dateProvider, subscriptionManager, sectionLoader, cells);
    }
}
