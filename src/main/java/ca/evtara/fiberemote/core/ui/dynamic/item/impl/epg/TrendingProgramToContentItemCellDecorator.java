/*
 * Creates trending-program cells for a panel. Each TrendingProgram model is resolved by a
 * BestTrendingProgramFinder, built once in the constructor from the filtered channel service, the
 * playback availability service and the subscribed-content filter. When the finder returns
 * details, createCell builds analytics parameters from the page name, panel title and the cell
 * index, then returns a TrendingProgramContentItem that navigates using the panel's qualifier;
 * otherwise it returns null. The filtered channel service is used twice: once by the finder and
 * once as the channel-by-id service of every item.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.impl.BestTrendingProgramFinder;
import ca.evtara.fiberemote.core.reco.impl.TrendingProgramDetails;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class TrendingProgramToContentItemCellDecorator extends SynchronousCellDecorator<TrendingProgram> {

    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final NavigationService navigationService;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;
    private final CmsPanelQualifiers.Navigation navigationQualifier;
    private final BestTrendingProgramFinder bestTrendingProgramFinder;

    public TrendingProgramToContentItemCellDecorator(
                    SCRATCHDateProvider dateProvider,
                    ArtworkService artworkService,
                    FilteredEpgChannelService filteredEpgChannelService,
                    EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                    NavigationService navigationService,
                    KeyboardShortcutUseCase keyboardShortcutUseCase,
                    PlaybackAvailabilityService playbackAvailabilityService,
                    AnalyticsService analyticsService,
                    FonseAnalyticsEventPageName analyticsEventPageName,
                    String panelTitle,
                    CmsPanelQualifiers.Navigation navigationQualifier,
                    CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilter) {
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.navigationService = navigationService;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.navigationQualifier = navigationQualifier;
        // The playback availability service and subscription filter are needed only by the finder,
        // so they are handed to it here and not kept as fields.
        bestTrendingProgramFinder = new BestTrendingProgramFinder(filteredEpgChannelService, playbackAvailabilityService,
                subscribedContentFilter);
    }

    @Override
    protected Cell createCell(TrendingProgram model, int index) {
        // The finder picks which details to show for the model and may return null when nothing
        // fits.
        TrendingProgramDetails trendingProgramDetails = bestTrendingProgramFinder.find(model);
        // Models without a result produce a null cell, and no analytics parameters or item are
        // created for them.
        if (trendingProgramDetails != null) {
            // Parameters are built per cell because the item index differs for each one, while the
            // page name and panel title are the same for every cell in the panel.
            AnalyticsEventParameters parameters = AnalyticsEventParametersBuilder.builder()
                    .pageName(analyticsEventPageName)
                    .panelTitle(panelTitle)
                    .itemIndex(index)
                    .build();
            // filteredEpgChannelService is passed where the item expects a ChannelByIdService, so
            // channel lookups for logo and accessibility go through the same filtered service the
            // finder uses.
            return new TrendingProgramContentItem(trendingProgramDetails, navigationQualifier,
                    artworkService, filteredEpgChannelService, epgScheduleItemRecordingMarkerFactory,
                    dateProvider, navigationService, analyticsService, parameters, keyboardShortcutUseCase);
        } else {
            return null;
        }
    }
}
