/*
 * Builds the cell data source for a media player panel that lists favorite channels. The
 * constructor only stores the injected collaborators. Each create call first makes a fresh channel
 * cell decorator bound to the given source page name and id. It then hands that decorator to a new
 * MediaPlayerPanelDataSourceForFavorites, together with the channel, favorite and playback
 * availability services and the display limit. Fields never change after construction, so one
 * factory can serve any number of create calls. The hideOverlayOnPlay flag is passed on by
 * reference, so every decorator built here sees the same instance.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.celldecorator.MediaPlayerPanelCellDecoratorForChannel;
import ca.evtara.fiberemote.core.media.player.datasource.MediaPlayerPanelDataSourceForFavorites;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelSearchResultItemContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerPanelFactoryForFavorites implements MediaPlayerPanelFactory
{
    /**
     * Used in two places: the data source gets it as its channel source and the cell decorator
     * gets the same instance, so both draw on one service object.
     */
    private final FilteredEpgChannelService channelService;
    /**
     * Goes only to the data source; the cell decorator built below never receives it.
     */
    private final FavoriteService favoriteService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * Kept as the AtomicBoolean itself rather than its current value, so changes made through any
     * other holder of this instance remain visible to every decorator built here after
     * construction.
     */
    private final AtomicBoolean hideOverlayOnPlay;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    /**
     * Forwarded to each decorator as the observable itself; this factory never subscribes to it or
     * reads a value from it.
     */
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    /**
     * Stores each argument as given, with no null or consistency checks, so a null dependency is
     * not noticed here and is simply passed on when create runs.
     */
    public MediaPlayerPanelFactoryForFavorites(FilteredEpgChannelService channelService,
                                               FavoriteService favoriteService,
                                               PlaybackAvailabilityService playbackAvailabilityService,
                                               MediaPlayer mediaPlayer,
                                               MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                               AtomicBoolean hideOverlayOnPlay,
                                               SCRATCHDateProvider dateProvider,
                                               ArtworkService artworkService,
                                               EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                               ProgramDetailService programDetailService,
                                               SCRATCHAlarmClock alarmClock,
                                               AnalyticsService analyticsService,
                                               NavigationService navigationService,
                                               SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable,
                                               KeyboardShortcutUseCase keyboardShortcutUseCase,
                                               Toaster toaster)
    {
        this.channelService = channelService;
        this.favoriteService = favoriteService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    /**
     * Each call builds a new decorator and a new data source, so panels created from one factory
     * share the injected services but not decorator instances. Example: create(visible, page,
     * "p1", 10) and create(visible, page, "p2", 10) return two data sources whose decorators carry
     * "p1" and "p2" respectively. maxDisplayedChannel is not range-checked here and reaches the
     * data source unchanged.
     */
    @Override
    public FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> playerPanelVisibleObservable,
                                           FonseAnalyticsEventPageName sourcePageName,
                                           String sourcePageId,
                                           int maxDisplayedChannel)
    {
        // The decorator is created inline as an argument, so it exists before the data source
        // constructor runs; arguments must stay in that constructor's parameter order.
        return new MediaPlayerPanelDataSourceForFavorites(channelService, favoriteService, playbackAvailabilityService, createCellDecorator(sourcePageName, sourcePageId), maxDisplayedChannel);
    }

    /**
     * Bundles the stored playback, artwork, program detail, analytics, navigation and shortcut
     * collaborators with the per-call page name and id into one decorator typed to EpgChannel,
     * which is the decorator type the data source constructor accepts here.
     */
    private SynchronousCellDecorator<EpgChannel> createCellDecorator(FonseAnalyticsEventPageName sourcePageName,
                                                                     String sourcePageId)
    {
        // Passes DisplayMode.PROGRAM_WITH_CHANNEL_NUMBER, the same mode the on-now factory uses;
        // the recent-channels factory passes CHANNEL instead, so this constant is where the
        // display mode of these cells is chosen.
        return new MediaPlayerPanelCellDecoratorForChannel(mediaPlayer,
                mediaPlayerOverlayInteractionHelper, hideOverlayOnPlay,
                dateProvider,
                artworkService, channelService, epgScheduleItemRecordingMarkerFactory, programDetailService, alarmClock,
                ChannelSearchResultItemContentItem.DisplayMode.PROGRAM_WITH_CHANNEL_NUMBER,
                analyticsService,
                navigationService,
                sourcePageName,
                sourcePageId,
                accessibilityHidePlayerOverlayDelayTypeObservable,
                keyboardShortcutUseCase,
                toaster);
    }

}
