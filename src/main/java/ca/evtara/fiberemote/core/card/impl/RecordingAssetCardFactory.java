/*
 * Builds the show card of one recording: each public create turns recording fields into a
 * recording-card route string through RouteUtil, and the private create wraps that route in a
 * RouteShowCardImpl with the RECORDINGS origin. The factory keeps no state besides the
 * collaborators given at construction, which it hands unchanged to each card, so cards from one
 * factory share the same services, clocks and queues. The only per-call collaborator is the
 * CardService. The RecordingAsset overload carries the NPVR availability window into the route;
 * the field-by-field overload leaves it empty.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

/**
 * Makes the show card of a recording. The card is built from the route of the recording card,
 * which holds the recording, its channel, program, start and duration: the recording state of the
 * card then comes from the PVR, as for any airing. The class is Serializable, so its collaborators
 * must be too.
 */
public class RecordingAssetCardFactory implements Serializable
{
    /**
     * Each collaborator is stored only to be passed on to the cards and none is called in this
     * class, so adding one means adding it here, in the constructor and in the private create, at
     * the position the card constructor expects.
     */
    private final ShowTimesCardSectionFactory showTimesCardSectionFactory;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final PpvService ppvService;
    private final FilteredEpgChannelService epgChannelService;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    /**
     * clock and serverTimeClock share a type and sit next to each other in both constructors, so
     * swapping them would still compile; keep their order.
     */
    private final SCRATCHClock clock;
    private final SCRATCHClock serverTimeClock;
    private final SCRATCHOperationQueue operationQueue;
    private final AssetCardArtworkManagerFactory assetCardArtworkManagerFactory;
    private final DownloadAssetService downloadAssetService;
    private final DownloadUtil downloadUtil;
    private final NetworkStateService networkStateService;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final ApplicationPreferences applicationPreferences;
    private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public RecordingAssetCardFactory(ShowTimesCardSectionFactory showTimesCardSectionFactory,
                                     PvrService pvrService,
                                     ProgramDetailService programDetailService,
                                     PpvService ppvService,
                                     FilteredEpgChannelService epgChannelService,
                                     DateProvider dateProvider,
                                     DateFormatter dateFormatter,
                                     DateFormatterAccessible dateFormatterAccessible,
                                     SCRATCHClock clock,
                                     SCRATCHClock serverTimeClock,
                                     SCRATCHOperationQueue operationQueue,
                                     AssetCardArtworkManagerFactory assetCardArtworkManagerFactory,
                                     DownloadAssetService downloadAssetService,
                                     DownloadUtil downloadUtil,
                                     NetworkStateService networkStateService,
                                     SCRATCHAlarmClock alarmClock,
                                     SCRATCHDispatchQueue dispatchQueue,
                                     DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                     ApplicationPreferences applicationPreferences,
                                     NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                     EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory)
    {
        this.showTimesCardSectionFactory = showTimesCardSectionFactory;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.ppvService = ppvService;
        this.epgChannelService = epgChannelService;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.clock = clock;
        this.serverTimeClock = serverTimeClock;
        this.operationQueue = operationQueue;
        this.assetCardArtworkManagerFactory = assetCardArtworkManagerFactory;
        this.downloadAssetService = downloadAssetService;
        this.downloadUtil = downloadUtil;
        this.networkStateService = networkStateService;
        this.alarmClock = alarmClock;
        this.dispatchQueue = dispatchQueue;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.applicationPreferences = applicationPreferences;
        this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
    }

    /**
     * Reads every route field from the asset, including the NPVR availability start and end times
     * that the other overload lacks; the asset must not be null because its getters are called
     * directly.
     */
    public ShowCard create(RecordingAsset recordingAsset, CardService cardService)
    {
        // The route takes recording id, start date, duration, channel id, program id, title, NPVR
        // availability start and end, show type and a final flag, an order unlike that of this
        // class's public parameters.
        return create(RouteUtil.createRecordingCardRoute(recordingAsset.getRecordingId(), recordingAsset.getStartDate(),
                recordingAsset.getDurationInMinutes(), recordingAsset.getChannelId(), recordingAsset.getProgramId(),
                recordingAsset.getTitle(), recordingAsset.getNpvrAvailabilityStartTime(), recordingAsset.getNpvrAvailabilityEndTime(),
                recordingAsset.getShowType(), true), cardService);
    }

    /**
     * Parameters come program id then channel id, both Strings, while the route wants channel id
     * before program id; the call below reorders them, and swapping the two would compile without
     * warning.
     */
    public ShowCard create(String recordingId, String programId, String channelId, KompatInstant startDate,
                           long durationInMinutes, String title, ShowType showType, CardService cardService)
    {
        // Both NPVR availability times are null, so this route holds no availability window; the
        // card otherwise gets the same origin and collaborators as from the RecordingAsset
        // overload.
        return create(RouteUtil.createRecordingCardRoute(recordingId, startDate, durationInMinutes, channelId, programId,
                title, null, null, showType, true), cardService);
    }

    /**
     * Single place where cards are made, so every card from this factory gets Origin.RECORDINGS
     * and the factory's own collaborator instances.
     */
    private ShowCard create(String route, CardService cardService)
    {
        // Arguments follow the RouteShowCardImpl constructor position by position; cardService,
        // the one per-call value, comes right after epgChannelService, and the shared
        // collaborators follow in the order of this class's fields.
        return new RouteShowCardImpl(route,
                ShowCard.Origin.RECORDINGS,
                showTimesCardSectionFactory,
                pvrService,
                programDetailService,
                ppvService,
                epgChannelService,
                cardService,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                clock,
                serverTimeClock,
                operationQueue,
                assetCardArtworkManagerFactory,
                downloadAssetService,
                downloadUtil,
                networkStateService,
                alarmClock,
                dispatchQueue,
                downloadAssetCheckOutStorage,
                applicationPreferences,
                npvrItemAvailabilityResolver,
                timeshiftAvailabilityPeriodFactory);
    }
}
