/*
 * Extends the programs fragment but overrides createNewCellsAdapter to build a
 * RecordingsCellsAdapter, which is given no DateProvider. setupComponent injects this subclass
 * type rather than its parent.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.card.sections.cell.adapter.RecordingsCellsAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class RecordingsCellsCardSectionFragment extends ProgramsCellsCardSectionFragment {
    public static Fragment newInstance() {
        return new RecordingsCellsCardSectionFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected CellsAdapter createNewCellsAdapter(SCRATCHSubscriptionManager subscriptionManager, SectionLoader sectionLoader, List<Cell> cells, Bundle savedInstanceState) {
        // The saved state is ignored, and the inherited dateProvider field is not passed to this
        // adapter.
        return new RecordingsCellsAdapter(subscriptionManager, sectionLoader, cells);
    }
}
