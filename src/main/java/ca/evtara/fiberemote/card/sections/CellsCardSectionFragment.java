/*
 * Abstract base for card sections that list cells in a RecyclerView. In onViewCreated it asks the
 * subclass for an adapter over the cells list, then adds a linear layout manager, sticky headers
 * and dividers. The cells list is created once per fragment instance, so each new view's adapter
 * gets the same list object. A data observer clears the cached sticky headers whenever the adapter
 * reports a full change.
 */
package ca.evtara.fiberemote.card.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.card.sections.cell.adapter.CellsAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class CellsCardSectionFragment extends BaseSupportV4Fragment
{
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private List<Cell> cells = new ArrayList<>();
    private CellsAdapter cellsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_card_section_list, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager viewSubscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, viewSubscriptionManager);
        // The adapter is created after super.onViewCreated and before any decoration, because the
        // sticky-header decoration is built from it.
        cellsAdapter = createNewCellsAdapter(viewSubscriptionManager, getSectionLoader(), cells, savedInstanceState);
        recyclerView.setAdapter(cellsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(cellsAdapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new SimpleVerticalDividerItemDecoration(view.getContext()));
        // Only onChanged is handled, so item-range notifications leave the cached sticky headers
        // in place.
        cellsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                headersDecor.invalidateHeaders();
            }
        });

    }

    /**
     * Subclasses build the adapter from the view's subscription manager, the section loader, the
     * shared cells list and the saved state, which may be null.
     */
    protected abstract CellsAdapter createNewCellsAdapter(final SCRATCHSubscriptionManager viewSubscriptionManager,
                                               final SectionLoader sectionLoader,
                                               final List<Cell> cells,
                                               final Bundle savedInstanceState);

}
