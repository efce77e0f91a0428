/*
 * A cells card-section fragment that supplies a VodAssetCellsAdapter and carries that adapter's
 * header list across state saving. The same headers list the adapter receives is the one written
 * under STATE_HEADERS. createNewCellsAdapter swaps in the saved list when a saved bundle is
 * present.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.card.sections.cell.adapter.VodAssetCellsAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class OnDemandCellsCardSectionFragment extends CellsCardSectionFragment {

    private ArrayList<String> headers = new ArrayList<>();

    public static Fragment newInstance() {
        return new OnDemandCellsCardSectionFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected CellsAdapter createNewCellsAdapter(SCRATCHSubscriptionManager subscriptionManager, SectionLoader sectionLoader, List<Cell> cells, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring from the saved bundle hands the adapter the headers saved before
            // recreation, instead of the fresh empty list.
            headers = savedInstanceState.getStringArrayList("STATE_HEADERS");
        }
        return new VodAssetCellsAdapter(subscriptionManager, sectionLoader, cells, headers);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field's current list, which is the instance given to the adapter unless a
        // restore replaced it.
        outState.putStringArrayList("STATE_HEADERS", headers);
    }
}
