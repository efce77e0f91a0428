/*
 * Shows a Leanback rows page whose content is a loading row, a placeholder, a promotional page or
 * a list of panel rows, switching the adapter attached to the rows view as the state changes. In
 * onViewCreated the controller's pages stream is observed on operationQueue and only the first
 * page of a non-pending list is used. For a PanelsPage, a FetchPanelsSession fires panel,
 * placeholder and invalidation events. Those events are handled on the UI thread and feed an
 * AsynchronousPanelReceptionManager, whose panel lists fill panelsAdapter and set the first-row
 * alignment. currentVisibleChildView decides when adapters are swapped, and isResumedObservable
 * turns prefetching on while the fragment is resumed. onCreate must run before onViewCreated and
 * setUserVisibleHint, since both use the analytics helper it creates.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Row;

import butterknife.BindDimen;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.dynamic.FetchPanelsSession;
import ca.evtara.fiberemote.dynamic.util.AsynchronousPanelReceptionManager;
import ca.evtara.fiberemote.dynamic.util.VerticalFlowPanelSplitterImpl;
import ca.evtara.fiberemote.tv.BaseRowsFragment;
import ca.evtara.fiberemote.tv.FonseAnalyticsLoggerHelper;
import ca.evtara.fiberemote.tv.FonseAnalyticsLoggerHelperFactory;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelArrayAdapter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactory;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelUtils;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.login.LoginBannerRow;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public abstract class DynamicContentRootTvFragment extends BaseRowsFragment {

    /**
     * On a successful state, prefetches every panel in the list, tied to the given subscription
     * manager; unsuccessful states are ignored.
     */
    private static class PrefetchPanels implements SCRATCHConsumer2<SCRATCHStateData<List<Panel>>, SCRATCHSubscriptionManager> {
        @Override
        public void accept(SCRATCHStateData<List<Panel>> data, SCRATCHSubscriptionManager subscriptionManager) {
            if (data.isSuccess()) {
                for (Panel panel : data.getNonNullData()) {
                    PanelUtils.INSTANCE.prefetchPanel(panel, subscriptionManager);
                }
            }
        }
    }

    /**
     * Records which adapter content is on screen, so showContent and showLoading can skip swapping
     * when nothing would change.
     */
    enum VisibleChildView {
        LOADING,
        PLACEHOLDER,
        CONTENT
    }

    /**
     * Each type maps to one of four margins in setAlignmentForFirstRowType; PLACEHOLDER_OFFSET,
     * LOADING_PAGE_ROW and DEFAULT_OFFSET all use the regular margin.
     */
    enum FirstRowOffsetType {
        BRANDED_ROW,
        LOADING_PAGE_ROW,
        PLACEHOLDER_OFFSET,
        LOGIN_OFFSET,
        DEFAULT_OFFSET,
        HEADER_NONE_OFFSET
    }

    /**
     * Pairs each fetched panel with a flag that is true for the last panel; onNewPanelAvailable
     * handles these events on the UI thread.
     */
    private final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailableEvent = SCRATCHObservables.event();
    /**
     * An empty optional means the placeholder should give way to the panel content.
     */
    private final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholderEvent = SCRATCHObservables.event();
    private final SCRATCHEvent<SCRATCHNoContent> pageInvalidateEvent = SCRATCHObservables.event();
    /**
     * Shared by panelsAdapter and every row factory from newPanelListRowFactory.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();
    /**
     * Set to true in onResume and to false in onPause; row factories receive it, and
     * createReceptionManager starts prefetching when it becomes true.
     */
    private final SCRATCHBehaviorSubject<Boolean> isResumedObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the subscriptions of the current reception manager; createReceptionManager cancels it
     * and replaces it each time it runs.
     */
    private SCRATCHSubscriptionManager createReceptionManagerSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Set through the members injector; onViewCreated and createReceptionManager use it, so it
     * must be set before the view is created.
     */
    SCRATCHOperationQueue operationQueue;
    SCRATCHTimerFactory timerFactory;
    ControllerFactory controllerFactory;
    /**
     * Filled in pixels from dimension resources by the view binding.
     */
    @BindDimen(R.dimen.branded_row_margin_top)
    int brandedRowTopMargin;
    @BindDimen(R.dimen.login_row_margin_top)
    int loginRowTopMargin;
    @BindDimen(R.dimen.header_none_margin_top)
    int headerNoneTopMargin;
    @BindDimen(R.dimen.lb_browse_rows_margin_top)
    int regularRowTopMargin;
    protected PanelArrayAdapter panelsAdapter;
    private AsynchronousPanelReceptionManager panelReceptionManager;
    private FonseAnalyticsLoggerHelper analyticsLoggerHelper;
    private VerticalFlowPanelSplitterImpl panelSplitter;
    private ArrayObjectAdapter pageAdapter;
    /**
     * Null until the first showLoading call, so that first call always attaches the loading row.
     */
    private VisibleChildView currentVisibleChildView;

    @NonNull
    protected abstract FonseAnalyticsEventPageName getAnalyticsPageName();

    @NonNull
    protected abstract DynamicContentRootController getDynamicContentRootController();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsLoggerHelper = FonseAnalyticsLoggerHelperFactory.newFonseAnalyticsLoggerHelper(getAnalyticsPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme_NoDimming);
        LayoutInflater inflaterWrapper = inflater.cloneInContext(contextThemeWrapper);
        return super.onCreateView(inflaterWrapper, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        analyticsLoggerHelper.onViewCreated(this, savedInstanceState);

        DynamicContentRootController dynamicContentRootController = getDynamicContentRootController();

        // Selecting any item in a PanelListRow reports user interaction to that row; selections in
        // other row types are ignored.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (row instanceof PanelListRow) {
                PanelListRow horizontalFlowPanelRow = (PanelListRow) row;
                horizontalFlowPanelRow.notifyUserInteraction();
            }
        });

        // Tunes the grid: no item animations, up to 30 cached item views, and high-quality drawing
        // cache.
        getVerticalGridView().setItemAnimator(null);
        getVerticalGridView().setItemViewCacheSize(30);
        getVerticalGridView().setDrawingCacheEnabled(true);
        getVerticalGridView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Validate.notNull fails when the fragment has no activity, so the view must be created
        // while attached.
        panelSplitter = new VerticalFlowPanelSplitterImpl(getResources(), Validate.notNull(getActivity()).getWindowManager().getDefaultDisplay());
        panelsAdapter = new PanelArrayAdapter(subscriptionManager, this.getResources(), newPanelListRowFactory(subscriptionManager, isResumedObservable), this.browseMenuTransition(), this.operationQueue, this.timerFactory,
                new HeaderItemPresenter(subscriptionManager), getImageFlowBinder(), new SingleRowFlowPanelPresenter(subscriptionManager, 3), uiTreeQueue);
        pageAdapter = new ArrayObjectAdapter(new PagePresenterSelector(subscriptionManager, browseMenuTransition()));

        // panelsAdapter is attached first, and showLoading then replaces it with the loading row
        // because currentVisibleChildView is still null.
        this.getMainFragmentRowsAdapter().setAdapter(this.panelsAdapter);

        showLoading();

        // Page lists are delivered on operationQueue and dropped while the fragment is not added
        // or while the list is still pending.
        dynamicContentRootController.getDynamicContentRoot().pages()
                .observeOn(operationQueue)
                .filter(new IsFragmentAddedFilter(this))
                .filter(new IsNotPendingFilter())
                .subscribe(getPagesCallback(subscriptionManager));
    }

    /**
     * Subclasses can override this to supply a different image binder for panelsAdapter.
     */
    @NonNull
    protected ImageFlowBinder getImageFlowBinder() {
        return ImageFlowBinderFactory.newImageFlowBinder(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        analyticsLoggerHelper.setUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Subclasses can supply their own row factory; the resumed flag is passed on so rows can see
     * it.
     */
    @NonNull
    protected PanelListRowFactory newPanelListRowFactory(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservable<Boolean> isResumedObservable) {
        return new PanelListRowFactoryImpl(subscriptionManager, ImageFlowBinderFactory.newImageFlowBinder(this), uiTreeQueue, isResumedObservable);
    }

    @Override
    @NonNull
    public SCRATCHCancelable attachController() {
        return getDynamicContentRootController().attach();
    }

    /**
     * Left empty so outside alignment requests are ignored; alignment is set only through
     * setAlignmentForFirstRowType.
     */
    @Override
    public void setAlignment(int windowAlignmentOffset) {
        // We are fixing the alignment later as soon as we received the panel
    }

    /**
     * For example, a horizontal flow row with a BRANDED header gets brandedRowTopMargin, one with
     * NONE gets headerNoneTopMargin, a LoginBannerRow gets loginRowTopMargin, and any other row
     * gets the regular margin.
     */
    private void setAlignmentForFirstRow(Row firstRow) {
        if (firstRow instanceof HorizontalFlowPanelListRow) {
            HorizontalFlowPanelListRow horizontalFlowPanelRow = (HorizontalFlowPanelListRow) firstRow;
            HorizontalFlowPanel panel = horizontalFlowPanelRow.getPanel();
            HorizontalFlowPanel.HeaderStyle headerStyle = panel.getHeaderStyle();
            switch (headerStyle) {
                case BRANDED:
                    setAlignmentForFirstRowType(FirstRowOffsetType.BRANDED_ROW);
                    break;
                case NONE:
                    setAlignmentForFirstRowType(FirstRowOffsetType.HEADER_NONE_OFFSET);
                    break;
                default:
                    setAlignmentForFirstRowType(FirstRowOffsetType.DEFAULT_OFFSET);
                    break;
            }
        } else if (firstRow instanceof LoginBannerRow) {
            setAlignmentForFirstRowType(FirstRowOffsetType.LOGIN_OFFSET);
        } else {
            setAlignmentForFirstRowType(FirstRowOffsetType.DEFAULT_OFFSET);
        }
    }

    /**
     * Calls super.setAlignment directly, because this class's own setAlignment does nothing.
     */
    private void setAlignmentForFirstRowType(FirstRowOffsetType type) {
        switch (type) {
            case BRANDED_ROW:
                super.setAlignment(brandedRowTopMargin);
                break;
            case LOGIN_OFFSET:
                super.setAlignment(loginRowTopMargin);
                break;
            case HEADER_NONE_OFFSET:
                super.setAlignment(headerNoneTopMargin);
                break;
            case DEFAULT_OFFSET:
            case PLACEHOLDER_OFFSET:
            case LOADING_PAGE_ROW:
            default:
                super.setAlignment(regularRowTopMargin);
                break;
        }
    }

    /**
     * Pages that are neither a PanelsPage nor a PromotionalPage leave the current view unchanged.
     */
    private void initPage(Page firstPage, SCRATCHSubscriptionManager subscriptionManager) {
        if (firstPage instanceof PanelsPage) {
            PanelsPage panelsPage = (PanelsPage) firstPage;

            SCRATCHAttachable pageController = controllerFactory.newPageControllerForPage(firstPage);
            // The session is given the three events, which it fires as the page's panels,
            // placeholders and invalidations arrive.
            FetchPanelsSession fetchPanelsSession = new FetchPanelsSession(panelsPage.onPanelsPagerUpdated(), newPanelAvailableEvent, showPagePlaceholderEvent, pageInvalidateEvent);

            // The reception manager has to exist before the panel events are subscribed, because
            // onNewPanelAvailable uses panelReceptionManager.
            createReceptionManager(subscriptionManager);

            // Each event is observed on the UI thread, because the handlers change adapters and
            // alignment.
            pageInvalidateEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onPageInvalidated(subscriptionManager));
            newPanelAvailableEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onNewPanelAvailable(subscriptionManager));
            showPagePlaceholderEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onNewPagePlaceHolder(subscriptionManager));

            // The page controller is attached and the session started only after all three
            // handlers are subscribed; both are cancelled with subscriptionManager.
            subscriptionManager.add(pageController.attach());
            subscriptionManager.add(fetchPanelsSession.start());
        } else if (firstPage instanceof PromotionalPage) {
            // This callback runs on operationQueue, so the adapter and alignment changes are posted
            // to the UI thread.
            ThreadUtil.runOnUiThread(() -> {
                pageAdapter.clear();
                pageAdapter.add(firstPage);
                this.getMainFragmentRowsAdapter().setAdapter(this.pageAdapter);
                setAlignmentForFirstRowType(FirstRowOffsetType.DEFAULT_OFFSET);
            });
        }
    }

    @NonNull
    protected SCRATCHBaseObservableCallback<PendingList<Page>> getPagesCallback(SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<PendingList<Page>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, PendingList<Page> pendingList) {
                // The page list must hold at least one page, because only index 0 is read.
                initPage(pendingList.getList().get(0), subscriptionManager);
            }
        };
    }

    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHPair<Panel, Boolean>> onNewPanelAvailable(SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHBaseObservableCallback<SCRATCHPair<Panel, Boolean>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHPair<Panel, Boolean> panelPair) {
                // The reception manager gets the panel first, then panelsAdapter hears that no
                // more panels will come when the flag is set, and nextForPanel is called last.
                Panel panel = panelPair.value0;
                boolean lastPanel = panelPair.value1;
                panelReceptionManager.receivedNewPanel(panel, lastPanel);

                if (lastPanel) {
                    panelsAdapter.noMorePanel();
                }

                panelReceptionManager.nextForPanel(panel);
            }
        };
    }

    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHOptional<PagePlaceholder>> onNewPagePlaceHolder(SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHBaseObservableCallback<SCRATCHOptional<PagePlaceholder>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHOptional<PagePlaceholder> pagePlaceholderOptional) {
                // A present placeholder replaces the rows, and an empty optional switches back to
                // the panel content.
                if (pagePlaceholderOptional.isPresent()) {
                    showPagePlaceholder(pagePlaceholderOptional.get());
                } else {
                    showContent();
                }
            }
        };
    }

    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHNoContent> onPageInvalidated(SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<SCRATCHNoContent>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHNoContent noContent) {
                // Shows the loading row and empties the panel rows, then replaces the reception
                // manager so lists from the old manager no longer reach the adapter.
                showLoading();
                panelsAdapter.clear();
                resetReceptionManager(subscriptionManager);
            }
        };
    }

    /**
     * Receives panel lists on the UI thread; a successful list replaces the rows, aligns the first
     * row and shows the content, while other states leave the view unchanged.
     */
    private class OnNewPanelList implements SCRATCHConsumer<SCRATCHStateData<List<Panel>>> {

        @Override
        public void accept(SCRATCHStateData<List<Panel>> panelList) {
            if (panelList.isSuccess()) {
                panelsAdapter.setData(panelList.getData());

                // An empty list skips alignment and keeps the margin that was set earlier.
                if (panelsAdapter.size() > 0) {
                    Object firstRowObject = panelsAdapter.get(0);
                    if (firstRowObject instanceof Row) {
                        setAlignmentForFirstRow((Row) firstRowObject);
                    }
                }

                showContent();
            }
        }
    }

    /**
     * Cancels the current reception manager before building a new one, as a page invalidation
     * requires.
     */
    private void resetReceptionManager(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHCancelableUtil.safeCancel(panelReceptionManager);
        createReceptionManager(subscriptionManager);
    }

    private void createReceptionManager(SCRATCHSubscriptionManager subscriptionManager) {
        // The previous subscriptions are cancelled, and the new manager is added to the parent so
        // it is also cancelled when the parent ends.
        SCRATCHCancelableUtil.safeCancel(createReceptionManagerSubscriptionManager);
        subscriptionManager.add(createReceptionManagerSubscriptionManager = new SCRATCHSubscriptionManager());
        // The new reception manager is added to the parent subscription manager, so it is
        // cancelled with it.
        subscriptionManager.add(panelReceptionManager = new AsynchronousPanelReceptionManager(panelSplitter, operationQueue));
        // Panel lists reach OnNewPanelList on the UI thread through the per-manager subscriptions.
        panelReceptionManager.newPanelListEvent().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(createReceptionManagerSubscriptionManager, new OnNewPanelList());
        // Each true value starts panel prefetching on operationQueue and connects the rentals
        // stream, both scoped to subscriptionManager2; a false value starts nothing.
        isResumedObservable.subscribeWithChildSubscriptionManager(createReceptionManagerSubscriptionManager, (isResumed, subscriptionManager2) -> {
            if (isResumed) {
                panelReceptionManager.newPanelListEvent().observeOn(operationQueue).subscribeWithChildSubscriptionManager(subscriptionManager2, new PrefetchPanels());
                EnvironmentFactory.currentEnvironment.provideTransactionServiceProvider().get(false).rentals().compose(Transformers.connect(subscriptionManager2));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Publishing false tells the rows and createReceptionManager that the fragment is no
        // longer resumed.
        isResumedObservable.notifyEvent(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishing true starts prefetching and the rentals connection in createReceptionManager.
        isResumedObservable.notifyEvent(true);
    }

    /**
     * Unlike showContent and showLoading, this always rebuilds the page adapter, even when a
     * placeholder is already shown, so a new placeholder replaces the old one.
     */
    protected void showPagePlaceholder(PagePlaceholder placeholder) {
        currentVisibleChildView = VisibleChildView.PLACEHOLDER;
        setAlignmentForFirstRowType(FirstRowOffsetType.PLACEHOLDER_OFFSET);
        pageAdapter.clear();
        pageAdapter.add(placeholder);
        this.getMainFragmentRowsAdapter().setAdapter(pageAdapter);
    }

    /**
     * Clearing pageAdapter drops the loading or placeholder row before panelsAdapter is attached
     * again.
     */
    protected void showContent() {
        if (currentVisibleChildView != VisibleChildView.CONTENT) {
            currentVisibleChildView = VisibleChildView.CONTENT;
            pageAdapter.clear();
            this.getMainFragmentRowsAdapter().setAdapter(panelsAdapter);
        }
    }

    /**
     * Runs only when the loading row is not already shown, so repeated invalidations do not
     * rebuild it.
     */
    protected void showLoading() {
        if (currentVisibleChildView != VisibleChildView.LOADING) {
            currentVisibleChildView = VisibleChildView.LOADING;
            setAlignmentForFirstRowType(FirstRowOffsetType.LOADING_PAGE_ROW);
            pageAdapter.clear();
            pageAdapter.add(new LoadingPageRow());
            this.getMainFragmentRowsAdapter().setAdapter(pageAdapter);
        }
    }

    /**
     * Lets through only page lists that are no longer pending.
     */
    private static class IsNotPendingFilter implements SCRATCHFilter<PendingList<Page>> {
        @Override
        public boolean passesFilter(PendingList<Page> value) {
            return !value.isPending();
        }
    }
}
