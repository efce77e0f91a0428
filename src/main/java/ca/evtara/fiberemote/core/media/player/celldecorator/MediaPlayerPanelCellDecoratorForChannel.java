/*
 * Builds one channel search-result cell for each EpgChannel shown in a media player panel. The
 * constructor only stores its collaborators, and createCell combines them with the element and its
 * index into a ChannelSearchResultItemContentItem. Each cell gets its own play callback, which
 * plays the channel and may hide the player overlay. The same hideOverlayOnPlay flag and
 * accessibility delay observable go to every callback, so all cells from one decorator read the
 * same state when they are executed.
 */
package ca.evtara.fiberemote.core.media.player.celldecorator;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelSearchResultItemContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * createCell returns each cell directly from the channel and its position.
 */
public class MediaPlayerPanelCellDecoratorForChannel extends SynchronousCellDecorator<EpgChannel>
{
    private final MediaPlayer mediaPlayer;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * The same AtomicBoolean instance goes to each play callback, which reads it only when the
     * cell is executed, so a change made after the cells are built still decides whether the
     * overlay hides.
     */
    private final AtomicBoolean hideOverlayOnPlay;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final ChannelSearchResultItemContentItem.DisplayMode displayMode;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;
    /**
     * Passed unchanged to every play callback; a NEVER_HIDE value there keeps the overlay visible
     * even when hideOverlayOnPlay is true.
     */
    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    public MediaPlayerPanelCellDecoratorForChannel(
            MediaPlayer mediaPlayer,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            AtomicBoolean hideOverlayOnPlay,
            SCRATCHDateProvider dateProvider,
            ArtworkService artworkService,
            FilteredEpgChannelService filteredEpgChannelService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
            ProgramDetailService programDetailService,
            SCRATCHAlarmClock alarmClock,
            ChannelSearchResultItemContentItem.DisplayMode displayMode,
            AnalyticsService analyticsService,
            NavigationService navigationService,
            FonseAnalyticsEventPageName analyticsEventPageName,
            String panelTitle,
            SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHidePlayerOverlayDelayTypeObservable,
            KeyboardShortcutUseCase keyboardShortcutUseCase,
            Toaster toaster
    )
    {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.displayMode = displayMode;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.accessibilityHidePlayerOverlayDelayTypeObservable = accessibilityHidePlayerOverlayDelayTypeObservable;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    /**
     * The position is used only for the analytics parameters, not for the play request or the
     * displayed content.
     */
    @Override
    protected Cell createCell(EpgChannel element, int index)
    {
        // Analytics parameters are built for each cell so that each carries its own itemIndex; for
        // the channel at index 2, the cell reports itemIndex 2 under this decorator's page name
        // and panel title.
        final AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();

        // The EpgChannel is passed both as the displayed element and as the Playable for the
        // callback, so executing the cell plays that same channel. The literal false is a fixed
        // constructor flag of the content item and is the same for every channel cell built here.
        // The navigation service and toaster are only forwarded.
        return new ChannelSearchResultItemContentItem(
                element,
                dateProvider,
                artworkService,
                filteredEpgChannelService,
                epgScheduleItemRecordingMarkerFactory,
                programDetailService,
                alarmClock,
                displayMode,
                new MediaPlayerPanelCellDecoratorPlayChannelCallback(
                        mediaPlayer,
                        mediaPlayerOverlayInteractionHelper,
                        hideOverlayOnPlay,
                        element,
                        accessibilityHidePlayerOverlayDelayTypeObservable
                ),
                analyticsService,
                analyticsEventParameters,
                false,
                keyboardShortcutUseCase,
                navigationService,
                toaster);
    }
}
