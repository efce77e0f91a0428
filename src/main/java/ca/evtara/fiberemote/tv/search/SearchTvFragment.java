/*
 * Runs a TV search screen: it feeds the text typed or spoken in the search bar to the search
 * controller and shows the pages it returns as rows of panels. The three-argument onViewCreated,
 * run through BaseTvFragmentSetup, builds the placeholder view and the panel adapter, wires the
 * search bar and subscribes to the controller's pages. On the first page list that is no longer
 * pending, initPage attaches a page controller and a FetchPanelsSession, which reports panels,
 * placeholders and invalidations through the three events. Panels pass through an
 * AsynchronousPanelReceptionManager whose panel lists fill the adapter, and an invalidation clears
 * the adapter and replaces that manager.
 */
package ca.evtara.fiberemote.tv.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.SpeechOrbView;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.dynamic.FetchPanelsSession;
import ca.evtara.fiberemote.dynamic.util.AsynchronousPanelReceptionManager;
import ca.evtara.fiberemote.dynamic.util.VerticalFlowPanelSplitterImpl;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseTvFragmentSetup;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelArrayAdapter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactory;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderPagePlaceHolderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

import javax.inject.Inject;

public class SearchTvFragment extends SearchTvSupportFragment implements BaseTvFragmentSetup.Callback {

    /**
     * Each panel comes with a flag: when it is true, the panel goes to the reception manager with
     * that flag and the adapter is also told that no more panels follow.
     */
    private final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailableEvent;
    /**
     * An empty optional reaches the placeholder binder as null.
     */
    private final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholderEvent;
    /**
     * Each invalidation empties the adapter and swaps in a fresh reception manager.
     */
    private final SCRATCHEvent<SCRATCHNoContent> pageInvalidateEvent;

    @Inject
    ControllerFactory controllerFactory;
    @Inject
    SearchController searchController;
    @Inject
    SCRATCHTimerFactory timerFactory;
    @Inject
    SCRATCHOperationQueue operationQueue;

    private final BaseTvFragmentSetup baseTvFragmentSetup = new BaseTvFragmentSetup();

    /**
     * One tree queue is shared by the panel adapter and by every row factory made in
     * newPanelListRowFactory.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();

    private PanelArrayAdapter panelsAdapter;
    private AsynchronousPanelReceptionManager panelReceptionManager;
    private VerticalFlowPanelSplitterImpl panelSplitter;
    /**
     * Kept so that resetReceptionManager can cancel the old manager's subscription before
     * subscribing to the new one.
     */
    private SCRATCHObservableToken newPanelListEventSubscription;

    private PagePlaceHolderView pagePlaceHolderView;

    /**
     * Guards initPage: once set, later page lists are ignored, and nothing in this class clears it
     * again.
     */
    private PanelsPage currentPanelsPage;

    public SearchTvFragment() {
        this.newPanelAvailableEvent = SCRATCHObservables.event();
        this.showPagePlaceholderEvent = SCRATCHObservables.event();
        this.pageInvalidateEvent = SCRATCHObservables.event();
    }

    public static Fragment newInstance() {
        return new SearchTvFragment();
    }

    @Override
    public void setupComponent(@NonNull FragmentTvComponent component) {
        // Fills the four @Inject fields, which onViewCreated and initPage read.
        component.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to the setup helper as its Callback, after the superclass has
        // finished creating the fragment.
        this.baseTvFragmentSetup.onCreate(savedInstanceState, this);
    }

