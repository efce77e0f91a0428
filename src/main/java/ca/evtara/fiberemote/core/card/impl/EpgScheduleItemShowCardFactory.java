/*
 * Builds EpgScheduleItemShowCardImpl instances for schedule items. The services, clocks, queues
 * and helpers every card needs are injected once through the constructor and kept in final fields.
 * Each create call adds the per-card values (the schedule item, channel info, origin and card
 * service) and forwards everything to a new card. Cards built by one factory therefore share the
 * same service instances, and nothing is cached: each call returns a new card.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.Serializable;

/**
 * Marked Serializable, so Java serialization of this factory writes every field. It fails with
 * NotSerializableException if any held service object is not itself serializable.
 */
public class EpgScheduleItemShowCardFactory implements Serializable {

    /**
     * Every field is final and set once in the constructor, so a factory's dependencies cannot
     * change after construction.
     */
    private final ShowTimesCardSectionFactory showTimesCardSectionFactory;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final PpvService ppvService;
    private final FilteredEpgChannelService epgChannelService;
    private final DateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;

    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final SCRATCHClock clock;
    /**
     * clock and serverTimeClock share a type, so the compiler cannot catch a swap between them in
     * the constructor or in create. They are passed on as separate arguments.
     */
    private final SCRATCHClock serverTimeClock;
    private final SCRATCHOperationQueue operationQueue;
    private final AssetCardArtworkManagerFactory assetCardArtworkManagerFactory;
    private final DownloadAssetService downloadAssetService;
    private final DownloadUtil downloadUtil;
    private final NetworkStateService networkStateService;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;

    /**
     * Parameters are only assigned, with no null checks, so a null argument is stored and surfaces
     * only when a card uses it. Parameter order differs from field declaration order:
     * applicationPreferences, the availability resolver and the timeshift factory come last.
     */
    public EpgScheduleItemShowCardFactory(ShowTimesCardSectionFactory showTimesCardSectionFactory, PvrService pvrService,
                                          ProgramDetailService programDetailService, PpvService ppvService,
                                          FilteredEpgChannelService epgChannelService,
                                          DateProvider dateProvider, DateFormatter dateFormatter,
                                          DateFormatterAccessible dateFormatterAccessible,
                                          SCRATCHClock clock, SCRATCHClock serverTimeClock,
                                          SCRATCHOperationQueue operationQueue,
                                          AssetCardArtworkManagerFactory assetCardArtworkManagerFactory,
                                          DownloadAssetService downloadAssetService,
                                          DownloadUtil downloadUtil,
                                          NetworkStateService networkStateService,
                                          SCRATCHAlarmClock alarmClock, SCRATCHDispatchQueue dispatchQueue,
                                          DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                          ApplicationPreferences applicationPreferences,
                                          NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                          EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory) {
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
     * The card service is taken per call instead of being stored, so one factory can build cards
     * for different card services. The remaining card arguments come from this factory's fields.
     */
    public EpgScheduleItemShowCardImpl create(EpgScheduleItem epgScheduleItem, ChannelInfo channelInfo, ShowCard.Origin origin, CardService cardService) {
        // Arguments are positional and must follow the card constructor's parameter order exactly.
        // Item, channel info and origin go first, cardService sits after the channel service, and
        // the timeshift factory is last.
        return new EpgScheduleItemShowCardImpl(epgScheduleItem, channelInfo, origin,
                showTimesCardSectionFactory, pvrService, programDetailService,
                ppvService, epgChannelService, cardService, dateProvider, dateFormatter,
                dateFormatterAccessible, clock, serverTimeClock, operationQueue,
                assetCardArtworkManagerFactory, downloadAssetService,
                downloadUtil, networkStateService, alarmClock, dispatchQueue,
                downloadAssetCheckOutStorage, applicationPreferences, npvrItemAvailabilityResolver, timeshiftAvailabilityPeriodFactory);
    }
}
