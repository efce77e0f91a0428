/*
 * Builds the cell data source for a media player panel of channels, using
 * MediaPlayerPanelDataSourceForOnNow. The constructor stores the collaborators, and each create
 * call pairs a newly made channel cell decorator with the channel and playback availability
 * services and the display limit. Unlike the favorites factory, no favorite service is involved:
 * the data source receives only the filtered channel service as its channel source. The same
 * hideOverlayOnPlay instance is handed to every decorator, so all panels built by one factory
 * share that flag.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.celldecorator.MediaPlayerPanelCellDecoratorForChannel;
import ca.evtara.fiberemote.core.media.player.datasource.MediaPlayerPanelDataSourceForOnNow;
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

public class MediaPlayerPanelFactoryForOnNow implements MediaPlayerPanelFactory
{
    /**
     * Serves as the data source's channel source and is also given to each decorator, so both use
     * one service instance.
     */
    private final FilteredEpgChannelService channelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * Passed on as the AtomicBoolean reference, not as a snapshot, so a later set on the shared
     * instance is seen by decorators already built.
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
     * Only forwarded to the decorator; nothing in this factory reads or subscribes to it.
     */
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    /**
     * Plain field assignment with no validation; a null argument is stored and only passed on when
     * create runs.
     */
    public MediaPlayerPanelFactoryForOnNow(FilteredEpgChannelService channelService,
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
     * Builds one decorator and one data source per call, so two panels opened from the same
     * factory get separate decorators tagged with their own page name and id. Example:
     * create(visible, page, "home", 5) yields a data source whose decorator reports page id
     * "home", and maxDisplayedChannel 5 is forwarded unchanged with no range check here.
     */
    @Override
    public FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> playerPanelVisibleObservable,
                                           FonseAnalyticsEventPageName sourcePageName,
                                           String sourcePageId,
                                           int maxDisplayedChannel)
    {
        // The decorator is built inline from the per-call page name and id before the data source
        // constructor runs, and the argument order must follow that constructor's parameters.
        return new MediaPlayerPanelDataSourceForOnNow(channelService, playbackAvailabilityService, createCellDecorator(
                sourcePageName, sourcePageId), maxDisplayedChannel);
    }

    /**
     * Combines the stored collaborators with the per-call page name and id into one EpgChannel
     * decorator; the code is identical to the favorites factory's, display mode included.
     */
    private SynchronousCellDecorator<EpgChannel> createCellDecorator(FonseAnalyticsEventPageName sourcePageName,
                                                                     String sourcePageId)
    {
        // Uses DisplayMode.PROGRAM_WITH_CHANNEL_NUMBER, as the favorites factory does; the
        // recent-channels factory passes CHANNEL, so this argument is the one to change for a
        // different cell display mode.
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
