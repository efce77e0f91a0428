/*
 * Builds the cells data source for the trending-programs panel shown over the media player. The
 * constructor only stores its collaborators. Each create call builds a new cell decorator from
 * them and passes it, with the caller's cells observable and cell limit, to a trending-programs
 * data source fed by the trending service. All decorators made by one instance of this factory
 * receive the same player, overlay helper and hideOverlayOnPlay flag object, so any state held in
 * those is shared across the panels they serve.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.celldecorator.MediaPlayerPanelCellDecoratorForTrendingProgram;
import ca.evtara.fiberemote.core.media.player.datasource.MediaPlayerPanelDataSourceTrendingPrograms;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only final references after construction, so one instance can serve any number of create
 * calls, and each call yields an independent data source.
 */
public class MediaPlayerPanelFactoryForTrending implements MediaPlayerPanelFactory {

    private final TrendingService trendingService;
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * The same AtomicBoolean object is handed to every decorator this factory builds. A value set
     * through one decorator, or by whoever supplied the flag, is therefore seen by all of them.
     */
    private final AtomicBoolean hideOverlayOnPlay;
    private final FilteredEpgChannelService channelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final AnalyticsService analyticsService;
    /**
     * Not subscribed to here; it is only forwarded to each decorator.
     */
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;

    public MediaPlayerPanelFactoryForTrending(TrendingService trendingService, MediaPlayer mediaPlayer, MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                              AtomicBoolean hideOverlayOnPlay, FilteredEpgChannelService channelService, PlaybackAvailabilityService playbackAvailabilityService,
                                              SCRATCHDateProvider dateProvider, ArtworkService artworkService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                              AnalyticsService analyticsService,
                                              SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable,
                                              KeyboardShortcutUseCase keyboardShortcutUseCase) {
        this.trendingService = trendingService;
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.channelService = channelService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.analyticsService = analyticsService;
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
    }

    /**
     * Builds a new data source and a new decorator on every call, so panels never share a
     * decorator instance. maxCellCount is passed through unchanged to the data source.
     */
    @Override
    public FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> cellsObservable, FonseAnalyticsEventPageName pageName, String panelName, int maxCellCount) {
        return new MediaPlayerPanelDataSourceTrendingPrograms(trendingService, createCellDecorator(pageName, panelName), cellsObservable, maxCellCount);
    }

    /**
     * Wires the stored collaborators into a trending-program decorator. panelName is forwarded as
     * given, and the page name given to the decorator is the PLAYBACK constant.
     */
    private SynchronousCellDecorator<TrendingProgram> createCellDecorator(FonseAnalyticsEventPageName pageName, String panelName) {
        return new MediaPlayerPanelCellDecoratorForTrendingProgram(mediaPlayer, mediaPlayerOverlayInteractionHelper, hideOverlayOnPlay,
                dateProvider, artworkService, channelService, epgScheduleItemRecordingMarkerFactory, playbackAvailabilityService, analyticsService,
                FonseAnalyticsEventStaticPageName.PLAYBACK, panelName,
                accessibilityHidePlayerOverlayDelayTypeObservable, keyboardShortcutUseCase);
    }
}