    /**
     * Final, so subclasses hook in through the three-argument onViewCreated instead.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        baseTvFragmentSetup.onViewCreated(view, savedInstanceState,  this);
        // Uses pagePlaceHolderView, which only the three-argument onViewCreated assigns, so this
        // call has to come after the setup call above.
        setAccessibilityInitialFocus(view);
    }

    /**
     * Starts with focus on the speech orb and hides the results frame and the placeholder from
     * accessibility services; setSearchResultAccessibility exposes them again after a submit.
     */
    private void setAccessibilityInitialFocus(@NonNull View view) {
        FrameLayout searchResult = view.findViewById(R.id.lb_results_frame);
        SpeechOrbView searchAction = searchBar.findViewById(R.id.lb_search_bar_speech_orb);


        searchResult.clearFocus();
        pagePlaceHolderView.clearFocus();
        searchAction.requestFocus();

        pagePlaceHolderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        searchResult.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        searchAction.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // Screen readers announce the orb as a button with a localized label instead of its own
        // class name.
        ViewCompat.setAccessibilityDelegate(searchAction, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                info.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SPEECH_SEARCH_BUTTON.get());
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Called from the editor action listener once a query has been submitted, undoing the hiding
     * done in setAccessibilityInitialFocus.
     */
    private void setSearchResultAccessibility(@NonNull View view) {
        FrameLayout searchResult = view.findViewById(R.id.lb_results_frame);

        searchResult.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        pagePlaceHolderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public void onDestroyView() {
        this.baseTvFragmentSetup.onDestroyView();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public SCRATCHCancelable attachController() {
        // Ties the search controller's lifetime to the returned cancelable, which the setup helper
        // owns.
        return this.searchController.attach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager scratchObservableCancelables) {

        SpeechOrbView speechOrb = view.findViewById(R.id.lb_search_bar_speech_orb);

        // INVISIBLE keeps the orb's space in the layout when the is_firetv resource is true, so
        // the search bar does not shift.
        speechOrb.setVisibility(getResources().getBoolean(R.bool.is_firetv) ? View.INVISIBLE : View.VISIBLE);

        SearchEditText searchEditText = view.findViewById(R.id.lb_search_text_editor);
        // Passing true creates the extras bundle if there is none, so the "label" hint always
        // reaches the input method.
        android.os.Bundle bundle = searchEditText.getInputExtras(true);
        bundle.putString("label", CoreLocalizedStrings.SEARCHBAR_PLACEHOLDER.get());

        // The placeholder fills the search frame and sits on top of what the frame already holds.
        this.pagePlaceHolderView = new PagePlaceHolderView(getContext());
        this.pagePlaceHolderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout frameLayout = view.findViewById(R.id.lb_search_frame);
        frameLayout.addView(this.pagePlaceHolderView);

        // Every presenter and binder gets the view's subscription manager, so their subscriptions
        // end when it is cancelled.
        panelsAdapter = new PanelArrayAdapter(
                scratchObservableCancelables,
                getResources(),
                newPanelListRowFactory(scratchObservableCancelables),
                SCRATCHObservables.<BrowseMenuTransition>behaviorSubject(),
                timerFactory,
                new HeaderItemPresenter(scratchObservableCancelables),
                ImageFlowBinderFactory.newImageFlowBinder(this),
                new SingleRowFlowPanelPresenter(scratchObservableCancelables, 3),
                uiTreeQueue
        );

        // Start with an empty search string so that a query is executed before the user types anything.
        searchController.setSearchString("", false);
        // Page lists are dropped while the fragment is not added and are handled on the UI thread.
        searchController.getDynamicContentRoot().pages()
                        .filter(new IsFragmentAddedFilter(this))
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(getPagesCallback(scratchObservableCancelables));

        // Typing sends the query with true and submitting sends it with false; dismissing the
        // keyboard does nothing.
        SearchBar.SearchBarListener listener = new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQueryChange(String query) {
                searchController.setSearchString(query, true);
            }

            @Override
            public void onSearchQuerySubmit(String query) {
                searchController.setSearchString(query, false);
            }

            @Override
            public void onKeyboardDismiss(String query) {
            }
        };

        // searchBar is the field filled by the view binding.
        SearchEditText searchText = searchBar.findViewById(R.id.lb_search_text_editor);
        SpeechOrbView speech = searchBar.findViewById(R.id.lb_search_bar_speech_orb);

        // Maps input method actions: search or IME_NULL submits and exposes results to
        // accessibility; NONE only dismisses; GO closes the keyboard and starts voice recognition;
        // PREVIOUS only closes the keyboard. Any other action returns false and is left to the
        // default handling.
        searchText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean handled = false;
            if (EditorInfo.IME_ACTION_SEARCH == actionId || actionId == EditorInfo.IME_NULL) {
                ViewHelper.closeSoftInput(searchText);
                listener.onSearchQuerySubmit(textView.getText().toString());
                setSearchResultAccessibility(view);
                handled = true;
            } else {
                if (EditorInfo.IME_ACTION_NONE == actionId) {
                    ViewHelper.closeSoftInput(searchText);
                    listener.onKeyboardDismiss(textView.getText().toString());
                    handled = true;
                } else {
                    if (EditorInfo.IME_ACTION_GO == actionId) {
                        ViewHelper.closeSoftInput(searchText);
                        speech.requestFocus();
                        searchBar.startRecognition();
                        handled = true;
                    } else {
                        if (EditorInfo.IME_ACTION_PREVIOUS == actionId) {
                            ViewHelper.closeSoftInput(searchText);
                            handled = true;
                        }
                    }
                }
            }
            return handled;
        });

        searchBar.setSearchBarListener(listener);

        // Results always come from panelsAdapter; the query callbacks only report the query as
        // handled, since the search string reaches the controller through the search bar listener
        // above.
        setSearchResultProvider(new SearchSupportFragment.SearchResultProvider() {
            @Override
            public ObjectAdapter getResultsAdapter() {
                return panelsAdapter;
            }

            @Override
            public boolean onQueryTextChange(String newQuery) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });

    }

