/*
 * Hosts a tabbed pager of dynamic content pages whose controller is supplied by a subclass.
 * onCreate builds an empty adapter. Once the view exists, the fragment subscribes on the UI thread
 * to the controller's page list, loading flag and placeholder, and switches a three-child view
 * animator between loading, content and placeholder. Each new page list replaces the adapter,
 * keeping the current tab when it is still in range, and then signals that pages are ready. Route
 * navigation that arrives through the handler registered with the activity waits for that
 * readiness signal before it selects a tab by page id or by index.
 */
package ca.evtara.fiberemote.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.utils.PendingListIgnoreIsPendingFilter;
import ca.evtara.fiberemote.dynamic.page.PagePagerAdapter;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderAnalyticsAwareFragment;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.evtara.fiberemote.main.route.RouteHandler;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderPagePlaceHolderViewKt;
import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicContentRootFragment extends BaseContentWithHeaderAnalyticsAwareFragment {

    @BindView(R.id.no_data_view)
    PagePlaceHolderView pagePlaceHolderView;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private DynamicContentRootController rootController;
    private PagePagerAdapter pagePagerAdapter;
    private List<Page> pageList;
    /**
     * Emitted after each page list is applied; route navigation waits for its first value, so a
     * tab is selected only once the pager has pages.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> pagesAreReadyForNavigation = SCRATCHObservables.behaviorSubject();
    /**
     * A single handler instance per fragment, so the same object is registered in onAttach and
     * unregistered in onDetach.
     */
    private final DynamicContentRootRouteHandler routeHandler = new DynamicContentRootRouteHandler();

    @NonNull
    @Override
    protected MetaButtonEx getFilterButton() {
        // Reads rootController, so this is valid only after onCreate has assigned it.
        return rootController.filterButton();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // The controller and adapter are created before any view exists, so onViewCreated can
        // attach the adapter at once; the list starts empty until the page stream delivers.
        rootController = getDynamicRootController();
        pageList = new ArrayList<>();
        pagePagerAdapter = newPagePagerAdapter(getChildFragmentManager(), pageList);
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // Hides any onboarding step still showing before subscribing again for the next one, so a
        // step is not left on screen across a pause.
        hideCurrentOnboardingStep();

        rootController.getNextOnBoardingStep()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, onboardingStep -> showOnboardingStep(onboardingStep, rootController));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration happens in onAttach so that routes sent before the view exists are still
        // caught and held until pages are ready.
        registerRouteHandler();
    }

    /**
     * Validate.notNull fails when there is no activity, and the cast requires the host activity to
     * be a BaseFragmentActivity.
     */
    private void registerRouteHandler() {
        ((BaseFragmentActivity) Validate.notNull(getActivity())).registerRouteHandler(routeHandler);
    }

    @Override
    public void onDetach() {
        // The activity outlives this fragment, so the handler registered in onAttach leaves with it.
        ((BaseFragmentActivity) Validate.notNull(getActivity())).unregisterRouteHandler(routeHandler);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getView(inflater, container);
    }

    protected View getView(final LayoutInflater inflater, @Nullable final ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dynamic_content2, container, false);
    }
    

    @Override
    protected void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        pagePlaceHolderView.setOnRefreshListener(newRefreshListener());
        // The adapter built in onCreate is attached first; handleNewPages swaps it for a fresh one
        // each time a page list arrives.
        viewPager.setAdapter(pagePagerAdapter);

        rootController.getDynamicContentRoot().pages()
                      .filter(PendingListIgnoreIsPendingFilter.sharedInstance())
                      .observeOn(UiThreadDispatchQueue.newInstance())
                      .subscribe(subscriptionManager, this::handleNewPages);

        rootController.shouldShowActivityIndicator()
                      .observeOn(UiThreadDispatchQueue.newInstance())
                      .subscribe(subscriptionManager, show -> {
                    // The loading flag and the placeholder stream both drive the same animator, so
                    // whichever emits last decides what is shown.
                    if (show) {
                        showLoading();
                    } else {
                        showContent();
                    }
                });

        rootController.pagePlaceholder()
                      .observeOn(UiThreadDispatchQueue.newInstance())
                      .subscribeWithChildSubscriptionManager(subscriptionManager, (pagePlaceholder, childSubscriptionManager) -> {
                    // A null placeholder means there is content to show; otherwise the placeholder
                    // is bound with a child manager that is replaced on each emission.
                    if (pagePlaceholder != null) {
                        MetaViewBinderPagePlaceHolderViewKt.bindPlaceHolder(MetaViewBinder.INSTANCE, pagePlaceHolderView, pagePlaceholder, childSubscriptionManager);
                        showPagePlaceholder();
                    } else {
                        showContent();
                    }
                });

        // The controller's attach result is added to the view's subscription manager, so it is
        // cancelled together with the subscriptions above.
        subscriptionManager.add(rootController.attach());
    }


    private void handleNewPages(PendingList<Page> newPendingList) {
        pageList = newPendingList.getList();
        // The current tab is read before setAdapter, because the adapter swap is what would move
        // it.
        int currentItem = viewPager.getCurrentItem();
        pagePagerAdapter = newPagePagerAdapter(getChildFragmentManager(), pageList);
        viewPager.setAdapter(pagePagerAdapter);
        // The old position is restored only if it is in range; for example, tab 3 with a new list
        // of 2 pages gives 3 < 2, which is false, so the pager keeps the position setAdapter left
        // it at.
        if (currentItem < Validate.notNull(viewPager.getAdapter()).getCount()) {
            viewPager.setCurrentItem(currentItem);
        }
        // Tabs are rebuilt from the new adapter, because the previous tab set belonged to the
        // replaced one.
        tabLayout.setupWithViewPager(viewPager);

        // The tab strip shows only for two or more pages; a single page or an empty list hides it.
        tabLayout.setVisibility(pageList.size() > 1 ? View.VISIBLE : View.GONE);

        pagesAreReadyForNavigation.notifyEventIfChanged(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Subclasses may override this to supply their own adapter; it is called both in onCreate and
     * on every page list.
     */
    protected PagePagerAdapter newPagePagerAdapter(FragmentManager fragmentManager, List<Page> pageList) {
        return new PagePagerAdapter(fragmentManager, pageList);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared so the placeholder view no longer calls back into this fragment
        // after its view is gone.
        pagePlaceHolderView.setOnRefreshListener(null);
        super.onDestroyView();
    }

    @NonNull
    private SwipeRefreshLayout.OnRefreshListener newRefreshListener() {
        return () -> {
            // Shows the spinner, then invalidates the data; the reloaded pages come back through
            // the page subscription in onViewCreated.
            pagePlaceHolderView.setRefreshing(true);
            rootController.getDynamicContentRoot().invalidateData();
        };
    }

    private void showLoading() {
        // Child 0 is loading, 1 is content and 2 is placeholder, so these indices must match the
        // child order in the inflated layout.
        viewAnimator.setDisplayedChild(0);
    }

    private void showContent() {
        viewAnimator.setDisplayedChild(1);
    }

    private void showPagePlaceholder() {
        viewAnimator.setDisplayedChild(2);
    }

    @Override
    protected String getHeaderTitle() {
        return rootController.getTitle();
    }

    @Override
    protected String getHeaderDescription() {
        return TiCoreLocalizedStrings.APPLICATION_NAME.get();
    }

    public void navigateToSectionFromRoute(Route route) {
        // The segment after "index" must be numeric, or parseInt throws NumberFormatException; a
        // path ending in index/2 selects the third page with a smooth scroll.
        int indexToSet = Integer.parseInt(route.getPathSegmentAfter("index"));
        viewPager.setCurrentItem(indexToSet, true);

    }

    @NonNull
    protected abstract DynamicContentRootController getDynamicRootController();

    private class DynamicContentRootRouteHandler implements RouteHandler {

        /**
         * Holds the pending wait for page readiness, so a newer route can cancel an older one.
         */
        @Nullable SCRATCHSubscriptionManager subscriptionManager;

        @Override
        public void navigateToRoute(final Route route) {
            // Cancelling the previous wait means only the latest route is applied when pages
            // become ready.
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
            subscriptionManager = new SCRATCHSubscriptionManager();

            // first() takes one readiness event; if pages are already applied, the behavior
            // subject's current value triggers navigation right away.
            pagesAreReadyForNavigation.first()
                                      .subscribe(subscriptionManager, content -> doNavigateToRoute(route));
        }

        @Override
        public boolean canHandleRoute(final Route route) {
            return RouteUtil.isSubsectionRoute(route.getPersistableString());
        }

        private void doNavigateToRoute(final Route route) {
            int indexToSet = indexFromRoute(route);
            // The jump is immediate with no smooth scroll, unlike navigateToSectionFromRoute.
            viewPager.setCurrentItem(indexToSet, false);
        }

        private int indexFromRoute(final Route route) {
            // A subsection id takes precedence over a numeric index when the route carries both.
            final String id = RouteUtil.subsectionIdForRoute(route.getPersistableString());
            if (id != null) {
                return findIndex(id);
            } else {
                return RouteUtil.subsectionIndexForRoute(route.getPersistableString());
            }
        }

        /**
         * The first page whose id matches, ignoring case, wins; an unknown id falls back to 0. For
         * example, id "Movies" against pages [home, movies] gives 1.
         */
        private int findIndex(final String id) {
            for (int i = 0; i < pageList.size(); i++) {
                if (id.equalsIgnoreCase(pageList.get(i).getPageId())) {
                    return i;
                }
            }
            return 0;
        }
    }

    @Override
    protected boolean isSubNavigation() {
        // Marks this fragment as a top-level section rather than a sub-navigation page.
        return false;
    }
}
