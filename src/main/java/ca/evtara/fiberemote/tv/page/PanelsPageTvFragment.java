/*
 * Resolves a page controller from the route in the arguments, then fills a vertical grid with the
 * page's panels once the view exists. A fetch session publishes three events, each handled on the
 * UI thread: a new panel with a flag for the last one, an optional placeholder, and an
 * invalidation. New panels go to the current reception manager, which is built with the panel
 * splitter and emits panel lists that replace the adapter data and reveal the content. An
 * invalidation clears the adapter, shows loading again and swaps in a fresh reception manager. The
 * view animator switches among loading, content and placeholder by child index.
 */
package ca.evtara.fiberemote.tv.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPageController;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.dynamic.FetchPanelsSession;
import ca.evtara.fiberemote.dynamic.util.AsynchronousPanelReceptionManager;
import ca.evtara.fiberemote.dynamic.util.VerticalFlowPanelSplitterImpl;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseTvFragment;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelArrayAdapter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

/**
 * A panels page opened from its route, on its own screen: its title and its panels, or its
 * placeholder when it has nothing to show. The panels arrive as they are fetched.
 */
public class PanelsPageTvFragment extends BaseTvFragment
{
    /**
     * Key under which newInstance stores the route and onCreate reads it back.
     */
    private static final String ARG_PAGE_ROUTE = "ARG_PAGE_ROUTE";
    /**
     * Indices of the children of the view animator.
     */
    private static final int ANIMATOR_CHILD_LOADING = 0;
    /**
     * setDisplayedChild picks by position, so loading 0, content 1 and placeholder 2 hold only
     * while the layout keeps its animator children in that order.
     */
    private static final int ANIMATOR_CHILD_PAGE_CONTENT = 1;
    private static final int ANIMATOR_CHILD_PAGE_PLACE_HOLDER = 2;