    /**
     * Protected so subclasses can supply another row factory; the default shares uiTreeQueue with
     * the adapter.
     */
    @NonNull
    protected PanelListRowFactory newPanelListRowFactory(SCRATCHSubscriptionManager scratchObservableCancelables) {
        return new PanelListRowFactoryImpl(scratchObservableCancelables, ImageFlowBinderFactory.newImageFlowBinder(this), uiTreeQueue);
    }

    /**
     * Acts only on the first PanelsPage; any other kind of page, and every later call, does
     * nothing.
     */
    private void initPage(Page page, SCRATCHSubscriptionManager scratchObservableCancelables) {
        if (currentPanelsPage == null && page instanceof PanelsPage) {
            currentPanelsPage = (PanelsPage) page;
            SCRATCHAttachable pageController = controllerFactory.newPageControllerForPage(page);

            FetchPanelsSession fetchPanelsSession = new FetchPanelsSession(
                    currentPanelsPage.onPanelsPagerUpdated(),
                    newPanelAvailableEvent,
                    showPagePlaceholderEvent,
                    pageInvalidateEvent
            );

            // The splitter is built from the default display, so it must exist before
            // createReceptionManager passes it to the reception manager.
            this.panelSplitter = new VerticalFlowPanelSplitterImpl(this.getResources(),
                    this.getActivity().getWindowManager().getDefaultDisplay());

            createReceptionManager(scratchObservableCancelables);

            SCRATCHDispatchQueue uiThreadDispatchQueue = UiThreadDispatchQueue.newInstance();

            // Panels come on the UI thread, in order with the page invalidations (on another queue,
            // an invalidation could land after the new page's panels and drop them).
            newPanelAvailableEvent
                    .observeOn(uiThreadDispatchQueue)
                    .subscribe(scratchObservableCancelables, onNewPanelAvailable(uiThreadDispatchQueue));

            showPagePlaceholderEvent
                    .observeOn(uiThreadDispatchQueue)
                    .subscribe(onNewPagePlaceHolder(scratchObservableCancelables));

            // Both cancelables join the given manager, so the page controller and the session stop
            // together with these subscriptions.
            scratchObservableCancelables.add(pageController.attach());
            scratchObservableCancelables.add(fetchPanelsSession.start());

            pageInvalidateEvent
                    .observeOn(uiThreadDispatchQueue)
                    .subscribe(onPageInvalidated(scratchObservableCancelables));
        }
    }

    /**
     * Forwards each panel to the current reception manager, then asks that manager for the next
     * one.
     */
    private SCRATCHConsumer<SCRATCHPair<Panel, Boolean>> onNewPanelAvailable(final SCRATCHDispatchQueue uiThreadDispatchQueue) {
        return new SCRATCHConsumer<SCRATCHPair<Panel, Boolean>>() {
            @Override
            public void accept(SCRATCHPair<Panel, Boolean> panelAndStartLoadingNewContent) {
                final Panel panel = panelAndStartLoadingNewContent.value0;
                boolean startLoadingNewContent = panelAndStartLoadingNewContent.value1;
                panelReceptionManager.receivedNewPanel(panel, startLoadingNewContent);
                if (startLoadingNewContent) {
                    // noMorePanel is queued on the UI queue instead of being called directly, so
                    // it runs after this callback returns.
                    uiThreadDispatchQueue.add(new SCRATCHNormalQueueTask() {
                        @Override
                        public void run() {
                            panelsAdapter.noMorePanel();
                        }
                    });
                }
                panelReceptionManager.nextForPanel(panel);
            }
        };
    }

