/*
 * Builds show, recording and conflict cards, either directly from schedule, PVR or recording
 * objects, or by decoding a route path into a card type and its arguments. Each factory method
 * passes this service to the card it builds. The three recording card types also receive the
 * feature configuration held at the moment of the call, which newSessionConfigurationAvailable
 * sets and prepareForSessionConfigurationChange resets to no features. Route decoding runs in two
 * steps: first the conflicting PVR item is found, synchronously in createCard or as an observable
 * in createCardPromise. Then createCardInternal picks the card type from the first path segment,
 * skipping a leading "card" segment.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;

public class CardServiceImpl implements CardService, SessionConfigurationAware
{

    private final Logger logger = LoggerFactory.withName(this.getClass().getName()).build();

    private final SerializableStandIn<CardService> standIn;

    private final BasePvrItemShowCardFactory basePvrItemShowCardFactory;
    private final PersonExcerptCardFactory personExcerptCardFactory;
    private final EpgScheduleItemShowCardFactory epgScheduleItemShowCardFactory;
    private final RouteShowCardFactory routeShowCardFactory;
    private final RecordingAssetCardFactory recordingAssetCardFactory;
    private final PvrService pvrService;
    private final PvrStorageService pvrStorageService;
    private final ProgramDetailService programDetailService;
    private final FilteredEpgChannelService epgChannelService;
    private final DateFormatter dateFormatter;
    private final AssetCardArtworkManagerFactory assetCardArtworkManagerFactory;
    private final RecordingCardButtonsFactory recordingCardButtonsFactory;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    /**
     * Null until the first session configuration arrives. Recording cards receive whatever
     * reference it holds when they are created, so a later reassignment does not reach cards
     * already built.
     */
    private FeaturesConfiguration currentFeaturesConfiguration;

    /**
     * Timeout handed to firstPresentOptional in createCardPromise.
     */
    private static final SCRATCHDuration CREATE_CARD_PROMISE_TIMEOUT = SCRATCHDuration.ofSeconds(5L);

    public CardServiceImpl(SerializableStandIn<CardService> standIn,
                           BasePvrItemShowCardFactory basePvrItemShowCardFactory,
                           PersonExcerptCardFactory personExcerptCardFactory,
                           EpgScheduleItemShowCardFactory epgScheduleItemShowCardFactory,
                           RouteShowCardFactory routeShowCardFactory,
                           RecordingAssetCardFactory recordingAssetCardFactory,
                           PvrService pvrService,
                           PvrStorageService pvrStorageService,
                           ProgramDetailService programDetailService,
                           FilteredEpgChannelService epgChannelService,
                           DateFormatter dateFormatter,
                           AssetCardArtworkManagerFactory assetCardArtworkManagerFactory,
                           RecordingCardButtonsFactory recordingCardButtonsFactory,
                           DownloadAndGoAvailability downloadAndGoAvailability,
                           SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        this.standIn = standIn;
        this.basePvrItemShowCardFactory = basePvrItemShowCardFactory;
        this.personExcerptCardFactory = personExcerptCardFactory;
        this.epgScheduleItemShowCardFactory = epgScheduleItemShowCardFactory;
        this.routeShowCardFactory = routeShowCardFactory;
        this.recordingAssetCardFactory = recordingAssetCardFactory;
        this.pvrService = pvrService;
        this.pvrStorageService = pvrStorageService;
        this.programDetailService = programDetailService;
        this.epgChannelService = epgChannelService;
        this.dateFormatter = dateFormatter;
        this.assetCardArtworkManagerFactory = assetCardArtworkManagerFactory;
        this.recordingCardButtonsFactory = recordingCardButtonsFactory;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public ShowCard createShowCard(EpgScheduleItem scheduleItem, ChannelInfo channelInfo)
    {
        // Cards built from guide schedule items are tagged with EPG origin.
        return epgScheduleItemShowCardFactory.create(scheduleItem, channelInfo, ShowCard.Origin.EPG, this);
    }

    @Override
    public ShowCard createShowCard(BaseSinglePvrItem pvrItem)
    {
        // Cards built from a single PVR item are tagged with RECORDINGS origin.
        return basePvrItemShowCardFactory.create(pvrItem, ShowCard.Origin.RECORDINGS, this);
    }

    @Override
    public RecordingCard createRecordingCard(ShowCard.Origin origin, ScheduleItemInfo scheduleItemInfo, ChannelInfo channelInfo)
    {
        return new RecordingCardImpl(this, origin, scheduleItemInfo, channelInfo, pvrService, pvrStorageService, currentFeaturesConfiguration, epgChannelService, assetCardArtworkManagerFactory, programDetailService, recordingCardButtonsFactory, downloadAndGoAvailability);
    }

    @Override
    public RecordingCard createSeriesRecordingCard(ShowCard.Origin origin, ScheduleItemInfo scheduleItemInfo, ChannelInfo channelInfo)
    {
        return new SeriesRecordingCardImpl(this, origin, scheduleItemInfo, channelInfo, pvrService, pvrStorageService, currentFeaturesConfiguration, epgChannelService, assetCardArtworkManagerFactory, programDetailService, recordingCardButtonsFactory, downloadAndGoAvailability);
    }

    @Override
    public RecordingConflictsCard createRecordingConflictsCard(ScheduleItemInfo scheduleItemInfo, ChannelInfo channelInfo, BasePvrItem pvrItemInConflict)
    {
        // Conflict cards use SHOW_CARD origin whichever caller asks for them.
        return new RecordingConflictsCardImpl(this, ShowCard.Origin.SHOW_CARD, scheduleItemInfo, channelInfo, pvrItemInConflict, pvrService, pvrStorageService, currentFeaturesConfiguration, epgChannelService, assetCardArtworkManagerFactory, programDetailService, recordingCardButtonsFactory, downloadAndGoAvailability);
    }

    @Override
    public Card createCard(String path)
    {
        // The path is checked by Validate.notNull before the Route is built. Both string overloads
        // then follow their Route versions.
        return createCard(new Route(Validate.notNull(path)));
    }

    @Override
    public SCRATCHPromise<Card> createCardPromise(String path)
    {
        return createCardPromise(new Route(Validate.notNull(path)));
    }

    @Override
    public Card createCard(Route route)
    {
        Validate.notNull(route);
        // pvr item used in conflict cards
        SCRATCHOptional<BasePvrItem> pvrItemInConflict;
        // Example: for card/recordingConflicts/program/P/channel/C/startDate/S the first segment
        // is card, so the section becomes the segment after it, recordingConflicts.
        String routeSection = route.getFirstPathSegment();
        if ("card".equals(routeSection))
        {
            routeSection = route.getPathSegmentAfter("card");
        }

        if ("recordingConflicts".equals(routeSection))
        {
            // The conflict lookup runs here, synchronously, from program, channel, start date and
            // the pvrSeriesId query parameter. A null result becomes an empty optional.
            String programId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant dateStart = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            String pvrSeriesId = route.getParam("pvrSeriesId");
            pvrItemInConflict = SCRATCHOptional.ofNullable(RecordingHelper.getPvrRecordingInConflict(pvrService, channelId, programId, dateStart, pvrSeriesId));
        }
        else
        {
            pvrItemInConflict = SCRATCHOptional.empty();
        }
        return createCardInternal(route, pvrItemInConflict);
    }

    /**
     * Maps the section name to a card. program, recording, recordingSettings and recordingSeries
     * each build a card, as does recordingConflicts when a conflicting item is present. channel
     * throws, and any other section returns null. The card prefix is stripped again here because
     * CreateCardMapper calls this method without going through createCard.
     */
    private Card createCardInternal(Route route, SCRATCHOptional<BasePvrItem> pvrItemInConflict)
    {
        Card result = null;

        String routeSection = route.getFirstPathSegment();
        // a "card" prefix is followed by the actual card type
        if ("card".equals(routeSection))
        {
            routeSection = route.getPathSegmentAfter("card");
        }

        if ("channel".equals(routeSection))
        {
            // A channel route is never turned into a card; it fails with this exception instead of
            // returning null.
            throw new FONM14545UnusedOldChannelCard();
        }

        if ("program".equals(routeSection))
        {
            // The whole route, as its persistable string, goes to the route show card factory with
            // EPG origin.
            result = createRouteShowCard(route);
        }
        else if ("recording".equals(routeSection))
        {
            // Path segments give the identifiers, start date and duration; showType and title come
            // from query parameters. Long.parseLong throws NumberFormatException on a non-numeric
            // or null duration.
            String domainId = route.getPathSegmentAfter("recording");
            String showId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant startDate = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            long durationInMinutes = Long.parseLong(route.getPathSegmentAfter("durationInMinutes"));
            ShowType showType = CompanionV3ShowType.mapValue(route.getParam("showType"));
            String title = route.getParam("title");
            // An empty channelId is only logged; the card is still built with it.
            if (StringUtils.isNullOrEmpty(channelId))
            {
                logger.e("channelId is empty for recording, the route is %s", route);
            }

            result = createRecordingAssetCard(domainId, showId, channelId, startDate, durationInMinutes, title, showType);
        }
        else if ("recordingSettings".equals(routeSection))
        {
            String programId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant startDate = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            long durationInMinutes = Long.parseLong(route.getPathSegmentAfter("durationInMinutes"));
            ShowType showType = CompanionV3ShowType.mapValue(route.getParam("showType"));
            String title = route.getParam("title");
            String seriesId = route.getParam("seriesId");
            String pvrSeriesId = route.getParam("pvrSeriesId");
            // channelNumber defaults to 0 when the parameter is absent, but a non-numeric value
            // throws NumberFormatException. channelSubscribe is true only for the text true in any
            // letter case, and false when absent.
            int channelNumber = route.getParam("channelNumber") != null ? Integer.parseInt(route.getParam("channelNumber")) : 0;
            boolean channelSubscribe = Boolean.parseBoolean(route.getParam("channelSubscribe"));

            // Only the route fields are filled in: the schedule item gets an empty list and the
            // channel info a null third argument.
            ScheduleItemInfoImpl scheduleItemInfo = new ScheduleItemInfoImpl(Collections.emptyList(), title, channelId, programId, startDate, durationInMinutes, showType, seriesId, pvrSeriesId);
            ChannelInfoImpl channelInfo = new ChannelInfoImpl(channelId, channelNumber, null, channelSubscribe);

            result = createRecordingCard(ShowCard.Origin.RECORDINGS, scheduleItemInfo, channelInfo);
        }
        else if ("recordingSeries".equals(routeSection))
        {
            String programId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant startDate = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            long durationInMinutes = Long.parseLong(route.getPathSegmentAfter("durationInMinutes"));
            ShowType showType = CompanionV3ShowType.mapValue(route.getParam("showType"));
            String title = route.getParam("title");
            String seriesId = route.getParam("seriesId");
            String pvrSeriesId = route.getParam("pvrSeriesId");
            int channelNumber = route.getParam("channelNumber") != null ? Integer.parseInt(route.getParam("channelNumber")) : 0;
            boolean channelSubscribe = Boolean.parseBoolean(route.getParam("channelSubscribe"));

            ScheduleItemInfoImpl scheduleItemInfo = new ScheduleItemInfoImpl(Collections.emptyList(), title, channelId, programId, startDate, durationInMinutes, showType, seriesId, pvrSeriesId);
            ChannelInfoImpl channelInfo = new ChannelInfoImpl(channelId, channelNumber, null, channelSubscribe);

            // Series routes parse exactly like settings routes but build a series recording card
            // with SERIES_CARD origin.
            result = createSeriesRecordingCard(ShowCard.Origin.SERIES_CARD, scheduleItemInfo, channelInfo);
        }
        else if ("recordingConflicts".equals(routeSection) && pvrItemInConflict.isPresent())
        {
            String programId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant startDate = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            long durationInMinutes = Long.parseLong(route.getPathSegmentAfter("durationInMinutes"));
            ShowType showType = CompanionV3ShowType.mapValue(route.getParam("showType"));
            String title = route.getParam("title");
            String seriesId = route.getParam("seriesId");
            String pvrSeriesId = route.getParam("pvrSeriesId");
            int channelNumber = route.getParam("channelNumber") != null ? Integer.parseInt(route.getParam("channelNumber")) : 0;
            boolean channelSubscribe = Boolean.parseBoolean(route.getParam("channelSubscribe"));

            ScheduleItemInfoImpl scheduleItemInfo = new ScheduleItemInfoImpl(Collections.emptyList(), title, channelId, programId, startDate, durationInMinutes, showType, seriesId, pvrSeriesId);
            ChannelInfoImpl channelInfo = new ChannelInfoImpl(channelId, channelNumber, null, channelSubscribe);

            result = createRecordingConflictsCard(scheduleItemInfo, channelInfo, pvrItemInConflict.get());
        }

        return result;
    }

    /**
     * Async counterpart of createCard. The conflict lookup is an observable, and each optional
     * item it emits is mapped through CreateCardMapper to an optional card. The result is composed
     * with firstPresentOptional and the five-second timeout, then converted with fromFirst into
     * the promise. For non-conflict routes the lookup is justEmptyOptional, so the card is built
     * from an empty conflict item.
     */
    public SCRATCHPromise<Card> createCardPromise(Route route)
    {
        return getPvrItemInConflict(route)
                .map(new CreateCardMapper(route))
                .compose(Transformers.<Card> firstPresentOptional(CREATE_CARD_PROMISE_TIMEOUT))
                .convert(SCRATCHPromise.<Card>fromFirst());
    }

    private ShowCard createRouteShowCard(Route route)
    {
        return routeShowCardFactory.create(route.getPersistableString(), ShowCard.Origin.EPG, this);
    }

    @Override
    public ShowCard createRecordingAssetCard(RecordingAsset recordingAsset)
    {
        return recordingAssetCardFactory.create(recordingAsset, this);
    }

    /**
     * Used by the recording route; passes the parsed fields and this service straight to the
     * recording asset factory.
     */
    public ShowCard createRecordingAssetCard(String domainId, String showDomainId,
                                             String channelDomainId, KompatInstant dateStart, long durationInMinutes,
                                             String title, ShowType showType)
    {
        return recordingAssetCardFactory.create(domainId, showDomainId, channelDomainId,
                dateStart, durationInMinutes, title, showType, this);
    }

    @Override
    public void prepareForSessionConfigurationChange()
    {
        // Drops to no features between sessions, so recording cards created during the switch get
        // none of the old session's features.
        currentFeaturesConfiguration = FeaturesConfiguration.NoFeatures.sharedInstance();
    }

    private SCRATCHObservable<SCRATCHOptional<BasePvrItem>> getPvrItemInConflict(Route route)
    {
        String routeSection = route.getFirstPathSegment();
        // Same card-prefix handling as createCard, written inline. pvrSeriesId is wrapped in an
        // optional here, while the synchronous lookup passes it as a plain possibly-null string.
        if ("recordingConflicts".equals("card".equals(routeSection) ? route.getPathSegmentAfter("card") : routeSection))
        {
            String programId = route.getPathSegmentAfter("program");
            String channelId = route.getPathSegmentAfter("channel");
            KompatInstant dateStart = dateFormatter.parseIso8601Date(route.getPathSegmentAfter("startDate"));
            String pvrSeriesId = route.getParam("pvrSeriesId");
            return RecordingHelper.getPvrRecordingInConflictObservable(pvrService, channelId, programId, dateStart, SCRATCHOptional.ofNullable(pvrSeriesId));
        }
        else
        {
            return SCRATCHObservables.justEmptyOptional();
        }
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // A SessionConfiguration is stored directly as the FeaturesConfiguration handed to new
        // recording cards.
        currentFeaturesConfiguration = sessionConfiguration;
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Bridges the async lookup to createCardInternal for one fixed route. A null card, from an
     * unmatched section or an empty conflict item, becomes an empty optional.
     */
    private class CreateCardMapper implements SCRATCHFunction<SCRATCHOptional<BasePvrItem>, SCRATCHOptional<Card>>
    {

        private final Route route;

        public CreateCardMapper(Route route)
        {
            this.route = route;
        }

        @Override
        public SCRATCHOptional<Card> apply(SCRATCHOptional<BasePvrItem> optionalPvrItem)
        {
            Card card = createCardInternal(route, optionalPvrItem);
            return SCRATCHOptional.ofNullable(card);
        }
    }

}
