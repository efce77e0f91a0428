/*
 * Builds the cell data source for a media player panel of recently watched channels. The
 * constructor stores the collaborators. Each create call makes a fresh channel cell decorator and
 * passes it, with the recently watched and playback availability services and the display limit,
 * to a new MediaPlayerPanelDataSourceForRecentChannels. Here the data source's content comes from
 * the recently watched service, while the filtered channel service goes only to the decorator. The
 * decorator also gets display mode CHANNEL rather than the PROGRAM_WITH_CHANNEL_NUMBER used by the
 * favorites and on-now factories.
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
import ca.evtara.fiberemote.core.media.player.datasource.MediaPlayerPanelDataSourceForRecentChannels;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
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

public class MediaPlayerPanelFactoryForRecentChannels implements MediaPlayerPanelFactory
{
    /**
     * The data source's content source in this factory, taking the place that the filtered channel
     * service holds in the favorites and on-now factories.
     */
    private final RecentlyWatchedService recentlyWatchedService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * Stored and forwarded as the shared AtomicBoolean instance, so later changes to it by other
     * holders reach every decorator built here.
     */
    private final AtomicBoolean hideOverlayOnPlay;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    /**
     * Goes only to the cell decorator; the data source built in create never receives it, so this
     * factory's channel list does not come from this service.
     */
    private final FilteredEpgChannelService channelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    /**
     * Forwarded to the decorator as is; this factory neither subscribes to it nor reads its value.
     */
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;


    /**
     * Parameter order differs from the other channel factories: recentlyWatchedService comes first
     * and channelService sits after artworkService, so callers must not reuse another factory's
     * argument order. No argument is null-checked.
     */
    public MediaPlayerPanelFactoryForRecentChannels(RecentlyWatchedService recentlyWatchedService,
                                                    PlaybackAvailabilityService playbackAvailabilityService,
                                                    MediaPlayer mediaPlayer,
                                                    MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                                    AtomicBoolean hideOverlayOnPlay,
                                                    SCRATCHDateProvider dateProvider,
                                                    ArtworkService artworkService,
                                                    FilteredEpgChannelService channelService,
                                                    EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                    ProgramDetailService programDetailService,
                                                    SCRATCHAlarmClock alarmClock,
                                                    AnalyticsService analyticsService,
                                                    NavigationService navigationService,
                                                    SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable,
                                                    KeyboardShortcutUseCase keyboardShortcutUseCase,
                                                    Toaster toaster)
    {
        this.recentlyWatchedService = recentlyWatchedService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.channelService = channelService;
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
     * Returns a new data source per call, each with its own decorator carrying the given page name
     * and id. Example: create(visible, page, "recent", 8) forwards 8 unchanged as the display
     * limit with no range check here, and tags that data source's decorator with "recent".
     */
    @Override
    public FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> playerPanelVisibleObservable,
                                           FonseAnalyticsEventPageName sourcePageName,
                                           String sourcePageId,
                                           int maxDisplayedChannel)
    {
        // The decorator is created inline, so it is built before the data source constructor runs;
        // arguments follow that constructor's parameter order.
        return new MediaPlayerPanelDataSourceForRecentChannels(recentlyWatchedService, playbackAvailabilityService, createCellDecorator(sourcePageName, sourcePageId), maxDisplayedChannel);
    }

    /**
     * Builds one EpgChannel decorator from the stored collaborators and the per-call page name and
     * id; only the display mode argument differs from the other two channel factories.
     */
    private SynchronousCellDecorator<EpgChannel> createCellDecorator(FonseAnalyticsEventPageName sourcePageName,
                                                                     String sourcePageId)
    {

        // Arguments are positional and must match the decorator constructor's order;
        // DisplayMode.CHANNEL is passed here, whereas the favorites and on-now factories pass
        // PROGRAM_WITH_CHANNEL_NUMBER.
        return new MediaPlayerPanelCellDecoratorForChannel(mediaPlayer,
                mediaPlayerOverlayInteractionHelper,
                hideOverlayOnPlay,
                dateProvider,
                artworkService,
                channelService,
                epgScheduleItemRecordingMarkerFactory,
                programDetailService,
                alarmClock,
                ChannelSearchResultItemContentItem.DisplayMode.CHANNEL,
                analyticsService,
                navigationService,
                sourcePageName,
                sourcePageId,
                accessibilityHidePlayerOverlayDelayTypeObservable,
                keyboardShortcutUseCase,
                toaster
        );
    }

}