    /**
     * Ignores page lists that are still pending and passes only the first page of the list, with a
     * child subscription manager, to initPage; get(0) throws if the list is empty.
     */
    @NonNull
    protected SCRATCHBaseObservableCallback<PendingList<Page>> getPagesCallback(SCRATCHSubscriptionManager scratchObservableCancelables) {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<PendingList<Page>>(scratchObservableCancelables) {

            @Override
            protected void onEvent(SCRATCHSubscriptionManager childScratchObservableCancelables, PendingList<Page> pages) {
                if (pages.isPending() == false) {
                    initPage(pages.getList().get(0), childScratchObservableCancelables);
                }
            }
        };
    }

    /**
     * Binds the placeholder, or null, into pagePlaceHolderView, with bindings tied to the given
     * manager.
     */
    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHOptional<PagePlaceholder>> onNewPagePlaceHolder(final SCRATCHSubscriptionManager subscriptionManager) {

        return new SCRATCHBaseObservableCallback<SCRATCHOptional<PagePlaceholder>>(subscriptionManager) {

            @Override
            protected void onEvent(SCRATCHOptional<PagePlaceholder> pagePlaceholder) {
                MetaViewBinderPagePlaceHolderViewKt.bindPlaceHolder(MetaViewBinder.INSTANCE, pagePlaceHolderView, pagePlaceholder.orElse(null), subscriptionManager);
            }
        };
    }

    /**
     * Clears the adapter first, then replaces the reception manager, so panel lists from the old
     * page cannot reach the emptied adapter.
     */
    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHNoContent> onPageInvalidated(SCRATCHSubscriptionManager scratchObservableCancelables) {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<SCRATCHNoContent>(scratchObservableCancelables) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager childScratchObservableCancelables, SCRATCHNoContent scratchStateData) {
                panelsAdapter.clear();
                resetReceptionManager(childScratchObservableCancelables);
            }
        };
    }

    /**
     * Cancels the old subscription and manager before making new ones, so at most one manager
     * feeds the adapter.
     */
    private void resetReceptionManager(SCRATCHSubscriptionManager scratchObservableCancelables) {
        SCRATCHCancelableUtil.safeCancel(newPanelListEventSubscription);
        SCRATCHCancelableUtil.safeCancel(panelReceptionManager);
        createReceptionManager(scratchObservableCancelables);
    }

    /**
     * Both the manager and its panel-list subscription join the given subscription manager, so
     * they also stop when it is cancelled; panel lists arrive on the UI thread.
     */
    private void createReceptionManager(SCRATCHSubscriptionManager scratchObservableCancelables) {
        panelReceptionManager = new AsynchronousPanelReceptionManager(panelSplitter, operationQueue);
        scratchObservableCancelables.add(panelReceptionManager);
        newPanelListEventSubscription = panelReceptionManager.newPanelListEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onNewPanelListEvent(scratchObservableCancelables));
        scratchObservableCancelables.add(newPanelListEventSubscription);
    }

    /**
     * Only successful panel lists replace the adapter's data; any other state leaves the rows as
     * they are.
     */
    @NonNull
    private SCRATCHBaseObservableCallback<SCRATCHStateData<List<Panel>>> onNewPanelListEvent(SCRATCHSubscriptionManager scratchObservableCancelables) {
        return new SCRATCHBaseObservableCallback<SCRATCHStateData<List<Panel>>>(scratchObservableCancelables) {

            @Override
            protected void onEvent(SCRATCHStateData<List<Panel>> scratchStateData) {
                if (scratchStateData.isSuccess()) {
                    panelsAdapter.setData(scratchStateData.getData());
                }

            }
        };
    }
}
