package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.card.sections.cell.adapter.ProgramsCellsAdapter;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

import javax.inject.Inject;

/**
 * A cells card-section fragment that builds a ProgramsCellsAdapter and gives it an injected
 * DateProvider along with the subscription manager, section loader and cells.
 * RecordingsCellsCardSectionFragment extends this class and replaces the adapter.
 */
public class ProgramsCellsCardSectionFragment extends CellsCardSectionFragment {

    /**
     * Package-private so the injector can set it. The adapter receives whatever this field holds
     * when createNewCellsAdapter runs, so injection has to have happened by then.
     */
    @Inject
    DateProvider dateProvider;

    public static Fragment newInstance() {
        return new ProgramsCellsCardSectionFragment();
    }

    @Override
    protected CellsAdapter createNewCellsAdapter(SCRATCHSubscriptionManager subscriptionManager, SectionLoader sectionLoader, List<Cell> cells, Bundle savedInstanceState) {
        return new ProgramsCellsAdapter(subscriptionManager, dateProvider, sectionLoader, cells);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
