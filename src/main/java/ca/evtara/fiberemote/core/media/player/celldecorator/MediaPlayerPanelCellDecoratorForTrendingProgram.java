/*
 * Builds trending-program cells for a media player panel, but only for programs that the finder
 * can resolve to details. The constructor creates a BestTrendingProgramFinder limited to
 * subscribed content, and createCell asks it about each TrendingProgram; when it finds nothing, no
 * cell is made. Otherwise the details feed both the TrendingProgramContentItem that displays the
 * program and a play callback that plays its channel and may hide the player overlay. That
 * callback uses the shared hideOverlayOnPlay flag and accessibility delay observable.
 */
package ca.evtara.fiberemote.core.media.player.celldecorator;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.impl.BestTrendingProgramFinder;
import ca.evtara.fiberemote.core.reco.impl.TrendingProgramDetails;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.TrendingProgramContentItem;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerPanelCellDecoratorForTrendingProgram extends SynchronousCellDecorator<TrendingProgram>
{
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final AtomicBoolean hideOverlayOnPlay;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService channelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    /**
     * Created once in the constructor and reused for every element; it is the only holder of the
     * playback availability service.
     */
    private final BestTrendingProgramFinder bestTrendingProgramFinder;

    /**
     * playbackAvailabilityService is not stored as a field; it reaches only the finder that is
     * built at the end of this constructor.
     */
    public MediaPlayerPanelCellDecoratorForTrendingProgram(
            MediaPlayer mediaPlayer,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            AtomicBoolean hideOverlayOnPlay,
            SCRATCHDateProvider dateProvider,
            ArtworkService artworkService,
            FilteredEpgChannelService channelService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
            PlaybackAvailabilityService playbackAvailabilityService,
            AnalyticsService analyticsService,
            FonseAnalyticsEventPageName analyticsEventPageName,
            String panelTitle,
            SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable,
            KeyboardShortcutUseCase keyboardShortcutUseCase)
    {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.channelService = channelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        // The SUBSCRIBED_ONLY filter is fixed here, so callers cannot widen the search to
        // unsubscribed content through this decorator.
        bestTrendingProgramFinder = new BestTrendingProgramFinder(channelService,
                playbackAvailabilityService,
                CmsPanelQualifiers.SubscribedContentFilter.SUBSCRIBED_ONLY);
    }

    @Override
    protected Cell createCell(TrendingProgram element, int index)
    {
        // The finder resolves the trending program to details, including the epgChannel that the
        // play callback later plays.
        final TrendingProgramDetails trendingProgramDetails = bestTrendingProgramFinder.find(element);
        // A null result yields a null cell rather than a placeholder. Analytics parameters are
        // built only after this check, so an unresolved program creates none.
        if (trendingProgramDetails == null)
        {
            return null;
        }

        // itemIndex is the index passed in, whatever happened to earlier elements, so if the
        // element at index 1 returns null, the cell built at index 2 still reports itemIndex 2.
        final AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();

        // The same details object goes to the display item and to the callback, so the cell shows
        // and plays the same resolved program. Unlike the channel decorator, no navigation service
        // or toaster is passed.
        return new TrendingProgramContentItem(
                trendingProgramDetails,
                artworkService,
                channelService,
                epgScheduleItemRecordingMarkerFactory,
                dateProvider,
                new MediaPlayerPanelCellDecoratorPlayTrendingProgramCallback(mediaPlayer,
                        mediaPlayerOverlayInteractionHelper,
                        hideOverlayOnPlay,
                        trendingProgramDetails,
                        accessibilityHidePlayerOverlayDelayTypeObservable),
                analyticsService,
                analyticsEventParameters,
                keyboardShortcutUseCase
        );
    }
}
