/*
 * Holds the services a route-based show card needs, and builds a new RouteShowCardImpl from a
 * route string, an origin and a card service on each call to create. The constructor captures
 * every collaborator once. Each card built by this factory then receives those same instances
 * unchanged, so cards from one factory share their services, clocks and queues. Only the route,
 * the origin and the card service change from call to call. Nothing is validated here: null
 * collaborators are stored and passed on as given.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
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
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.Serializable;

/**
 * Because the class is Serializable and no field is transient, serializing an instance also writes
 * every collaborator below; that succeeds only if each referenced object is itself serializable.
 */
public class RouteShowCardFactory implements Serializable
{
    private final ShowTimesCardSectionFactory showTimesCardSectionFactory;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final PpvService ppvService;
    private final FilteredEpgChannelService epgChannelService;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    /**
     * The clock and serverTimeClock fields have the same type, so the compiler cannot catch a swap
     * between them, here or in the argument list of create.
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
     * Parameters are stored one-to-one with no defaults or checks. Several neighbours share a
     * type, such as the two SCRATCHClock arguments, so a caller that reorders them still compiles
     * but gives the cards the wrong clock.
     */
    public RouteShowCardFactory(ShowTimesCardSectionFactory showTimesCardSectionFactory,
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
     * Builds a new card on every call; nothing is cached, so two calls with the same route give
     * two independent cards. The card service comes in per call instead of being stored, so
     * different cards from one factory can use different card services.
     */
    public RouteShowCardImpl create(String routeStr, ShowCard.Origin origin, CardService cardService)
    {
        // Arguments follow the parameter order of RouteShowCardImpl's constructor, not this
        // class's field order: cardService sits between epgChannelService and dateProvider. Adding
        // a collaborator means updating the field list, the constructor and this call in step.
        return new RouteShowCardImpl(
                routeStr,
                origin,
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
