/*
 * Leanback browse fragment that shows one header row per navigation section reported by the
 * navigation menu, with a factory that turns the selected row into that section's screen. Rows are
 * rebuilt on the UI thread whenever the available sections or the language code change. Each
 * rebuild publishes the section list to displayedSections, which the two navigate methods wait on
 * before they select a row. selectedNavigationSection is written by the factory, read back by
 * buildRows to restore the selection, and passed to the collapsed icon column. The header
 * presenters, the collapsed column and the view subscriptions share one subscription manager per
 * view.
 */
package ca.evtara.fiberemote.tv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.view.TitleTvView;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;
import java.util.Set;

/**
 * The main TV menu: one header per available navigation section, each opening the screen of its
 * section. The sections pinned to the end (settings, sign in, debug, notifications) come after a
 * spacer. While the menu is closed a collapsed column of section icons stays visible.
 */
public class MainTvFragment extends BrowseSupportFragment
{
    /**
     * Sections whose header name becomes the title once the menu closes on them.
     */
    static final Set<NavigationSection> navigationSectionsWithTitle = TiCollectionsUtils.setOf(
            NavigationSection.SHOWS,
            NavigationSection.MOVIES,
            NavigationSection.PLATFORM_APPS,
            NavigationSection.RECORDINGS,
            NavigationSection.WATCHLIST,
            NavigationSection.SETTINGS,
            NavigationSection.SIGN_IN);

    /**
     * Sections shown after the spacer, at the end of the menu.
     */
    public static final Set<NavigationSection> BOTTOM_NAVIGATION_SECTIONS = TiCollectionsUtils.setOf(
            NavigationSection.NOTIFICATIONS,
            NavigationSection.SETTINGS,
            NavigationSection.SIGN_IN,
            NavigationSection.DEBUG);

    /**
     * These fields are filled through inject(this) in onCreate. They are null before that, so view
     * setup and the row factory depend on onCreate having run.
     */
    ApplicationPreferences applicationPreferences;
    NavigationMenu navigationMenu;
    NotificationItemDecorator notificationDecorator;
    NavigationService navigationService;
    SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    SearchButtonController searchButtonController;
    SystemNotificationDecorator systemNotificationDecorator;
    LocaleService localeService;
    MetaLabel wallClockLabel;
    AccessibilityService accessibilityService;

    /**
     * Starts at true to match HEADERS_ENABLED, which onCreate sets.
     */
    final SCRATCHBehaviorSubject<Boolean> hasBrowseMenuOpen = SCRATCHObservables.behaviorSubject(true);
    /**
     * The browse headers and the collapsed icon column both use this adapter, so they show the
     * same rows in the same order.
     */
    final ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    View collapsedHeaderView;

    /**
     * NONE until the factory builds a first screen. buildRows reads it to put the selection back
     * after a rebuild.
     */
    private final SCRATCHBehaviorSubject<NavigationSection> selectedNavigationSection = SCRATCHObservables.behaviorSubject(NavigationSection.NONE);
    /**
     * Has no value before the first buildRows, so the navigate methods wait until rows exist.
     */
    private final SCRATCHBehaviorSubject<List<NavigationSection>> displayedSections = SCRATCHObservables.behaviorSubject();
    /**
     * Replaced for each view. The initial empty manager only gives the first safeCancel something
     * harmless to cancel.
     */
    private SCRATCHSubscriptionManager viewSubscriptionManager = new SCRATCHSubscriptionManager();

    public static MainTvFragment newInstance()
    {
        return new MainTvFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);

