/*
 * Merges three panel sources for a universal card into one list, in the fixed order live items,
 * episodes by season, then panels built from the asset info. Each source is an observable of state
 * data, and they are combined by latest value. A mapping function looks up each source's value by
 * its observable instance, decides the overall state and concatenates the successful panels. The
 * result drops repeated equal values and is shared among subscribers.
 */
package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UniversalCardPanelsProviderImpl implements UniversalCardPanelsProvider
{
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final UniversalAssetInfoTransformer universalAssetInfoTransformer;
    private final LiveItemsPanelProvider liveItemsPanelProvider;
    private final VodAssetsByEpisodeBySeasonPanelProvider vodAssetsByEpisodeBySeasonPanelProvider;

    public UniversalCardPanelsProviderImpl(NavigationService navigationService, AnalyticsService analyticsService,
                                           UniversalAssetInfoTransformer universalAssetInfoTransformer,
                                           LiveItemsPanelProvider liveItemsPanelProvider,
                                           VodAssetsByEpisodeBySeasonPanelProvider vodAssetsByEpisodeBySeasonPanelProvider)
    {
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.universalAssetInfoTransformer = universalAssetInfoTransformer;
        this.liveItemsPanelProvider = liveItemsPanelProvider;
        this.vodAssetsByEpisodeBySeasonPanelProvider = vodAssetsByEpisodeBySeasonPanelProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels(
            SCRATCHObservable<String> providerId,
            SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems,
            SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> universalAssetInfoObservable,
            SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable,
            SCRATCHObservable<Boolean> isUniversalSeriesObservable)
    {
        // The episodes by season provider receives the negation of this flag. A true universal
        // series value reaches it as false.
        SCRATCHObservable<Boolean> isNotUniversalSeriesObservable = isUniversalSeriesObservable.map(SCRATCHMappers.isFalse());
        // Receives the provider id, the asset action and the negated series flag; the universal
        // asset info is not passed to this provider.
        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> vodAssetsByEpisodeBySeasonPanel = vodAssetsByEpisodeBySeasonPanelProvider.getPanel(
                providerId,
                assetActionObservable,
                isNotUniversalSeriesObservable);
        final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> liveItemsPanel = liveItemsPanelProvider.buildLiveItemsPanel(liveItems);
        // The transformer, given the navigation and analytics services, turns the asset info into
        // a list of panels.
        final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsFromUniversalAssetInfo = universalAssetInfoObservable
                .compose(universalAssetInfoTransformer.asPanels(navigationService, analyticsService));

        // The three observables appended here must be the same instances handed to AsSeriesPanels,
        // because it reads each latest value by looking up that observable; passing a different
        // instance to one side breaks that lookup.
        return SCRATCHObservableCombineLatest.builder()
                .append(liveItemsPanel)
                .append(vodAssetsByEpisodeBySeasonPanel)
                .append(panelsFromUniversalAssetInfo)
                .buildEx()
                .map(new AsSeriesPanels(liveItemsPanel, vodAssetsByEpisodeBySeasonPanel, panelsFromUniversalAssetInfo))
                .distinctUntilChanged()
                .share();
    }

    private static class AsSeriesPanels
            implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<Panel>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> livePanel;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> episodesBySeasonPanel;
        private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsFromUniversalAssetInfo;

        public AsSeriesPanels(SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> livePanel,
                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> episodesBySeasonPanel,
                              SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsFromUniversalAssetInfo)
        {
            this.livePanel = livePanel;
            this.episodesBySeasonPanel = episodesBySeasonPanel;
            this.panelsFromUniversalAssetInfo = panelsFromUniversalAssetInfo;
        }

        @Override
        public SCRATCHStateData<List<Panel>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<SCRATCHOptional<Panel>> livePanelStateData = latestValues.from(livePanel);
            SCRATCHStateData<SCRATCHOptional<Panel>> episodesBySeasonPanelStateData = latestValues.from(episodesBySeasonPanel);
            SCRATCHStateData<List<Panel>> assetInfoPanelsStateData = latestValues.from(panelsFromUniversalAssetInfo);

            // Checking statuses
            List<SCRATCHStateData<?>> states = Arrays.<SCRATCHStateData<?>>asList(livePanelStateData, episodesBySeasonPanelStateData, assetInfoPanelsStateData);
            // Pending is tested first, so with one source pending and the other two failing, the
            // result is pending, not an error.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(states))
            {
                return SCRATCHStateData.createPending();
            }
            else if (SCRATCHStateDataUtils.allStateDataHaveErrors(states))
            {
                // Errors win only when all three sources failed; the merged errors are returned
                // with no data.
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(states), null);
            }

            // Reaching here means no source is pending and at least one succeeded, and failed
            // sources are skipped silently. For example, a failed live panel, an episodes success
            // holding an empty optional and an asset info success with panels A and B give a
            // success of [A, B].
            ArrayList<Panel> panels = new ArrayList<>();
            // A successful empty optional, such as the live provider returns for an empty item
            // list, adds nothing.
            if (livePanelStateData.isSuccess() && livePanelStateData.getNonNullData().isPresent())
            {
                panels.add(livePanelStateData.getNonNullData().get());
            }
            if (episodesBySeasonPanelStateData.isSuccess() && episodesBySeasonPanelStateData.getNonNullData().isPresent())
            {
                panels.add(episodesBySeasonPanelStateData.getNonNullData().get());
            }
            // All asset info panels are appended in their given order after the two single panels.
            if (assetInfoPanelsStateData.isSuccess())
            {
                panels.addAll(assetInfoPanelsStateData.getNonNullData());
            }
            // The list is wrapped read-only because the shared stream delivers the same instance
            // to every subscriber.
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(panels));
        }
    }
}
