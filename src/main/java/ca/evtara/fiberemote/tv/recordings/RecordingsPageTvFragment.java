/*
 * Shows the recordings page of a series in a vertical grid: the series item, each section followed
 * by its rows, and a footer. onCreate builds the page controller from the route argument, then a
 * compilation controller on top of it. onViewCreated attaches both to the view's subscription
 * manager. Each time the series item or the sections change, it replaces the whole list and hides
 * the background overlay that covered the grid.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPageController;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseTvFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The recordings of a series: the series information, then each section of episodes with its
 * header, and a footer. The background overlay covers the screen until the recordings are known.
 */
public class RecordingsPageTvFragment extends BaseTvFragment
{
    /**
     * newInstance stores the route under this key, and onCreate reads it with requireArguments,
     * which throws if the fragment has no arguments.
     */
    private static final String ARG_PAGE_ROUTE = "ARG_PAGE_ROUTE";

    @Inject
    ControllerFactory controllerFactory;

    @BindView(R.id.playback_fragment_background)
    View overlay;

    private RecordingsPageController recordingsPageController;
    private TvCompilationController tvCompilationController;

    public static RecordingsPageTvFragment newInstance(String pageRoute)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PAGE_ROUTE, pageRoute);
        RecordingsPageTvFragment fragment = new RecordingsPageTvFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentTvComponent component)
    {
        component.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast assumes the factory returns a RecordingsPageController for this route; any
        // other controller type throws a ClassCastException.
        recordingsPageController = (RecordingsPageController) controllerFactory.newPageControllerForRoute(requireArguments().getString(ARG_PAGE_ROUTE));
        tvCompilationController = controllerFactory.newTvCompilationControllerForRecordingsPageController(recordingsPageController);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tv_recordings_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // attach returns a cancelable that the manager keeps, so both controllers detach when the
        // view is destroyed.
        subscriptionManager.add(recordingsPageController.attach());
        subscriptionManager.add(tvCompilationController.attach());

        ArrayObjectAdapter itemsAdapter = new ArrayObjectAdapter(new RecordingsPagePresenterSelector(subscriptionManager));
        VerticalGridView gridView = findOrAddGridView(view);
        gridView.setAdapter(new ItemBridgeAdapter(itemsAdapter));
        // The overlay is shown again each time the view is created and stays until the first
        // combined value arrives.
        overlay.setVisibility(View.VISIBLE);

        new SCRATCHObservableCombinePair<>(recordingsPageController.getPage().seriesContentItem(), tvCompilationController.sections())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, seriesAndSections -> {
                    // setItems replaces the whole list; with no diff callback, every change
                    // rebuilds all the rows.
                    itemsAdapter.setItems(buildItems(seriesAndSections.first(), seriesAndSections.second()), null);
                    overlay.setVisibility(View.GONE);
                });
    }

    /**
     * The page layout may hold the grid itself; when it holds only the background overlay, the grid
     * is added under it so that the overlay still covers the rows while they load.
     */
    private static VerticalGridView findOrAddGridView(View view)
    {
        VerticalGridView gridView = view.findViewById(R.id.browse_grid);
        if (gridView == null)
        {
            gridView = new VerticalGridView(view.getContext());
            gridView.setId(R.id.browse_grid);
            ((ViewGroup) view).addView(gridView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return gridView;
    }

    private static List<Object> buildItems(ContentItem seriesContentItem, List<TvCompilationController.Section> sections)
    {
        // With two sections of 3 rows each, the list holds 1 + (1 + 3) * 2 + 1 = 10 items; with no
        // sections, it holds only the series item and the footer.
        List<Object> items = new ArrayList<>();
        items.add(seriesContentItem);
        for (TvCompilationController.Section section : sections)
        {
            items.add(section);
            items.addAll(section.getRows());
        }
        items.add(new RecordingPageFooter());
        return items;
    }
}
