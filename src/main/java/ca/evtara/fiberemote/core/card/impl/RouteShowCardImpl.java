/*
 * A show card whose details are read from a route string instead of a loaded program. The static
 * helpers each parse the route to produce what the base class constructor needs: channel id, start
 * instant, program id and optional pay-per-view data. They are static because they run before
 * super returns. The constructor then parses the route again to prefetch title, duration, show
 * type and the new flag into the base class proxies, and keeps the rating identifier.
 * getTargetRoute hands back the original string. getRatedContent builds a rating from route values
 * only when the base class has none.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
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
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvDataImpl;
import ca.evtara.fiberemote.core.ppv.PpvEventKeyImpl;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class RouteShowCardImpl extends BaseShowCardImpl
{
    /**
     * The route is kept exactly as received so that getTargetRoute can return it unchanged.
     */
    private final String routeStr;
    /**
     * Comes from the ratingIdentifier query parameter and may be null when the route lacks it;
     * CustomRatedContent turns null into an empty string.
     */
    private final String ratingIdentifier;

    public RouteShowCardImpl(String routeStr,
                             ShowCard.Origin origin,
                             ShowTimesCardSectionFactory showTimesCardSectionFactory,
                             PvrService pvrService,
                             ProgramDetailService programDetailService,
                             PpvService ppvService,
                             FilteredEpgChannelService epgChannelService,
                             CardService cardService,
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
        // These arguments are evaluated before the object exists, so the helpers cannot use
        // instance fields. Each helper builds its own Route, so the same string is parsed once per
        // helper and once more below.
        super(origin,
            showTimesCardSectionFactory,
            pvrService,
            dateProvider,
            dateFormatter,
            dateFormatterAccessible,
            epgChannelService,
            cardService,
            programDetailService,
            ppvService,
            createPpvDataFromRoute(routeStr, dateFormatter),
            clock,
            serverTimeClock,
            operationQueue,
            channelIdFromRoute(routeStr),
            startDateFromRoute(routeStr, dateFormatter),
            programIdFromRoute(routeStr),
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
        this.routeStr = routeStr;

        Route route = new Route(routeStr);
        this.ratingIdentifier = route.getParam("ratingIdentifier");
        String title = route.getParam("title");
        // Whether the title is censored is decided once, here, from the base class's
        // parental-control configuration; the prefetched value does not follow later changes to
        // that configuration.
        if (getParentalControlLockConfiguration().isTitleCensored())
        {
            title = ParentalControlFieldCensorshipStrategy.censorTitle(title);
        }
        // When the route has no title parameter, the title is prefetched as null unless the
        // censoring step above replaces it.
        this.setPrefetchedValue(titleProxy, title);
        String durationInMinutes = route.getPathSegmentAfter("durationInMinutes");
        // Duration is prefetched only when the path has a segment after durationInMinutes; for
        // example "durationInMinutes/45" gives 45L. Otherwise the proxy is left to the base class.
        // A non-numeric segment such as "45min" makes Long.parseLong throw NumberFormatException,
        // and construction fails.
        if (durationInMinutes != null)
        {
            this.setPrefetchedValue(durationInMinutesProxy, Long.parseLong(durationInMinutes));
        }
        this.setPrefetchedValue(showTypeProxy, CompanionV3ShowType.mapValue(route.getParam("showType")));
        String isNewParam = route.getParam("isNew");
        // Boolean.parseBoolean returns true only for "true", ignoring case. A missing parameter
        // (null) or any other text therefore prefetches false.
        this.setPrefetchedValue(isNewProxy, Boolean.parseBoolean(isNewParam));
    }

    /**
     * The program id is the path segment that follows "program".
     */
    private static String programIdFromRoute(String routeStr)
    {
        Route route = new Route(routeStr);
        return route.getPathSegmentAfter("program");
    }

    /**
     * The channel id is the path segment that follows "channel".
     */
    private static String channelIdFromRoute(String routeStr)
    {
        Route route = new Route(routeStr);
        return route.getPathSegmentAfter("channel");
    }

    /**
     * Parses the segment after "startDate" as ISO 8601. When the segment is absent, it falls back
     * to epoch millisecond zero instead of null, so the base class always receives an instant.
     */
    private static KompatInstant startDateFromRoute(String routeStr, DateFormatter dateFormatter)
    {
        Route route = new Route(routeStr);
        String isoDateStr = route.getPathSegmentAfter("startDate");
        if (isoDateStr != null)
        {
            return dateFormatter.parseIso8601Date(isoDateStr);
        }
        else
        {
            return KompatInstant.Companion.fromEpochMilliseconds(0L);
        }
    }

    /**
     * Returns null unless the route has a non-empty ppvEventId query parameter and a price
     * parameter that parses to a non-negative int. For example, price=499 gives 499 cents and
     * price=0 is accepted, while a missing or unparsable price becomes -1 and is rejected.
     */
    private static PpvData createPpvDataFromRoute(String routeStr, DateFormatter dateFormatter)
    {
        Route route = new Route(routeStr);
        PpvDataImpl ppvData = new PpvDataImpl();
        PpvEventKeyImpl eventKey = new PpvEventKeyImpl();
        eventKey.setEventId(route.getParam("ppvEventId"));
        ppvData.setEventKey(eventKey);

        // The event id is read back through the key that was just set, so this check tests exactly
        // what the pay-per-view data will carry.
        if (SCRATCHStringUtils.isNullOrEmpty(eventKey.eventId()))
        {
            return null;
        }

        ppvData.setPriceInCents(IntParser.strToIntWithDefault(route.getParam("price"), -1));
        if (ppvData.priceInCents() < 0)
        {
            return null;
        }

        // The purchase window bounds come from the purchaseWindowStartDate and
        // purchaseWindowEndDate query parameters, parsed as ISO 8601 by the same formatter used
        // for the start date.
        ppvData.setPurchaseWindowStartTime(dateFormatter.parseIso8601Date(route.getParam("purchaseWindowStartDate")));
        ppvData.setPurchaseWindowEndTime(dateFormatter.parseIso8601Date(route.getParam("purchaseWindowEndDate")));
        return ppvData;
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute()
    {
        // The promise is already resolved when returned; a null route would come back as an empty
        // optional rather than a failure.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(routeStr));
    }

    @Override
    public RatedContent getRatedContent()
    {
        // The base class's rated content wins whenever it is non-null. The route-based fallback
        // combines the program id taken from the route, the rating identifier from the route's
        // query and the current advisories.
        RatedContent parentRatedContent = super.getRatedContent();
        return parentRatedContent == null ? new CustomRatedContent(programId, ratingIdentifier, getAdvisories()) : parentRatedContent;
    }

    /**
     * Fixed rating data captured when getRatedContent runs. Its getters replace missing values
     * with empty defaults so that callers never receive null.
     */
    private static class CustomRatedContent implements RatedContent
    {
        private final String programId;
        private final String ratingIdentifier;
        private final List<String> advisoryIdentifiers;

        private CustomRatedContent(String programId, String ratingIdentifier, List<String> advisoryIdentifiers)
        {
            this.programId = programId;
            this.ratingIdentifier = ratingIdentifier;
            this.advisoryIdentifiers = advisoryIdentifiers;
        }

        @Override
        public String getRatingIdentifier()
        {
            // A route without a ratingIdentifier parameter yields an empty string here, not null.
            return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
        }

        @Override
        public List<String> getAdvisoryIdentifiers()
        {
            // When no advisories were supplied, the NO_ADVISORY_IDENTIFIERS default is returned
            // instead of null.
            return CollectionsUtils.defaultList(advisoryIdentifiers, NO_ADVISORY_IDENTIFIERS);
        }

        @Override
        public String getDisplayRating()
        {
            // The route carries no display rating.
            return "";
        }
    }
}
