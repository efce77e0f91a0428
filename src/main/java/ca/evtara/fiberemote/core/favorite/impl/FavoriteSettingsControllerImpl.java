/*
 * Drives the favorites settings page. It turns the filtered EPG channel list into one cell per
 * channel, narrows the cells by a search string, and manages the loading indicator, placeholders
 * and accessibility announcements. Channel updates feed the cells subject, and a search index is
 * rebuilt whenever the cell list changes. Cells, index and filter string are then combined into
 * the filtered list returned by cells(). That pipeline is assembled once in the constructor, while
 * all subscriptions are made in doAttach with the manager it receives.
 */
package ca.evtara.fiberemote.core.favorite.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.search.indexer.impl.StartsWithStringSearchIndex;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteSettingsControllerImpl extends BaseControllerImpl implements FavoriteSettingsController
{
    /**
     * Starts empty, so the filtered list has a value before the first channel load. It is replaced
     * whole with an unmodifiable list on each successful load.
     */
    private final SCRATCHBehaviorSubject<List<FavoriteSettingsCell>> cells = SCRATCHObservables.behaviorSubject(Collections.<FavoriteSettingsCell>emptyList());
    /**
     * Starts as the empty string, which filterCells treats as blank, so every cell passes through.
     */
    private final SCRATCHBehaviorSubject<String> filterString = SCRATCHObservables.behaviorSubject("");
    
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final FavoriteService favoriteService;
    private final SCRATCHExecutionQueue executionQueue;
    private final AccessibilityService accessibilityService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<List<FavoriteSettingsCell>> filteredCellsObservable;

    public FavoriteSettingsControllerImpl(FilteredEpgChannelService filteredEpgChannelService, FavoriteService favoriteService, SCRATCHExecutionQueue executionQueue, AccessibilityService accessibilityService, ApplicationPreferences applicationPreferences)
    {
        super();
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.favoriteService = favoriteService;
        this.executionQueue = executionQueue;
        this.accessibilityService = accessibilityService;
        this.applicationPreferences = applicationPreferences;

        // The index is rebuilt only when a different cell list arrives, not on each filter change,
        // so typing only queries the existing index.
        SCRATCHObservable<StartsWithStringSearchIndex<FavoriteSettingsCell>> cellsSearchIndexObservable = this.cells//
                .distinctUntilChanged()//
                .map(FavoriteSettingsControllerImpl::createCellsSearchIndex);

        // The triple needs both the list and its index: a blank filter returns the list itself,
        // and a non-blank filter is answered by the index.
        this.filteredCellsObservable = new SCRATCHObservableCombineTriple<List<FavoriteSettingsCell>, StartsWithStringSearchIndex<FavoriteSettingsCell>, String>(this.cells.distinctUntilChanged(), cellsSearchIndexObservable, filterString.distinctUntilChanged()) //
                .map(value -> filterCells(value.first(), value.second(), value.third()));
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_FAVORITES;
    }

    @Override
    public synchronized void setFilterString(String s)
    {
        // Synchronized so calls from different threads update the subject one at a time.
        filterString.notifyEventIfChanged(s);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Every state of the channel load (pending, error or data) is handled by channelsChanged.
        filteredEpgChannelService.allChannels().subscribe(subscriptionManager, this, (data, self) -> self.channelsChanged(data));
        // Clearing the search text removes any placeholder currently shown.
        filterString.distinctUntilChanged()//
                .filter(SCRATCHFilters.isBlank())
                .subscribe(subscriptionManager, this, (s, self) -> self.setPagePlaceholder(null));

        // Announces the result count. It is debounced by a delay read from preferences, so quick
        // typing yields one announcement for the settled result, and blank strings are dropped
        // before sending.
        filteredCellsObservable//
                .map(FavoriteSettingsControllerImpl::getAnnouncementForCells)//
                .debounce(SCRATCHDuration.ofMillis(applicationPreferences.getInt(FonseApplicationPreferenceKeys.ACCESSIBILITY_DEFAULT_SEND_ANNOUNCEMENT_NOTIFICATION_DEBOUNCE_IN_MILLIS)))//
                .filter(SCRATCHFilters.isNotBlank())//
                .subscribe(subscriptionManager, accessibilityService::sendAnnouncementNotification);

        // An empty filtered list shows the no-search-results placeholder and a non-empty one
        // removes it. This also fires for an empty channel list with a blank filter, since
        // filterCells then returns that empty list unchanged.
        filteredCellsObservable//
                .map(SCRATCHMappers.<FavoriteSettingsCell>isEmpty())//
                .subscribe(subscriptionManager, this, (isEmpty, self) -> {
                    if (isEmpty)
                    {
                        self.setPagePlaceholder(new EmptyPagePlaceholderImpl.Builder().title(CoreLocalizedStrings.SETTINGS_FAVORITES_EMPTY_VIEW_SEARCH_TITLE).description(CoreLocalizedStrings.SETTINGS_FAVORITES_EMPTY_VIEW_SEARCH_DESCRIPTION).image(PagePlaceholder.Image.NO_FAVORITES).build());
                    }
                    else
                    {
                        self.setPagePlaceholder(null);
                    }
                });

    }

    /**
     * The list size is passed twice, alongside the one-result, plural and no-result strings.
     */
    private static String getAnnouncementForCells(List<FavoriteSettingsCell> cells)
    {
        return PluralStringFormatter.getFormatted(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_FAVORITES_SEARCH_ONE_RESULT_ANNOUNCEMENT,//
                                                  CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_FAVORITES_SEARCH_RESULTS_ANNOUNCEMENT_PLURAL,//
                                                  CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_FAVORITES_NO_RESULT_ANNOUNCEMENT,//
                                                  cells.size(),//
                                                  cells.size());
    }

    private static StartsWithStringSearchIndex<FavoriteSettingsCell> createCellsSearchIndex(List<FavoriteSettingsCell> cells)
    {
        StartsWithStringSearchIndex<FavoriteSettingsCell> cellsSearchIndex = new StartsWithStringSearchIndex<FavoriteSettingsCell>(EnvironmentFactory.currentEnvironment.provideStringSanitizer());

        // Each cell is indexed under its call sign, display number and name, so a query can reach
        // the same cell through any of the three.
        for (FavoriteSettingsCell cell : cells)
        {
            cellsSearchIndex.add(cell.getCallSign(), cell);
            cellsSearchIndex.add(cell.getChannelDisplayNumber(), cell);
            cellsSearchIndex.add(cell.getName(), cell);
        }

        return cellsSearchIndex;
    }

    private static List<FavoriteSettingsCell> filterCells(List<FavoriteSettingsCell> allCells, StartsWithStringSearchIndex<FavoriteSettingsCell> cellsSearchIndex, String filterString)
    {
        // A blank filter returns the same list instance, with no copy or reordering.
        if (StringUtils.isBlank(filterString))
        {
            return allCells;
        }

        // A cell can match through several of its indexed values
        @SuppressWarnings("ConstantConditions")
        Set<FavoriteSettingsCell> favorites = new HashSet<FavoriteSettingsCell>(cellsSearchIndex.matches(filterString));
        // The result order follows HashSet iteration, not the channel order of allCells.
        return new ArrayList<FavoriteSettingsCell>(favorites);
    }

    /**
     * Pending shows the spinner and clears placeholders. An error hides the spinner and shows the
     * error placeholder while keeping the previous cells. Data hides the spinner and rebuilds
     * every cell.
     */
    private synchronized void channelsChanged(SCRATCHStateData<EpgChannelsDataEx> epgChannelsData)
    {
        if (epgChannelsData.isPending())
        {
            setShouldShowActivityIndicator(true);
            setPagePlaceholder(null);
        }
        else if (epgChannelsData.hasErrors())
        {
            setShouldShowActivityIndicator(false);
            setPagePlaceholder(new EmptyPagePlaceholderImpl.Builder().title(CoreLocalizedStrings.SETTINGS_FAVORITES_EMPTY_VIEW_ERROR_TITLE).description(CoreLocalizedStrings.SETTINGS_FAVORITES_EMPTY_VIEW_ERROR_DESCRIPTION).image(PagePlaceholder.Image.ERROR).build());
        }
        else
        {
            setShouldShowActivityIndicator(false);
            setPagePlaceholder(null);

            // New cell objects are created on each load, but cells compare by channel fields, so a
            // reload with identical channels yields an equal list.
            List<EpgChannel> channels = epgChannelsData.getNonNullData().channels();
            List<FavoriteSettingsCell> settingsCells = new ArrayList<FavoriteSettingsCell>(channels.size());
            for (EpgChannel channel : channels)
            {
                settingsCells.add(new FavoriteSettingsCellImpl(channel, favoriteService, executionQueue));
            }

            // Published unmodifiable, so subscribers cannot alter the list that the index and
            // filter are built from.
            cells.notifyEvent(Collections.unmodifiableList(settingsCells));
        }
    }

    @Override
    public SCRATCHObservable<List<FavoriteSettingsCell>> cells()
    {
        // Returns the filtered list, not the raw cells subject.
        return this.filteredCellsObservable;
    }

}