        // The menu opens with its headers shown, and back from a section screen returns to them.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setAdapter(rowAdapter);
        // Each PageRow gets its screen from this factory when its header is selected.
        getMainFragmentRegistry().registerFragment(PageRow.class, new SectionFragmentFactory());
        setBrowseTransitionListener(new HeadersTransitionListener(this));
    }

    @Override
    public HeadersSupportFragment onCreateHeadersSupportFragment()
    {
        return new MainHeadersSupportFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Ends the subscriptions of a previous view before this view's subscriptions are made on a
        // new manager.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        viewSubscriptionManager = subscriptionManager;

        ImageFlowBinder imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this);
        // The header presenters use this view's manager, so their image and label bindings end
        // with the view.
        setHeaderPresenterSelector(new HeaderPresenterSelector(imageFlowBinder, subscriptionManager));
        addCollapsedHeaderView(view, imageFlowBinder, subscriptionManager);

        View titleView = getTitleView();
        // Only the custom title view has buttons, a search controller and a clock to bind. Any
        // other title view is left untouched.
        if (titleView instanceof TitleTvView)
        {
            TitleTvView titleTvView = (TitleTvView) titleView;
            titleTvView.updateButtonsText();
            subscriptionManager.add(titleTvView.attachToSearchButtonController(searchButtonController));
            TextView clock = titleTvView.findViewById(R.id.textClock);
            // The clock is bound only if the title layout contains one.
            if (clock != null)
            {
                MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, clock, wallClockLabel, subscriptionManager);
            }
        }

        // The header names are resolved when the rows are built, so the rows are built again when
        // the language changes.
        new SCRATCHObservableCombinePair<>(navigationMenu.getAvailableMenuNavigationSections(), localeService.languageCode())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, sectionsAndLanguage -> buildRows(sectionsAndLanguage.first()));
    }

    @Override
    public void onDestroyView()
    {
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        // The collapsed column belongs to the destroyed view, so the reference is dropped with it.
        collapsedHeaderView = null;
        super.onDestroyView();
    }

    private void addCollapsedHeaderView(View view, ImageFlowBinder imageFlowBinder, SCRATCHSubscriptionManager subscriptionManager)
    {
        // A second grid over the same rowAdapter draws the section icons at dock width. It is
        // given the selected section so it can reflect the current section.
        VerticalGridView collapsedHeaders = new VerticalGridView(view.getContext());
        collapsedHeaders.setAdapter(new ItemBridgeAdapter(rowAdapter, new CollapsedHeaderPresenterSelector(imageFlowBinder, selectedNavigationSection, subscriptionManager)));
        // The icons only mirror the menu: focus always goes to the real headers.
        collapsedHeaders.setFocusable(false);
        collapsedHeaders.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Hidden from accessibility along with its children, so screen readers announce only the
        // real headers.
        collapsedHeaders.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        // Starts opaque only when the headers are already hidden at the time the view is created.
        collapsedHeaders.setAlpha(isShowingHeaders() ? 0f : 1f);
        collapsedHeaderView = collapsedHeaders;
        // The column is added only when the root is a ViewGroup. It gets FrameLayout params: dock
        // width, full height.
        if (view instanceof ViewGroup)
        {
            int width = getResources().getDimensionPixelSize(R.dimen.browse_headers_collapsed_dock_width);
            ((ViewGroup) view).addView(collapsedHeaders, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void buildRows(List<NavigationSection> sections)
    {
        // Read before clear, so the selection can return to the same section once the rows are
        // rebuilt.
        NavigationSection previouslySelected = selectedNavigationSection.getLastResult();
        rowAdapter.clear();

        boolean hasBottomSection = false;
        // First pass: adds every non-bottom section in the menu's order, and only notes whether
        // any bottom section is present.
        for (NavigationSection section : sections)
        {
            if (!BOTTOM_NAVIGATION_SECTIONS.contains(section))
            {
                rowAdapter.add(new PageRow(new NavigationSectionHeaderItem(section)));
            }
            else
            {
                hasBottomSection = true;
            }
        }
        // Second pass: adds the bottom sections, also in the menu's order, after one spacer. No
        // spacer is added when none of them is available. Example: HOME, SETTINGS, GUIDE, DEBUG
        // gives the rows HOME, GUIDE, spacer, SETTINGS, DEBUG.
        if (hasBottomSection)
        {
            rowAdapter.add(new SpacerRow(getResources().getDimensionPixelSize(R.dimen.menu_header_top_margin)));
            for (NavigationSection section : sections)
            {
                if (section == NavigationSection.NOTIFICATIONS)
                {
                    // Notifications get a NotificationRow whose header is bound to the
                    // notification decorator, instead of a PageRow.
                    rowAdapter.add(new NotificationRow(new NotificationHeaderItem(notificationDecorator, section)));
                }
                else if (BOTTOM_NAVIGATION_SECTIONS.contains(section))
                {
                    rowAdapter.add(new PageRow(new NavigationSectionHeaderItem(section)));
                }
            }
        }
        // Published only after the rows exist, so a waiting navigate call finds its row in
        // rowAdapter.
        displayedSections.notifyEvent(sections);

        // -1 when the previous section is NONE or no longer has a row. The selection is then left
        // to the browse fragment.
        int position = positionOfSection(previouslySelected);
        if (position >= 0)
        {
            setSelectedPosition(position, false);
        }
    }

    private int positionOfSection(@Nullable NavigationSection section)
    {
        // Linear search that returns the first row whose header is a NavigationSectionHeaderItem
        // for the section. Spacers and other header types never match.
        for (int i = 0; i < rowAdapter.size(); i++)
        {
            Object row = rowAdapter.get(i);
            if (row instanceof Row && ((Row) row).getHeaderItem() instanceof NavigationSectionHeaderItem
                    && ((NavigationSectionHeaderItem) ((Row) row).getHeaderItem()).navigationSection == section)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the first section and opens the menu on it, once the sections are known. The wait
     * ends when the given manager is cancelled.
     */
    public void navigateToFirstSection(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Waits for the first non-empty section list. first() takes only that one list, so the
        // action runs at most once per call.
        displayedSections
                .filter(SCRATCHFilters.isNotEmpty())
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, sections -> {
                    // Avoids selecting position 0 of an empty adapter.
                    if (rowAdapter.size() > 0)
                    {
                        setSelectedPosition(0, false);
                    }
                    safelyOpenDrawer();
                });
    }

    /**
     * Selects the section and shows its screen, once it is among the available sections. The wait
     * ends when the given manager is cancelled.
     */
    public void navigateNavigationToSection(SCRATCHSubscriptionManager subscriptionManager, NavigationSection section)
    {
        // Waits for the first list that contains the section. That can be the current list or one
        // from a later rebuild.
        displayedSections
                .filter(SCRATCHFilters.contains(section))
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, sections -> {
                    int position = positionOfSection(section);
                    // -1 when no row carries a NavigationSectionHeaderItem for the section, and
                    // then nothing is selected.
                    if (position >= 0)
                    {
                        setSelectedPosition(position, false);
                        // Closes the menu so that the section's screen is shown, unless the menu
                        // is already closed or moving.
                        if (isShowingHeaders() && !isInHeadersTransition())
                        {
                            startHeadersTransition(false);
                        }
                    }
                });
    }

    /**
     * Opens the menu unless it is already open, moving or not ready.
     */
    public void safelyOpenDrawer()
    {
        // Starts the transition only while the fragment is resumed and the headers are hidden and
        // not moving. Otherwise the call does nothing.
        if (isResumed() && !isShowingHeaders() && !isInHeadersTransition())
        {
            startHeadersTransition(true);
        }
    }

    void hideSearchOrbs()
    {
        // Collapses the search buttons through the shared controller.
        searchButtonController.setIsCollapsed(true);
    }

    void showSearchOrbs()
    {
        searchButtonController.setIsCollapsed(false);
    }

    /**
     * Tells the screen shown beside the menu that the menu starts opening or closing.
     */
    void onBrowseMenuTransitionStart(boolean withHeaders)
    {
        // Only a screen that implements BrowseMenuTransitionListener is told. It receives
        // isResumed along with the direction.
        Fragment mainFragment = getMainFragment();
        if (mainFragment instanceof BrowseMenuTransitionListener)
        {
            ((BrowseMenuTransitionListener) mainFragment).onBrowseMenuTransitionStart(isResumed(), withHeaders);
        }
    }

    /**
     * Builds the screen of the section of the selected header.
     */
    private class SectionFragmentFactory extends BrowseSupportFragment.FragmentFactory<Fragment>
    {
        @Override
        public Fragment createFragment(Object row)
        {
            // Assumes every row reaching the factory is a Row whose header is a
            // NavigationSectionHeaderItem. Any other row fails the cast.
            NavigationSection section = ((NavigationSectionHeaderItem) ((Row) row).getHeaderItem()).navigationSection;
            // Recorded before the screen is built, so buildRows can restore this section and the
            // icon column can follow it.
            selectedNavigationSection.notifyEventIfChanged(section);
            // The navigation service learns the new section before its screen exists.
            navigationService.setCurrentNavigationSection(section);
            // Cleared so the previous section's title does not stay over the new screen.
            setTitle("");
            Fragment fragment = createSectionFragment(section);
            // The badge comes from the new screen when it is a BadgeFragment. For any other screen
            // the badge is removed.
            setBadgeDrawable(fragment instanceof BadgeFragment ? ((BadgeFragment) fragment).getFragmentBadgeDrawable(requireContext()) : null);
            return fragment;
        }

        private Fragment createSectionFragment(NavigationSection section)
        {
            // NONE, NOTIFICATIONS and any other section not listed here throw
            // IllegalArgumentException.
            switch (section)
            {
                case HOME:
                    return HomeTvFragment.newInstance();
                case GUIDE:
                    return EpgTvFragment.newInstance(false);
                case SHOWS:
                    return SeriesTvFragment.newInstance();
                case MOVIES:
                    return MoviesTvFragment.newInstance();
                case PLATFORM_APPS:
                    return new LeanbackAppsTvFragment();
                case RECORDINGS:
                    return new RecordingsTvFragment();
                case WATCHLIST:
                    return new WatchlistTvFragment();
                case SETTINGS:
                    return SettingsTvFragment.newInstance();
                case SIGN_IN:
                    return new LoginTvMenuFragment();
                case OFFLINE:
                    return new OfflineTvFragment();
                case DEBUG:
                    return new DebugTvFragment();
                default:
                    throw new IllegalArgumentException("No screen for the section " + section);
            }
        }
    }
}