    /**
     * Filled by component.inject in setupComponent; controllerFactory is needed in onCreate, the
     * others when the view is built.
     */
    ControllerFactory controllerFactory;
    SCRATCHTimerFactory timerFactory;
    SCRATCHOperationQueue operationQueue;
    NavigationService navigationService;
    MetaLabel wallClockLabel;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.no_data_view)
    PagePlaceHolderView pagePlaceHolderView;
    @BindView(R.id.browse_grid)
    VerticalGridView verticalGridView;
    @BindView(R.id.title_text)
    View titleView;

    /**
     * Carries each fetched panel with a flag that is true for the last one; the subscriber hands
     * both to the reception manager and, on true, tells the adapter no more panels come.
     */
    private final SCRATCHEvent<SCRATCHPair<Panel, Boolean>> newPanelAvailableEvent = SCRATCHObservables.event();
    /**
     * An empty optional shows the content child; a present one fills and shows the placeholder
     * view.
     */
    private final SCRATCHEvent<SCRATCHOptional<PagePlaceholder>> showPagePlaceholderEvent = SCRATCHObservables.event();
    /**
     * Fired when the fetched panels are no longer valid; reception restarts from an empty adapter.
     */
    private final SCRATCHEvent<SCRATCHNoContent> pageInvalidateEvent = SCRATCHObservables.event();
    /**
     * One UI tree queue shared by the row factory and the panel adapter.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();

    private PanelsPageController pageController;
    /**
     * Null until the first createReceptionManager call; each call replaces it, and the new-panel
     * subscriber copies it to a local so the null check and the calls use the same manager.
     */
    @Nullable
    private AsynchronousPanelReceptionManager panelReceptionManager;
    /**
     * Holds only the subscription to the current manager's panel lists; it is cancelled and
     * replaced with each new manager, and the view's manager also owns it so it ends with the
     * view.
     */
    private SCRATCHSubscriptionManager receptionSubscriptionManager = new SCRATCHSubscriptionManager();

    public static PanelsPageTvFragment newInstance(String pageRoute)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PAGE_ROUTE, pageRoute);
        PanelsPageTvFragment fragment = new PanelsPageTvFragment();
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
        // The cast requires the route to resolve to a panels page controller; any other controller
        // type throws here.
        pageController = (PanelsPageController) controllerFactory.newPageControllerForRoute(requireArguments().getString(ARG_PAGE_ROUTE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tv_panels_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // The controller stays attached for as long as the view's subscription manager lives.
        subscriptionManager.add(pageController.attach());
        // Loading stays on screen until a panel list or a placeholder decision arrives.
        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_LOADING);

        // The title view may be any view in the layout; the title is bound only when it is a
        // TextView.
        if (titleView instanceof TextView)
        {
            MetaViewBinderTextViewKt.bindString(MetaViewBinder.INSTANCE, (TextView) titleView, pageController.getTitleObservable(), subscriptionManager);
        }
        // The clock is optional in the layout; without it nothing is bound.
        TextView clock = view.findViewById(R.id.textClock);
        if (clock != null)
        {
            MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, clock, wallClockLabel, subscriptionManager);
        }

        // There is no browse menu beside this screen: the rows stay where they are.
        SCRATCHObservable<BrowseMenuTransition> noMenuTransition = SCRATCHObservables.just(new BrowseMenuTransition(false, false));
        ImageFlowBinder imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this);
        // One image binder tied to this fragment serves both the row factory and the adapter; all
        // parts share the view's subscription manager and the UI tree queue.
        PanelArrayAdapter panelsAdapter = new PanelArrayAdapter(subscriptionManager, getResources(),
                new PanelListRowFactoryImpl(subscriptionManager, imageFlowBinder, uiTreeQueue),
                noMenuTransition, operationQueue, timerFactory,
                new HeaderItemPresenter(subscriptionManager), imageFlowBinder, new SingleRowFlowPanelPresenter(subscriptionManager, 3), uiTreeQueue);
        // With no item animator, rows change without animation when the adapter data is replaced.
        verticalGridView.setItemAnimator(null);
        verticalGridView.setAdapter(new ItemBridgeAdapter(panelsAdapter));

        // The splitter is built from the resources and the default display, and is reused by every
        // reception manager made for this view.
        VerticalFlowPanelSplitterImpl panelSplitter = new VerticalFlowPanelSplitterImpl(getResources(), requireActivity().getWindowManager().getDefaultDisplay());
        // Created before the events are subscribed, so the first new panel already finds a
        // manager.
        createReceptionManager(panelSplitter, panelsAdapter, subscriptionManager);

        newPanelAvailableEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, panelPair -> {
            AsynchronousPanelReceptionManager receptionManager = panelReceptionManager;
            if (receptionManager != null)
            {
                // The manager first gets the panel and its last-panel flag; nextForPanel for the
                // same panel runs only after the adapter has been told of the end.
                receptionManager.receivedNewPanel(panelPair.value0, panelPair.value1);
                if (panelPair.value1)
                {
                    panelsAdapter.noMorePanel();
                }
                receptionManager.nextForPanel(panelPair.value0);
            }
        });
        showPagePlaceholderEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, placeholder -> {
            if (placeholder.isPresent())
            {
                showPagePlaceholder(placeholder.get(), subscriptionManager);
            }
            else
            {
                // No placeholder shows the content child, even if no panel list has arrived yet.
                viewAnimator.setDisplayedChild(ANIMATOR_CHILD_PAGE_CONTENT);
            }
        });
        pageInvalidateEvent.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, invalidated -> {
            viewAnimator.setDisplayedChild(ANIMATOR_CHILD_LOADING);
            // Clearing before the new manager starts keeps panels of the earlier pass out of the
            // grid.
            panelsAdapter.clear();
            createReceptionManager(panelSplitter, panelsAdapter, subscriptionManager);
        });

        // The session starts last, once every event has a subscriber, and is cancelled with the
        // view.
        subscriptionManager.add(new FetchPanelsSession(pageController.getPage().onPanelsPagerUpdated(), newPanelAvailableEvent, showPagePlaceholderEvent, pageInvalidateEvent).start());
    }

    /**
     * A new reception manager replaces the previous one, whose panels no longer reach the grid.
     */
    private void createReceptionManager(VerticalFlowPanelSplitterImpl panelSplitter, PanelArrayAdapter panelsAdapter, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The old list subscription and the old manager are cancelled first, so late results of
        // the previous pass no longer reach the adapter.
        SCRATCHCancelableUtil.safeCancel(receptionSubscriptionManager);
        SCRATCHCancelableUtil.safeCancel(panelReceptionManager);
        receptionSubscriptionManager = new SCRATCHSubscriptionManager();
        // The new subscription and manager also belong to the view's subscription manager, so they
        // end with the view even if no invalidation follows.
        subscriptionManager.add(receptionSubscriptionManager);
        AsynchronousPanelReceptionManager receptionManager = new AsynchronousPanelReceptionManager(panelSplitter, operationQueue);
        panelReceptionManager = receptionManager;
        subscriptionManager.add(receptionManager);
        receptionManager.newPanelListEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(receptionSubscriptionManager, panelList -> {
                    // A failed panel list is ignored: the grid keeps its data and the animator
                    // stays on its current child.
                    if (panelList.isSuccess())
                    {
                        panelsAdapter.setData(panelList.getData());
                        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_PAGE_CONTENT);
                    }
                });
    }

    private void showPagePlaceholder(PagePlaceholder pagePlaceholder, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Every field of the placeholder is filled before its child is shown.
        pagePlaceHolderView.getImageView().setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.getImage()));
        pagePlaceHolderView.getTitleTextView().setText(pagePlaceholder.getTitle());
        pagePlaceHolderView.getMessageTextView().setText(pagePlaceholder.getDescription());
        MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE, pagePlaceHolderView.getAction(), pagePlaceholder.getButton(), subscriptionManager);
        pagePlaceHolderView.getContent().setContentDescription(pagePlaceholder.getAccessibilityDescription());
        viewAnimator.setDisplayedChild(ANIMATOR_CHILD_PAGE_PLACE_HOLDER);
        // Focus moves to the placeholder's action so it can be used at once.
        pagePlaceHolderView.getAction().requestFocus();
    }
}
