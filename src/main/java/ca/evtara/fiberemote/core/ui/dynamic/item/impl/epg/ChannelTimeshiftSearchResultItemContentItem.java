/*
 * Builds the display cell for a single timeshifted channel search hit, where the
 * EpgChannelTimeshift serves both as the channel and as the source of its schedule item.
 * initializeFields wraps the channel and its schedule item in observables that hold one success
 * value each, and derives the program detail from the schedule item. The marker, progress, text
 * lines and artwork are all built from those shared observables. Play availability is computed
 * once and feeds both the marker and the image flow. prefetch requests the same program detail
 * ahead of time through the given subscription manager.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.Prefetchable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * The fields assigned here but not declared here (cellExecuteCallback,
 * keyboardShortcutPromiseFactory and the display fields set in initializeFields) belong to
 * BaseContentItem.
 */
public class ChannelTimeshiftSearchResultItemContentItem extends BaseContentItem implements Prefetchable
{
    private final EpgChannelTimeshiftToCellTextListConverter epgChannelTimeshiftToCellTextListConverter;
    private final SCRATCHDateProvider dateProvider;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Used as the channel, and it also supplies the schedule item and the program id for every
     * derived observable.
     */
    private final EpgChannelTimeshift channelTimeshift;

    public ChannelTimeshiftSearchResultItemContentItem(final EpgChannelTimeshiftToCellTextListConverter epgChannelTimeshiftToCellTextListConverter,
                                                       final SCRATCHDateProvider dateProvider,
                                                       final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                       final ProgramDetailService programDetailService,
                                                       final SCRATCHAlarmClock alarmClock,
                                                       final AnalyticsService analyticsService,
                                                       final EpgChannelTimeshift channelTimeshift,
                                                       final Executable.Callback<Cell> cellExecuteCallback,
                                                       final KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                                       final AnalyticsEventParameters parameters)
    {
        super(analyticsService, parameters);
        this.epgChannelTimeshiftToCellTextListConverter = epgChannelTimeshiftToCellTextListConverter;
        this.dateProvider = dateProvider;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.cellExecuteCallback = cellExecuteCallback;
        this.channelTimeshift = channelTimeshift;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields()
    {
        // Timeshift cells show no action button and no button progress.
        button = BaseContentItem.BUTTON_GONE;
        buttonProgress = BaseContentItem.PROGRESS_GONE;
        // The timeshift object is typed as an EpgChannel here; wrapping it in just() gives a fixed
        // success state that never becomes pending.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelTimeshiftStateDataObservable =
                SCRATCHObservables.<SCRATCHStateData<EpgChannel>>just(SCRATCHStateData.<EpgChannel>createSuccess(channelTimeshift));
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItemStateDataObservable =
                SCRATCHObservables.<SCRATCHStateData<EpgScheduleItem>>just(SCRATCHStateData.createSuccess(channelTimeshift.getEpgScheduleItem()));
        // The program detail is looked up from the schedule item, so its state can be pending or
        // failed even though the two inputs are constant.
        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateDataObservable =
                new ProgramDetailObservableFromEpgScheduleItem(scheduleItemStateDataObservable, programDetailService);

        // A single can-play observable is shared by the marker and the image flow, so both reflect
        // the same playability.
        SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable = new EpgChannelCanPlayObservable(channelTimeshiftStateDataObservable);
        marker = createMarker(canPlayObservable);
        progress = createProgressInfo(scheduleItemStateDataObservable);
        lines = epgChannelTimeshiftToCellTextListConverter.from(scheduleItemStateDataObservable, programDetailStateDataObservable);
        imageFlowObservableFactory = createImageFlowObservableFactory(channelTimeshiftStateDataObservable, scheduleItemStateDataObservable, programDetailStateDataObservable, canPlayObservable);
        // No badge and no channel logo are shown; the channel is described only through the
        // accessible description.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelTimeshiftStateDataObservable);
    }

    private SCRATCHObservable<Marker> createMarker(SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable)
    {
        // Builds the recording marker keyed on the timeshift's schedule item, with no download
        // status, and combines it with the can-play state through MarkerFactory.wrap.
        return MarkerFactory.wrap(canPlayObservable, epgScheduleItemRecordingMarkerFactory.create(
                EpgScheduleItemRecordingMarkerKeyFactory.createKey(channelTimeshift.getEpgScheduleItem()),
                DownloadAsset.NO_DOWNLOAD_STATUS_OBSERVABLE_STATE_DATA));
    }

    private SCRATCHObservable<VisibilityDecorator<ProgressInfo>> createProgressInfo(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> channelScheduleItemStateData)
    {
        // Progress is computed from the schedule item key together with the date provider and
        // alarm clock held by this item.
        return new EpgScheduleItemProgress(EpgScheduleItemProgress.createKey(channelScheduleItemStateData), dateProvider, alarmClock);
    }

    private ImageFlowObservableFactory createImageFlowObservableFactory(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                                        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> channelScheduleItemStateData,
                                                                        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                                                        SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable)
    {
        // The show type comes from the program detail and the channel, and both the schedule item
        // and the program detail are registered as artwork owners, in that order.
        return new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailObservable, channelObservable)
                .addArtworkOwner(channelScheduleItemStateData)
                .addArtworkOwner(programDetailObservable)
                .setCanPlayObservable(canPlayObservable)
                .build();
    }

    @Override
    public void prefetch(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Requests the program detail for the schedule item's program id and connects it through
        // the caller's subscription manager, so the lookup is live before the cell binds its lines
        // and artwork.
        programDetailService.programDetail(channelTimeshift.getEpgScheduleItem().getProgramId())
                .compose(Transformers.<SCRATCHStateData<ProgramDetail>>connect(subscriptionManager));
    }
}
