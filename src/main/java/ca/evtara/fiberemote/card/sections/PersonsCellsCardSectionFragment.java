/*
 * A cells card-section fragment whose only specialisation is its adapter. createNewCellsAdapter
 * builds a PersonsCellAdapter over the given cells and ignores savedInstanceState. setupComponent
 * injects this exact type through the fragment component.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.card.sections.cell.adapter.PersonsCellAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class PersonsCellsCardSectionFragment extends CellsCardSectionFragment {
    public static Fragment newInstance() {
        return new PersonsCellsCardSectionFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected CellsAdapter createNewCellsAdapter(SCRATCHSubscriptionManager subscriptionManager, SectionLoader sectionLoader, List<Cell> cells, Bundle savedInstanceState) {
        return new PersonsCellAdapter(subscriptionManager, sectionLoader, cells);
    }
}
