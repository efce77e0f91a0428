/*
 * Shows a dynamic page of panels in a list and switches between a loading view, the list and a
 * placeholder. The page reaches the fragment through a shared holder, keyed by an int in the
 * arguments. onCreate turns the page into a page controller and builds the adapter and listeners,
 * which outlive the view. onViewCreated wires the list, creates a reception manager that splits
 * incoming panels using the operation queue, and starts a fetch session. The session's three
 * events (new panel, placeholder, invalidation) are handled on the UI thread. Split panel lists
 * come back through the reception manager's event and replace the adapter data, and an
 * invalidation swaps in a fresh manager.
 */
package ca.evtara.fiberemote.dynamic.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import javax.inject.Inject;

import butterknife.BindView;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPageController;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.databinding.FragmentPanelsPageBinding;
import ca.evtara.fiberemote.dynamic.FetchPanelsSession;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolderFactory;
import ca.evtara.fiberemote.dynamic.page.panel.PanelsAdapter;
import ca.evtara.fiberemote.dynamic.util.AsynchronousPanelReceptionManager;
import ca.evtara.fiberemote.dynamic.util.VerticalFlowPanelSplitterImpl;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderAnalyticsAwareFragment;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.view.FibeSwipeRefreshLayout;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderPagePlaceHolderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PanelsPageFragment extends BaseContentWithHeaderAnalyticsAwareFragment
{
    /**
     * These indexes select children of the view animator, so they must match the order of its
     * children in the fragment_panels_page layout; showLoading, showContent and
     * showPagePlaceholder are their only users.
     */
    private static final int ANIMATOR_CHILD_LOADING = 0;
    private static final int ANIMATOR_CHILD_PAGE_CONTENT = 1;
    private static final int ANIMATOR_CHILD_PAGE_PLACE_HOLDER = 2;
    /**
     * ARG_PANELS_PAGE holds an int key into PanelsPageHolder rather than the page itself;
     * onSaveInstanceState writes a new key under the same name.
     */
    private static final String ARG_PANELS_PAGE = "ARG_PANELS_PAGE";
    private static final String ARG_SHOW_HEADER = "ARG_SHOW_HEADER";
    private static final String ARG_HEADER_DESCRIPTION = "ARG_HEADER_DESCRIPTION";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toggle_page_content_switch_left)
    TextView toggleButtonLeft;
    @BindView(R.id.toggle_page_content_switch_right)
    TextView toggleButtonRight;
    @BindView(R.id.layout_toggle_page_content_switch)
    View togglePageContentSwitch;
    @BindView(R.id.no_data_view)
    PagePlaceHolderView pagePlaceHolderView;
    @BindView(R.id.refresh_layout)
    FibeSwipeRefreshLayout refreshLayout;
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    /**
     * Receives the page toolbar and the view subscription manager in onViewCreated.
     */
    private FragmentPanelsPageBinding binding;
    /**
     * Injected fields are package-private so PanelsPageFragment_MembersInjector, in the same
     * package, can assign them.
     */
    @Inject
    ControllerFactory controllerFactory;
    @Inject
    NavigationService navigationService;
    @Inject
    SCRATCHOperationQueue operationQueue;
    private String headerDescription;
    /**
     * Filled by the FetchPanelsSession created in setupPanels and observed on the UI thread queue;
     * the pair's Boolean is forwarded to the reception manager along with its panel.
     */
    private final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailableEvent = SCRATCHObservables.event();
    private final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholderEvent = SCRATCHObservables.event();
    private final SCRATCHEvent<SCRATCHNoContent> pageInvalidateEvent = SCRATCHObservables.event();
    private boolean isHeaderVisible;
    /**
     * Transient; the page survives state saving only through its key in PanelsPageHolder.
     */
    private transient PanelsPage panelsPage;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private RecyclerView.OnScrollListener onScrollListener;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private RecyclerView.AdapterDataObserver headersDataObserver;
    /**
     * Set in onViewCreated and read by adapterDataObserver; adapter updates come only from
     * handlers subscribed after it is set.
     */
    private LinearLayoutManager linearLayoutManager;
    private PanelsPageController pageController;
    private PanelsAdapter pageDataAdapter;
    private VerticalFlowPanelSplitterImpl panelSplitter;
    /**
     * Replaced by resetReceptionManager on each invalidation; newPanelListEventSubscription is its
     * current list subscription and is cancelled together with it.
     */
    private AsynchronousPanelReceptionManager panelReceptionManager;
    private SCRATCHObservableToken newPanelListEventSubscription;

    /**
     * Stores the page in the process-wide PanelsPageHolder and puts only the returned int key into
     * the arguments, so the page is read back in onCreate from the holder and not from the Bundle.
     */
    public static PanelsPageFragment newInstance(PanelsPage page, boolean isHeaderVisible, String headerDescription)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PANELS_PAGE, PanelsPageHolder.sharedInstance().put(page));
        bundle.putBoolean(ARG_SHOW_HEADER, isHeaderVisible);
        bundle.putString(ARG_HEADER_DESCRIPTION, headerDescription);
        PanelsPageFragment fragment = new PanelsPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo()
    {
        return NavigationSection.DYNAMIC_PAGE;
    }

    @Override
    protected boolean isSubNavigation()
    {
        return true;
    }

    @Override
    protected String getHeaderTitle()
    {
        // Reads the title through pageController, so the header methods work only after onCreate
        // has created the controller.
        return pageController.getPage().getTitle();
    }

    @Override
    protected SCRATCHObservable<String> headerTitle()
    {
        return pageController.getTitleObservable();
    }

    @Override
    protected String getHeaderDescription()
    {
        // Falls back to the localized application name when newInstance was given no description.
        return StringUtils.defaultString(headerDescription, TiCoreLocalizedStrings.APPLICATION_NAME.get());
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        isHeaderVisible = getArguments().getBoolean(ARG_SHOW_HEADER, false);
        headerDescription = getArguments().getString(ARG_HEADER_DESCRIPTION);
        // getInt gives 0 when the key is absent, and the holder may return null for an unknown
        // key; the null page case is handled at the end of this method.
        Integer pageHolderKey = getArguments().getInt(ARG_PANELS_PAGE);
        this.panelsPage = PanelsPageHolder.sharedInstance().get(pageHolderKey);
        pageController = (PanelsPageController) controllerFactory.newPageControllerForPage(panelsPage);
        // Pull-to-refresh on either the list or the placeholder asks the page to refresh, then
        // clears both spinners after a fixed 2000 ms whether or not new data has arrived;
        // onNewPagePlaceHolder may stop the list spinner sooner.
        onRefreshListener = () -> {
            pageController.getPage().refresh();
            pagePlaceHolderView.postDelayed(() -> {
                refreshLayout.setRefreshing(false);
                pagePlaceHolderView.setRefreshing(false);
            }, 2000);
        };
        // Image requests are paused while the list settles after a fling and resumed when it is
        // idle or being dragged, so fast scrolling does not start loads for rows that only pass
        // by.
        onScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                Context context = recyclerView.getContext();
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    GoImageLoader.resumeRequests(context);
                }
                else
                {
                    GoImageLoader.pauseRequests(context);
                }
            }
        };
        // An insert starting at position 0 scrolls the list back to the top; inserts further down
        // keep the current scroll position.
        adapterDataObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                super.onItemRangeInserted(positionStart, itemCount);
                if (positionStart == 0)
                {
                    linearLayoutManager.scrollToPosition(0);
                }
            }
        };
        // The adapter and its observer are built here, not in onViewCreated, so they survive view
        // recreation; the observer is unregistered only in onDestroy.
        this.pageDataAdapter = new PanelsAdapter(new ArrayList<>(), subscriptionManager, navigationService, getPanelViewHolderFactory());
        this.pageDataAdapter.registerAdapterDataObserver(adapterDataObserver);
        // Without a page nothing can be shown, so the hosting activity is finished and restarted
        // with its own intent to load the data again.
        if (panelsPage == null)
        {
            // No data for this fragment, reload data
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.finish();
                startActivity(activity.getIntent());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Stores the page under a new holder key so a recreated fragment can fetch it in onCreate.
        outState.putInt(ARG_PANELS_PAGE, PanelsPageHolder.sharedInstance().put(panelsPage));
        super.onSaveInstanceState(outState);
    }

    @NonNull
    protected PanelViewHolderFactory getPanelViewHolderFactory()
    {
        // Protected so subclasses can supply another view holder factory; images bind through a
        // binder tied to this fragment.
        return new PanelViewHolderFactory(ImageFlowBinderFactory.newImageFlowBinder(this));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_panels_page, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager viewSubscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, viewSubscriptionManager);

        AutomationTestableBinder.bindAutomationTestable(pageController.getPage(), view, viewSubscriptionManager);
        // header comes from the base class and may be null; it is shown only when requested in
        // newInstance.
        if (header != null)
        {
            header.setVisibility(isHeaderVisible ? View.VISIBLE : View.GONE);
        }

        PanelsPage page = pageController.getPage();

        // The same listener serves both the list and the placeholder view, so either can trigger
        // the refresh.
        refreshLayout.setOnRefreshListener(onRefreshListener);
        pagePlaceHolderView.setOnRefreshListener(onRefreshListener);
        linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(pageDataAdapter);
        recyclerView.addOnScrollListener(onScrollListener);
        // Keeps up to 30 off-screen rows bound before they are recycled.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The splitter must exist before createReceptionManager, which hands it to the new
        // manager; it reads the display through getActivity(), so the fragment must be attached
        // here.
        panelSplitter = getVerticalFlowPanelSplitter();

        createReceptionManager(viewSubscriptionManager);

        // The decoration draws the adapter's section headers pinned at the top and caches them,
        // hence the observer below that invalidates them.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(pageDataAdapter);
        recyclerView.addItemDecoration(headersDecor);
        // Invalidate the sticky headers whenever the adapter data changes
        headersDataObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                headersDecor.invalidateHeaders();
            }
        };
        pageDataAdapter.registerAdapterDataObserver(headersDataObserver);

        // setupPanels runs after createReceptionManager because the new-panel handler forwards
        // each panel to panelReceptionManager.
        setupPageOptions(viewSubscriptionManager, page.availablePagesOptions());
        setupPanels(viewSubscriptionManager, page.onPanelsPagerUpdated());

        // The controller attachment is held by the view subscription manager, so it ends with the
        // view.
        viewSubscriptionManager.add(pageController.attach());
        binding.setMetaToolbar(page.toolbar());
        binding.setSubscriptionManager(viewSubscriptionManager);
        // Applies the bindings now rather than on the next frame, so the toolbar is present when
        // the view first shows.
        binding.executePendingBindings();
    }

    @Override
    public void onDestroyView()
    {
        // Only view-scoped listeners are removed here; adapterDataObserver stays because the
        // adapter lives until onDestroy. The null check covers a view destroyed before the headers
        // observer was registered.
        recyclerView.removeOnScrollListener(onScrollListener);
        if (headersDataObserver != null)
        {
            pageDataAdapter.unregisterAdapterDataObserver(headersDataObserver);
            headersDataObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the observer made in onCreate, then drops the listener references held by
        // this fragment.
        pageDataAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        onRefreshListener = null;
        onScrollListener = null;
        adapterDataObserver = null;
        super.onDestroy();
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return DynamicContentAnalyticsPageName.from(pageController.getPage().getTitle());
    }

    /**
     * The toggle row appears only when the page offers options; labels come from items 0 and 1.
     * Selection state follows the group's selected index on the UI thread, so after a tap the
     * buttons change only once the group reports the new index.
     */
    private void setupPageOptions(SCRATCHSubscriptionManager pageSubscriptionManager, final @Nullable RadioGroup pageOptions)
    {
        if (pageOptions != null)
        {
            configureToggleButton(toggleButtonLeft, pageOptions, 0);
            configureToggleButton(toggleButtonRight, pageOptions, 1);
            pageOptions.selectedIndex().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(pageSubscriptionManager, selectedIndex -> {
                toggleButtonLeft.setSelected(selectedIndex == 0);
                toggleButtonRight.setSelected(selectedIndex == 1);
            });
            togglePageContentSwitch.setVisibility(View.VISIBLE);
        }
        else
        {
            togglePageContentSwitch.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected MetaButtonEx getFilterButton()
    {
        return pageController.filterButton();
    }

    /**
     * Wraps the page's pager observable and the three events in one fetch session.
     */
    private void setupPanels(SCRATCHSubscriptionManager pageSubscriptionManager, SCRATCHObservable<Pager<Panel>> allPageList)
    {
        FetchPanelsSession fetchPanelsPageSession = new FetchPanelsSession(
                allPageList,
                newPanelAvailableEvent,
                showPagePlaceholderEvent,
                pageInvalidateEvent
        );

        // Handlers are subscribed before start() so they can see events the session fires as soon
        // as it starts; all run on the UI thread because they touch views and the adapter.
        SCRATCHDispatchQueue uiThreadDispatchQueue = UiThreadDispatchQueue.newInstance();
        this.newPanelAvailableEvent
                .observeOn(uiThreadDispatchQueue)
                .subscribe(pageSubscriptionManager, onNewPanelAvailable());

        // These handlers receive a child subscription manager of pageSubscriptionManager, so
        // whatever they register ends with the view.
        this.showPagePlaceholderEvent.observeOn(uiThreadDispatchQueue).subscribeWithChildSubscriptionManager(pageSubscriptionManager, onNewPagePlaceHolder());
        this.pageInvalidateEvent.observeOn(uiThreadDispatchQueue).subscribeWithChildSubscriptionManager(pageSubscriptionManager, onPageInvalidated());
        // The session's lifetime is tied to the view subscription manager.
        pageSubscriptionManager.add(fetchPanelsPageSession.start());

    }

    @NonNull
    protected VerticalFlowPanelSplitterImpl getVerticalFlowPanelSplitter()
    {
        return new VerticalFlowPanelSplitterImpl(getResources(), getActivity().getWindowManager().getDefaultDisplay());
    }

    private void createReceptionManager(SCRATCHSubscriptionManager pageSubscriptionManager)
    {
        // The AsynchronousPanelReceptionManager receives all panels, splits them
        // and notifies us with the new list to display.
        this.panelReceptionManager = new AsynchronousPanelReceptionManager(panelSplitter, operationQueue);
        pageSubscriptionManager.add(panelReceptionManager);
        // Results are observed on the UI thread because they update the adapter; the token is kept
        // in a field so resetReceptionManager can cancel it.
        newPanelListEventSubscription = panelReceptionManager.newPanelListEvent().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onNewPanelListEvent());
        pageSubscriptionManager.add(newPanelListEventSubscription);
    }

    /**
     * A click only changes the group's selected index; the selected look is applied by the
     * subscription in setupPageOptions.
     */
    private void configureToggleButton(TextView toggleButton, final RadioGroup pageOptions, final int buttonIndex)
    {
        if (toggleButton != null)
        {
            toggleButton.setText(pageOptions.getItemLabel(buttonIndex));
            toggleButton.setOnClickListener(view -> pageOptions.setSelectedIndex(buttonIndex));
        }
    }

    /**
     * Only successful states reach the adapter; any other state is ignored and the current list
     * stays.
     */
    @NonNull
    private SCRATCHObservableCallback<SCRATCHStateData<List<Panel>>> onNewPanelListEvent()
    {
        return (eventTransition, eventData) -> {
            if (eventData.isSuccess())
            {
                handleNewPanels(eventData.getData());
            }
        };
    }

    /**
     * Protected so subclasses can change how a new list is applied; onPageInvalidated also calls
     * it with an empty list.
     */
    protected void handleNewPanels(List<Panel> panels)
    {
        pageDataAdapter.setData(panels);
    }

    @NonNull
    private SCRATCHConsumer<SCRATCHPair<Panel, Boolean>> onNewPanelAvailable()
    {
        // Each panel goes to the reception manager with its flag first; when the flag is true the
        // adapter's noMorePanel is also called, and nextForPanel runs last.
        return panelAndWithMorePanelPair -> {
            Panel panel = panelAndWithMorePanelPair.value0;
            boolean withMorePanel = panelAndWithMorePanelPair.value1;
            panelReceptionManager.receivedNewPanel(panel, withMorePanel);
            if (withMorePanel)
            {
                pageDataAdapter.noMorePanel();
            }
            panelReceptionManager.nextForPanel(panel);
        };
    }

    @NonNull
    private SCRATCHConsumer2<SCRATCHOptional<PagePlaceholder>, SCRATCHSubscriptionManager> onNewPagePlaceHolder()
    {
        return (placeHolderOptional, subscriptionManager) -> {
            // Stops the list spinner in every case; an empty optional shows the list, and a
            // present one fills and shows the placeholder view.
            refreshLayout.setRefreshing(false);

            if (!placeHolderOptional.isPresent())
            {
                showContent();
            }
            else
            {
                PagePlaceholder placeholder = placeHolderOptional.get();
                // Binding uses the child subscription manager given with this event, so its
                // subscriptions end with that manager.
                MetaViewBinderPagePlaceHolderViewKt.bindPlaceHolder(MetaViewBinder.INSTANCE, pagePlaceHolderView, placeholder, subscriptionManager);
                pagePlaceHolderView.setRefreshing(false);
                pagePlaceHolderView.setEnabled(true);
                pagePlaceHolderView.setContentDescription(placeholder.getAccessibilityDescription());
                showPagePlaceholder();
            }
        };
    }

    @NonNull
    private SCRATCHConsumer2<SCRATCHNoContent, SCRATCHSubscriptionManager> onPageInvalidated()
    {
        // Shows loading, empties the list, then replaces the reception manager, so panels split
        // for the old page state never reach the adapter.
        return (scratchNoContent, subscriptionManager) -> {
            showLoading();
            handleNewPanels(Collections.<Panel>emptyList());
            resetReceptionManager(subscriptionManager);
        };
    }

    private void resetReceptionManager(SCRATCHSubscriptionManager pageSubscriptionManager)
    {
        // The old list subscription is cancelled before the old manager, so its results stop
        // reaching onNewPanelListEvent. The replacement is registered with the child manager
        // passed in, not with the view's manager.
        SCRATCHCancelableUtil.safeCancel(newPanelListEventSubscription);
        SCRATCHCancelableUtil.safeCancel(panelReceptionManager);
        this.panelReceptionManager = new AsynchronousPanelReceptionManager(panelSplitter, operationQueue);
        pageSubscriptionManager.add(panelReceptionManager);
        newPanelListEventSubscription = panelReceptionManager.newPanelListEvent().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onNewPanelListEvent());
        pageSubscriptionManager.add(newPanelListEventSubscription);
    }

    private void showContent()
    {
        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_PAGE_CONTENT);
    }

    private void showLoading()
    {
        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_LOADING);
    }

    private void showPagePlaceholder()
    {
        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_PAGE_PLACE_HOLDER);
    }
}
