/*
 * Turns a list of recommended live schedule items into featured content cells, one per item, each
 * carrying analytics parameters that record its position. It holds the shared services: seven of
 * them are checked for null, and the other five are stored as given. For each item, createCell
 * builds one V3 wrapper from the schedule and call sign, uses it to create the execute callback
 * and the keyboard shortcut promise factory, and then constructs a
 * FeaturedContentLiveScheduleContentItem from the raw schedule. List conversion is left to
 * SynchronousCellDecorator.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.datasource.schedule.EpgScheduleItemV3Wrapper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.reco.dynamix.LiveScheduleDynamixItem;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

import java.util.List;

public class LiveScheduleDynamixItemToContentItemCellDecorator extends SynchronousCellDecorator<LiveScheduleDynamixItem> {

    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService epgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Produces the callback each cell receives for running its action, keyed on the wrapped
     * schedule item.
     */
    private final ExecutableCallbackFactory<EpgScheduleItem, Cell> executableCallbackFactory;
    /**
     * Produces each cell's keyboard shortcut promise factory from the same wrapped item.
     */
    private final KeyboardShortcutPressedPromiseFactoryProvider<EpgScheduleItem> keyboardShortcutPressedPromiseFactoryProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final AnalyticsService analyticsService;
    /**
     * Together with panelTitle, copied into every cell's analytics parameters.
     */
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    public LiveScheduleDynamixItemToContentItemCellDecorator(SCRATCHDateProvider dateProvider, ArtworkService artworkService, FilteredEpgChannelService epgChannelService,
            ProgramDetailService programDetailService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock,
            ExecutableCallbackFactory<EpgScheduleItem, Cell> executableCallbackFactory,
            KeyboardShortcutPressedPromiseFactoryProvider<EpgScheduleItem> keyboardShortcutPressedPromiseFactoryProvider,
            PlaybackAvailabilityService playbackAvailabilityService, AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName, String panelTitle) {
        // Only the first seven dependencies go through Validate.notNull. The shortcut provider,
        // playback availability service, analytics service, page name and panel title are stored
        // unchecked.
        this.dateProvider = Validate.notNull(dateProvider);
        this.artworkService = Validate.notNull(artworkService);
        this.epgChannelService = Validate.notNull(epgChannelService);
        this.epgScheduleItemRecordingMarkerFactory = Validate.notNull(epgScheduleItemRecordingMarkerFactory);
        this.programDetailService = Validate.notNull(programDetailService);
        this.alarmClock = Validate.notNull(alarmClock);
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.keyboardShortcutPressedPromiseFactoryProvider = keyboardShortcutPressedPromiseFactoryProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }

    @Override
    protected List<Cell> synchronousCreateCellsFromList(List<? extends LiveScheduleDynamixItem> list) {
        return super.synchronousCreateCellsFromList(list);
    }

    @Override
    protected Cell createCell(LiveScheduleDynamixItem item, int positionInList) {
        // The call sign serves as the channel id both for the wrapper and for the content item.
        String callSign = item.getCallSign();
        // This wrapper serves only the callback and the shortcut factory. The content item builds
        // its own wrapper from the same schedule and call sign, so each cell has two wrappers over
        // one schedule.
        EpgScheduleItemV3Wrapper epgEntryV3Wrapper = new EpgScheduleItemV3Wrapper(item.getEpgSchedule(), callSign, playbackAvailabilityService);
        Executable.Callback<Cell> afterExecuteCallback = executableCallbackFactory.createCallback(epgEntryV3Wrapper);
        // The item index is taken directly from positionInList. For example, an item created at
        // position 4 is reported with itemIndex 4 alongside the page name and panel title.
        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder().pageName(analyticsEventPageName).panelTitle(panelTitle)
                .itemIndex(positionInList).build();
        // The raw schedule is passed rather than the wrapper, because
        // FeaturedContentLiveScheduleContentItem wraps it itself.
        return new FeaturedContentLiveScheduleContentItem(callSign, item.getEpgSchedule(), dateProvider, artworkService, epgChannelService,
                programDetailService, epgScheduleItemRecordingMarkerFactory, alarmClock, playbackAvailabilityService, afterExecuteCallback, keyboardShortcutPressedPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(epgEntryV3Wrapper), analyticsService, analyticsEventParameters);
    }
}
