/*
 * Builds a reactive, tabbed on-demand panel that shows a series' episodes grouped by season.
 * getPanelInternal reads series infos from the season use case and keeps those matching the
 * provider id, or all of them when the id is empty. It turns them into season labels and wraps
 * each label in a lazily loading selector item, whose loader fetches and filters that season's
 * assets. The starting season comes from an asset action's VodAsset or, without one, from the
 * first label. Seasons, selection, the layout flag, the card replacement flag and provider
 * specificity are combined, and each emission builds a new panel or an empty optional.
 */
package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSelectorImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSelectorLazyLoadItemWithCacheImpl;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodEpisodeItem2;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.TabbedHorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.universal.VodEpisodeItem2ToContentItemAdapter;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsToVodEpisodeItemsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsBySeasonUseCase;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodConstants;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.filters.ListFilter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VodAssetsByEpisodeBySeasonPanelProviderImpl implements VodAssetsByEpisodeBySeasonPanelProvider
{
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final ArtworkService artworkService;
    private final VodProvidersService vodProvidersService;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Source of both the series infos that define the tabs and the per-season asset streams that
     * each tab loads.
     */
    private final UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase;
    /**
     * State-wrapped flag that picks the vertical, medium, single-row layout over the horizontal,
     * small, auto-row one; an error or pending state here blocks the panel.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayout;
    private final VodSeriesInfosTransformer vodSeriesInfosTransformer;
    /**
     * Not read by this class itself; it is handed down to every season loader, where the episode
     * transformer receives it.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;

    public VodAssetsByEpisodeBySeasonPanelProviderImpl(NavigationService navigationService,
                                                       AnalyticsService analyticsService,
                                                       ArtworkService artworkService,
                                                       VodProvidersService vodProvidersService,
                                                       ApplicationPreferences applicationPreferences,
                                                       PlaybackAvailabilityService playbackAvailabilityService,
                                                       UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase,
                                                       SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayout,
                                                       VodSeriesInfosTransformer vodSeriesInfosTransformer,
                                                       SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount)
    {
        // Only stores collaborators; all work happens when getPanel builds the observable chain.
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.artworkService = artworkService;
        this.vodProvidersService = vodProvidersService;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.universalVodAssetsBySeasonUseCase = universalVodAssetsBySeasonUseCase;
        this.isOnDemandPanelWithVerticalItemLayout = isOnDemandPanelWithVerticalItemLayout;
        this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> getPanel(final SCRATCHObservable<String> providerId,
                                                                                final SCRATCHObservable<SCRATCHStateData<AssetAction>> assetAction,
                                                                                final SCRATCHObservable<Boolean> shouldReplaceCardContent)
    {
        // The asset action decides the initially selected season; failures and pending states flow
        // through as state data rather than as exceptions.
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Integer>>> seasonNumber = assetAction.map(new AssetActionAsSeasonNumber());
        return getPanelInternal(providerId, seasonNumber, shouldReplaceCardContent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> getPanel(final SCRATCHObservable<String> providerId,
                                                                                SCRATCHObservable<Boolean> shouldReplaceCardContent)
    {
        // A success holding an empty season means no preference, so the selected tab falls back to
        // the first season label.
        SCRATCHStateData<SCRATCHOptional<Integer>> emptyOptionalStateData = SCRATCHStateData.<SCRATCHOptional<Integer>>createSuccess(SCRATCHOptional.<Integer>empty());
        return getPanelInternal(providerId, SCRATCHObservables.just(emptyOptionalStateData), shouldReplaceCardContent);
    }

    private SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> getPanelInternal(final SCRATCHObservable<String> providerId,
                                                                                         final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Integer>>> seasonNumber,
                                                                                         SCRATCHObservable<Boolean> shouldReplaceCardContent)
    {
        SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> seriesInfos = universalVodAssetsBySeasonUseCase.seriesInfo();

        // Both providerId and seriesInfos are appended so the filter can read their latest values
        // by observable; a change to either re-runs filtering and the season-label transform.
        SCRATCHObservable<SCRATCHStateData<List<String>>> filteredSeriesInfos =
                SCRATCHObservableCombineLatest.builder()
                        .append(providerId)
                        .append(seriesInfos)
                        .buildEx()
                        .map(new FilterVodSeriesInfoByProviderId(providerId, seriesInfos))
                        .compose(vodSeriesInfosTransformer.asAscendingSeasonNumbers());

        // Recomputed whenever the requested season or the label list changes; the item is built
        // apart from the tab list items and matches them by label.
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>>> selectedSeason =
                new SCRATCHObservableCombinePair<>(seasonNumber, filteredSeriesInfos)
                        .map(new AsSelectedSeasonMetaSelectorItem(universalVodAssetsBySeasonUseCase, providerId, vodProvidersService, isAnyTypeOfGuestAccount));

        // Turns each label of a successful list into its own selector tab.
        SCRATCHObservable<SCRATCHStateData<List<SeasonMetaSelectorItem>>> seasons =
                filteredSeriesInfos.map(SCRATCHMappers.mapSuccessWith(new AsSeasonMetaSelectorItem(universalVodAssetsBySeasonUseCase, providerId, vodProvidersService, isAnyTypeOfGuestAccount)));

        // An empty provider id means all providers: "" gives false and any non-empty id gives
        // true.
        SCRATCHObservable<Boolean> isProviderSpecific = providerId.map(providerId1 -> !providerId1.isEmpty());

        // The observables handed to the mapper serve as keys for LatestValues.from, so each must
        // be the exact instance appended here.
        return SCRATCHObservableCombineLatest.builder()
                .append(seasons)
                .append(selectedSeason)
                .append(isOnDemandPanelWithVerticalItemLayout)
                .append(shouldReplaceCardContent)
                .append(isProviderSpecific)
                .buildEx()
                .map(new ToVodAssetsByEpisodeBySeasonPanel(
                        artworkService,
                        navigationService,
                        vodProvidersService,
                        analyticsService,
                        applicationPreferences,
                        playbackAvailabilityService,
                        seasons,
                        selectedSeason,
                        isOnDemandPanelWithVerticalItemLayout,
                        shouldReplaceCardContent,
                        isProviderSpecific));
    }

    /**
     * Keeps only the series infos of the current provider while preserving state: pending stays
     * pending, and errors are forwarded with no data.
     */
    private static class FilterVodSeriesInfoByProviderId implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodSeriesInfo>>>
    {
        private final SCRATCHObservable<String> providerIdObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfoObservable;

        public FilterVodSeriesInfoByProviderId(SCRATCHObservable<String> providerIdObservable, SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfoObservable)
        {
            this.providerIdObservable = providerIdObservable;
            this.vodSeriesInfoObservable = vodSeriesInfoObservable;
        }

        @Override
        public SCRATCHStateData<List<VodSeriesInfo>> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            // Series state is checked before the provider id is read, so nothing is filtered until
            // the data has succeeded.
            SCRATCHStateData<List<VodSeriesInfo>> seriesInfosData = values.from(vodSeriesInfoObservable);

            if (seriesInfosData.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (seriesInfosData.hasErrors())
            {
                return SCRATCHStateData.createWithErrors(seriesInfosData.getErrors(), null);
            }

            String providerId = values.from(providerIdObservable);
            List<VodSeriesInfo> seriesInfos = seriesInfosData.getNonNullData();

            // A null or empty provider id turns filtering off and returns the original list as is.
            if (StringUtils.isNullOrEmpty(providerId))
            {
                return SCRATCHStateData.createSuccess(seriesInfos);
            }

            // Exact, case-sensitive match on provider id; with id "A", infos from A, B, A yield
            // the two A infos in their original order, wrapped in an unmodifiable list.
            List<VodSeriesInfo> filtered = new ArrayList<>();
            for (VodSeriesInfo info : seriesInfos)
            {
                if (info.getProviderId().equals(providerId))
                {
                    filtered.add(info);
                }
            }
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(filtered));
        }
    }

    /**
     * Final mapper of the combined stream; every emission turns the latest seasons, selection and
     * flags into a newly built panel.
     */
    private static class ToVodAssetsByEpisodeBySeasonPanel implements
            SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<SCRATCHOptional<Panel>>>
    {
        private final ArtworkService artworkService;
        private final NavigationService navigationService;
        private final VodProvidersService vodProvidersService;
        private final AnalyticsService analyticsService;
        private final ApplicationPreferences applicationPreferences;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        /**
         * These observables are keys into LatestValues and must be the same instances that were
         * appended to the combine builder.
         */
        private final SCRATCHObservable<SCRATCHStateData<List<SeasonMetaSelectorItem>>> seasonsObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>>> selectedSeasonObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayoutObservable;
        private final SCRATCHObservable<Boolean> shouldReplaceCardContentObservable;
        private final SCRATCHObservable<Boolean> isProviderSpecificObservable;

        public ToVodAssetsByEpisodeBySeasonPanel(ArtworkService artworkService,
                                                 NavigationService navigationService,
                                                 VodProvidersService vodProvidersService,
                                                 AnalyticsService analyticsService,
                                                 ApplicationPreferences applicationPreferences,
                                                 PlaybackAvailabilityService playbackAvailabilityService,
                                                 SCRATCHObservable<SCRATCHStateData<List<SeasonMetaSelectorItem>>> seasonsObservable,
                                                 SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>>> selectedSeasonObservable,
                                                 SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayoutObservable,
                                                 SCRATCHObservable<Boolean> shouldReplaceCardContentObservable,
                                                 SCRATCHObservable<Boolean> isProviderSpecificObservable)
        {
            this.artworkService = artworkService;
            this.navigationService = navigationService;
            this.vodProvidersService = vodProvidersService;
            this.analyticsService = analyticsService;
            this.applicationPreferences = applicationPreferences;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.seasonsObservable = seasonsObservable;
            this.selectedSeasonObservable = selectedSeasonObservable;
            this.isOnDemandPanelWithVerticalItemLayoutObservable = isOnDemandPanelWithVerticalItemLayoutObservable;
            this.shouldReplaceCardContentObservable = shouldReplaceCardContentObservable;
            this.isProviderSpecificObservable = isProviderSpecificObservable;
        }

        @Override
        public SCRATCHStateData<SCRATCHOptional<Panel>> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            SCRATCHStateData<List<SeasonMetaSelectorItem>> seasonsData = values.from(seasonsObservable);
            SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>> selectedSeasonData = values.from(selectedSeasonObservable);
            SCRATCHStateData<Boolean> isOnDemandPanelWithVerticalItemLayoutData = values.from(isOnDemandPanelWithVerticalItemLayoutObservable);
            // The two plain booleans are read directly; only the three state-wrapped values take
            // part in the error and pending checks below.
            boolean isProviderSpecific = values.from(isProviderSpecificObservable);
            boolean shouldReplaceCardContent = values.from(shouldReplaceCardContentObservable);

            List<SCRATCHStateData<?>> stateDataList = Arrays.asList(seasonsData, isOnDemandPanelWithVerticalItemLayoutData, selectedSeasonData);
            // Errors win over pending: if one input failed while another is still loading, the
            // result is an error that merges the errors of all three inputs.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList))
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            }

            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList))
            {
                return SCRATCHStateData.createPending();
            }

            List<SeasonMetaSelectorItem> seasons = seasonsData.getNonNullData();
            SCRATCHOptional<SeasonMetaSelectorItem> selectedSeason = selectedSeasonData.getNonNullData();
            // No seasons, or no resolvable selection, yields a successful empty optional, meaning
            // no panel, rather than an error.
            if (seasons.isEmpty() || !selectedSeason.isPresent())
            {
                return SCRATCHStateData.createSuccess(SCRATCHOptional.<Panel>empty());
            }
            // Safe to unwrap here because the checks above ruled out pending and error states.
            boolean isOnDemandPanelWithVerticalItemLayout = isOnDemandPanelWithVerticalItemLayoutData.getNonNullData();

            // The adapter turns each episode item into content, tagged with the
            // on-demand-by-season page name for analytics.
            VodEpisodeItem2ToContentItemAdapter vodEpisodeItem2ContentItemAdapter = new VodEpisodeItem2ToContentItemAdapter(
                    artworkService, navigationService, vodProvidersService, analyticsService, FonseAnalyticsEventStaticPageName.CARD_SECTION_ON_DEMAND_BY_SEASON,
                    applicationPreferences, playbackAvailabilityService,
                    isOnDemandPanelWithVerticalItemLayout,
                    shouldReplaceCardContent,
                    isProviderSpecific);

            // The selected item is a different instance from the list entries;
            // SeasonMetaSelectorItem defines equality by label, so it equals the tab with the same
            // label.
            MetaSelectorImpl selectorItems = new MetaSelectorImpl(seasons, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SELECTOR_SELECT_ITEM_HINT_ON_DEMAND_BY_SEASON.get());
            selectorItems.select(selectedSeason.get());
            TabbedHorizontalFlowPanelImpl<VodEpisodeItem2, VodEpisodeItem2> seasonPanel =
                    new TabbedHorizontalFlowPanelImpl<>(
                            new NoOpItemProcessor<VodEpisodeItem2>(),
                            vodEpisodeItem2ContentItemAdapter,
                            CellsPagerDecorator.NoOp.sharedInstance(),
                            selectorItems);
            seasonPanel.setTitle(CoreLocalizedStrings.CARD_SECTION_TYPE_ON_DEMAND.get());

            // Vertical layout gives medium items in a single row; otherwise small horizontal items
            // use an automatic row count.
            if (isOnDemandPanelWithVerticalItemLayout)
            {
                seasonPanel.setItemSize(FlowPanel.ItemSize.MEDIUM);
                seasonPanel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
                seasonPanel.rowCount = HorizontalFlowPanel.RowCount.ONE;
            }
            else
            {
                seasonPanel.setItemSize(FlowPanel.ItemSize.SMALL);
                seasonPanel.setItemLayout(FlowPanel.ItemLayout.HORIZONTAL);
                seasonPanel.rowCount = HorizontalFlowPanel.RowCount.AUTO;
            }
            return SCRATCHStateData.createSuccess(SCRATCHOptional.<Panel>ofNullable(seasonPanel));
        }
    }

    /**
     * Selector tab for one season: its label is derived from the season string, and its episode
     * list is loaded on demand through LoadSelectedItem.
     */
    private static class SeasonMetaSelectorItem extends MetaSelectorLazyLoadItemWithCacheImpl<List<VodEpisodeItem2>>
    {

        SeasonMetaSelectorItem(UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase,
                               SCRATCHObservable<String> providerId,
                               VodProvidersService vodProvidersService,
                               SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount,
                               String seasonNumber)
        {
            super(getLabel(seasonNumber), new LoadSelectedItem(universalVodAssetsBySeasonUseCase, seasonNumber, providerId, isAnyTypeOfGuestAccount, vodProvidersService));
        }

        private static String getLabel(String seasonNumber)
        {
            // Season strings in the "other" set share one localized header; any other value fills
            // the season mask, so "2" becomes the mask formatted with 2.
            if (VodConstants.VOD_SERIES_OTHER_SEASON_SET.contains(seasonNumber))
            {
                return CoreLocalizedStrings.ON_DEMAND_OTHER_EPISODE_TAB_HEADER_TITLE.get();
            }
            else
            {
                return CoreLocalizedStrings.ON_DEMAND_SERIES_SEASONS_TAB_HEADER_TITLE_MASK.getFormatted(seasonNumber);
            }
        }

        /**
         * Equality and hashCode use only the displayed label, so two items for the same season are
         * equal even with different loaders. Two distinct strings from the "other" set give the
         * same label and so compare equal. The exact class check stops subclasses from matching.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o){
                return true;
            }
            if (o == null)
            {
                return false;
            }
            if (getClass() != o.getClass())
            {
                return false;
            }
            SeasonMetaSelectorItem other = (SeasonMetaSelectorItem) o;
            return getLabel().equals(other.getLabel());
        }

        @Override
        public int hashCode()
        {
            return getLabel().hashCode();
        }

        /**
         * Every season tab reports the same automation id.
         */
        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            return SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL_HEADER_SELECTOR_ITEM);
        }

        /**
         * Loader bound to one season string; it holds observables rather than values, so provider
         * and guest changes still reach the loaded list.
         */
        private static class LoadSelectedItem implements MetaSelector.Item.Loader<List<VodEpisodeItem2>>
        {
            private final UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase;
            private final String seasonNumber;
            private final SCRATCHObservable<String> providerId;
            private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;
            private final VodProvidersService vodProvidersService;

            public LoadSelectedItem(UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase, String seasonNumber, SCRATCHObservable<String> providerId,
                                    SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount, VodProvidersService vodProvidersService)
            {
                this.universalVodAssetsBySeasonUseCase = universalVodAssetsBySeasonUseCase;
                this.seasonNumber = seasonNumber;
                this.providerId = providerId;
                this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
                this.vodProvidersService = vodProvidersService;
            }

            @Override
            public SCRATCHObservable<List<VodEpisodeItem2>> load()
            {
                // Requested once per load call; the same asset stream is then re-filtered each
                // time providerId emits.
                SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets = universalVodAssetsBySeasonUseCase.vodAssetsBySeason(seasonNumber);

                // switchMap drops the previous provider's filtered stream when a new id arrives.
                // After conversion to episode items, any non-success state is replaced by an empty
                // list, so the tab shows nothing instead of failing.
                return providerId.switchMap(new FilterByProviderId(vodAssets))
                        .compose(new VodAssetsToVodEpisodeItemsTransformer(vodProvidersService, isAnyTypeOfGuestAccount))
                        .map(Mappers.<List<VodEpisodeItem2>>successValueOrDefault(Collections.<VodEpisodeItem2>emptyList()));
            }

            private static class FilterByProviderId implements SCRATCHFunction<String, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>>
            {
                private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets;

                FilterByProviderId(SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets)
                {
                    this.vodAssets = vodAssets;
                }

                @Override
                public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(String selectedProviderId)
                {
                    // The filter is applied only to successful asset lists, and the provider id is
                    // captured per emission.
                    return vodAssets.map(SCRATCHMappers.<List<VodAsset>, List<VodAsset>>mapSuccessWith(new FilterVodAssetsByProviderId(selectedProviderId)));
                }

                private static class FilterVodAssetsByProviderId extends ListFilter<VodAsset, VodAsset>
                {
                    private final String providerId;

                    FilterVodAssetsByProviderId(String providerId)
                    {
                        this.providerId = providerId;
                    }

                    @Override
                    protected boolean passesFilter(VodAsset asset)
                    {
                        // A null or empty id keeps every asset, matching the series-info filter.
                        // Because the comparison starts from providerId, an asset with a null
                        // provider id is rejected rather than failing.
                        if (StringUtils.isNullOrEmpty(providerId))
                        {
                            return true;
                        }
                        return providerId.equals(asset.getProviderId());
                    }
                }
            }
        }
    }

    /**
     * Maps each season label to its own selector tab; all tabs share the same use case, provider
     * id, providers service and guest flag.
     */
    private static class AsSeasonMetaSelectorItem extends SCRATCHListMapper<String, SeasonMetaSelectorItem>
    {
        private final UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase;
        private final SCRATCHObservable<String> providerId;
        private final VodProvidersService vodProvidersService;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;

        public AsSeasonMetaSelectorItem(UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase,
                                        SCRATCHObservable<String> providerId,
                                        VodProvidersService vodProvidersService,
                                        SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount)
        {
            this.universalVodAssetsBySeasonUseCase = universalVodAssetsBySeasonUseCase;
            this.providerId = providerId;
            this.vodProvidersService = vodProvidersService;
            this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
        }

        @Override
        protected SeasonMetaSelectorItem mapItem(String seasonNumber)
        {
            return new SeasonMetaSelectorItem(universalVodAssetsBySeasonUseCase, providerId, vodProvidersService, isAnyTypeOfGuestAccount, seasonNumber);
        }
    }

    /**
     * Extracts the season of the asset that an action plays; only VodAsset playables are accepted.
     */
    private static class AssetActionAsSeasonNumber implements SCRATCHFunction<SCRATCHStateData<AssetAction>, SCRATCHStateData<SCRATCHOptional<Integer>>>
    {

        @Override
        public SCRATCHStateData<SCRATCHOptional<Integer>> apply(SCRATCHStateData<AssetAction> assetActionData)
        {
            if (!assetActionData.isSuccess())
            {
                // Pending and error states are copied over to the new type, so the checks
                // downstream still see them.
                return SCRATCHStateDataUtils.clonePendingOrErrorState(assetActionData);
            }

            Playable playable = assetActionData.getNonNullData().playable();

            // Any other playable type becomes an error state with code 0 and the simple class name
            // in its message, and that error later blocks the panel.
            if (!(playable instanceof VodAsset))
            {
                return SCRATCHStateData.createWithError(
                        new SCRATCHError(0, "playable should be VodAsset. Received playable: " + playable.getClass().getSimpleName()), null);
            }

            VodAsset vodAsset = (VodAsset) playable;

            // A null season number gives an empty optional, which later selects the first season
            // label.
            return SCRATCHStateData.createSuccess(SCRATCHOptional.ofNullable(vodAsset.getSeasonNumber()));
        }
    }

    /**
     * Resolves which season tab starts selected from the requested number and the available
     * labels.
     */
    private static class AsSelectedSeasonMetaSelectorItem implements
            SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<SCRATCHOptional<Integer>>, SCRATCHStateData<List<String>>>, SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>>>
    {
        private final UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase;
        private final SCRATCHObservable<String> providerId;
        private final VodProvidersService vodProvidersService;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;

        public AsSelectedSeasonMetaSelectorItem(UniversalVodAssetsBySeasonUseCase universalVodAssetsBySeasonUseCase,
                                                SCRATCHObservable<String> providerId,
                                                VodProvidersService vodProvidersService,
                                                SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount)
        {
            this.universalVodAssetsBySeasonUseCase = universalVodAssetsBySeasonUseCase;
            this.providerId = providerId;
            this.vodProvidersService = vodProvidersService;
            this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
        }

        @Override
        public SCRATCHStateData<SCRATCHOptional<SeasonMetaSelectorItem>> apply(
                SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<SCRATCHOptional<Integer>>, SCRATCHStateData<List<String>>> pair)
        {
            SCRATCHStateData<SCRATCHOptional<Integer>> seasonNumberData = pair.first();
            SCRATCHStateData<List<String>> seasonLabelsData = pair.second();

            // Errors are checked before pending, the same precedence as in the panel builder.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(seasonNumberData, seasonLabelsData))
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(seasonNumberData, seasonLabelsData), null);
            }

            if (SCRATCHStateDataUtils.anyStateDataIsPending(seasonNumberData, seasonLabelsData))
            {
                return SCRATCHStateData.createPending();
            }

            List<String> seasonLabels = seasonLabelsData.getNonNullData();

            // With no labels there is nothing to select; the empty result later makes the panel
            // itself empty.
            if (seasonLabels.isEmpty())
            {
                return SCRATCHStateData.createSuccess(SCRATCHOptional.<SeasonMetaSelectorItem>empty());
            }

            SCRATCHOptional<Integer> seasonNumber = seasonNumberData.getNonNullData();

            String seasonSelected;
            // A requested number becomes its decimal string, so 3 becomes "3", and is used as the
            // label directly. Season 0 with labels ["1","2","other"] resolves to "other", while
            // with ["0","other"] it stays "0".
            if (seasonNumber.isPresent())
            {
                seasonSelected = String.valueOf(seasonNumber.get());
                // Season 0 falls back to the "other" tab when it has no tab of its own
                if (seasonSelected.equals("0") &&
                        !seasonLabels.contains(seasonSelected) &&
                        seasonLabels.contains("other"))
                {
                    seasonSelected = "other";
                }
            }
            else
            {
                // With no requested season, the first label in the list order produced upstream is
                // chosen.
                seasonSelected = seasonLabels.get(0);
            }

            // A new item is built rather than taken from the tab list; label-based equality lets
            // it stand for the matching tab.
            SeasonMetaSelectorItem selectedSeason =
                    new SeasonMetaSelectorItem(universalVodAssetsBySeasonUseCase, providerId, vodProvidersService, isAnyTypeOfGuestAccount, seasonSelected);
            return SCRATCHStateData.createSuccess(SCRATCHOptional.ofNullable(selectedSeason));
        }
    }
}
