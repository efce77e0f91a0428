/*
 * Builds show cards for single PVR items. It holds one shared set of services, clocks, queues and
 * storages and hands them to each new BasePvrItemShowCardImpl. The constructor captures the
 * collaborators once. Each create call then adds only the per-card inputs: the item, its origin
 * and the card service. So every card made by one factory instance shares the same collaborator
 * instances. The factory keeps no other state and does no work beyond the card constructor call it
 * forwards to.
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
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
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
 * Declared Serializable, so all the non-transient fields below belong to its default serialized
 * form. Each field is final and is set once in the constructor.
 */
public class BasePvrItemShowCardFactory implements Serializable {
    
    /**
     * Each field is held only to be passed to new cards; the factory itself never calls a method
     * on any of them.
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
     * Two collaborators share the SCRATCHClock type: clock and serverTimeClock. Both are passed on
     * by position, so swapping them here or in create would still compile but would hand each
     * clock to the other's parameter.
     */
    private final SCRATCHClock clock;
    private final SCRATCHClock serverTimeClock;
    private final SCRATCHOperationQueue operationQueue;
    private final AssetCardArtworkManagerFactory assetCardArtworkManagerFactory;
    private final DownloadAssetService downloadAssetService;
    private final DownloadUtil downloadUtil;
    private final NetworkStateService networkStateService;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDispatchQueue scratchDispatchQueue;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final ApplicationPreferences applicationPreferences;
    private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;

    /**
     * Each argument is stored as is, with no null check here. A null collaborator is therefore
     * passed on unchanged to every card that create builds.
     */
    public BasePvrItemShowCardFactory(ShowTimesCardSectionFactory showTimesCardSectionFactory,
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
                                      SCRATCHDispatchQueue scratchDispatchQueue,
                                      DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                      ApplicationPreferences applicationPreferences,
                                      NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                      EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory,
                                      OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCaseFactory) {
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
        this.scratchDispatchQueue = scratchDispatchQueue;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.applicationPreferences = applicationPreferences;
        this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
    }

    /**
     * Creates a new card on every call and caches nothing, so two calls with the same item give
     * two separate cards. The card service comes from the caller rather than a field, so cards
     * from one factory may be tied to different card services.
     */
    public BasePvrItemShowCardImpl create(BaseSinglePvrItem pvrSingleItem, ShowCard.Origin origin, CardService cardService) {
        // The argument order here differs from this factory's constructor: cardService goes right
        // after epgChannelService, and the stored collaborators follow in the card constructor's
        // own order. Because some neighbours share a type, check any reorder against
        // BasePvrItemShowCardImpl's parameter list rather than the factory's.
        return new BasePvrItemShowCardImpl(pvrSingleItem,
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
                                         scratchDispatchQueue,
                                         downloadAssetCheckOutStorage,
                                         applicationPreferences,
                                         npvrItemAvailabilityResolver,
                                         timeshiftAvailabilityPeriodFactory);
    }
}
