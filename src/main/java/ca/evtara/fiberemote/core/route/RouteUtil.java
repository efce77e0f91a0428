/*
 * Builds, recognizes and takes apart the app's navigation routes, each an ordered list of path
 * segments plus named params held by Route. Builders add segments and params one at a time and
 * return either the Route or its persistable string, which has no scheme until
 * getPersistableString or getPersistableStringTv prefixes the current base. Predicates match
 * leading segments, mostly ignoring case. The getSubRouteFor extractors strip a known prefix and
 * return the rest, or null when the prefix does not match. All state is static and shared: the
 * scheme and link bases set by updateFlavorScheme and updateUniversalLink, and the date formatter,
 * which updateDateFormatter must supply before any builder that writes a date runs.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo.DemoOptionsCardViewModelController;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetType;
import ca.evtara.fiberemote.core.utils.MyBellUtils;
import ca.evtara.fiberemote.core.vod.entity.BaseVodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultSource;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultType;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.http.SCRATCHURIDecoder;
import com.dralanor.scratch.core.http.SCRATCHURIEncoder;
import com.dralanor.scratch.core.http.SCRATCHUriComponent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members, so every caller shares the bases and the date formatter declared
 * below.
 */
public final class RouteUtil {

    /**
     * Null until updateDateFormatter is called, because nothing else in the class assigns it.
     * Every builder that writes a start, purchase-window or availability date dereferences it, so
     * calling one of those builders first throws NullPointerException.
     */
    private static DateFormatter DATE_FORMATTER;
    /**
     * These fields are never set on their own. updateFlavorScheme recomputes ROUTE_BASE,
     * ROUTE_BASE_TV and both schemes, and updateUniversalLink recomputes
     * ROUTE_BASE_UNIVERSAL_LINK. The getters and the prefix checks read them at call time, so a
     * later update changes the results for every caller.
     */
    private static String ROUTE_BASE;
    private static String ROUTE_BASE_TV;
    private static String ROUTE_BASE_UNIVERSAL_LINK;
    private static String SCHEME;
    private static String SCHEME_TV;

    /**
     * These are the second segments isMyBellRoute accepts after a leading mybell. Membership is
     * tested with contains, so unlike most checks here it is case-sensitive: 'Channel' is
     * rejected.
     */
    private static final Set<String> MY_BELL_MOBILE_VALID_PATHS = TiCollectionsUtils.setOf("channel", "account", "programming");

    static {
        updateFlavorScheme("fonse");
        updateUniversalLink("tv.example");
    }

    /**
     * Strip out the scheme part of the route.
     *
     * @param routeString The route string to strip out.
     * @param routeBase   The route base scheme to strip out from the routeString
     * @return The route string without the scheme part. If routeString is null, an empty string is returned.
     */
    private static String stripScheme(String routeString, String routeBase) {
        if (routeString == null) {
            return "";
        } else if (!routeString.startsWith(routeBase)) {
            return routeString;
        } else {
            return routeString.substring(routeBase.length());
        }
    }

    /**
     * Writes the param only when the value passes StringUtils.isNotBlank, so a null or blank value
     * leaves the key off the route instead of storing an empty value. Text such as 'false' or '0'
     * from String.valueOf is not blank, which is why several builders below always emit isNew,
     * channelNumber or userBased.
     */
    private static void addOptionalParam(Route route, String paramKey, String paramValue) {
        if (StringUtils.isNotBlank(paramValue)) {
            route.addParam(paramKey, paramValue);
        }
    }

    public static void updateFlavorScheme(String scheme) {
        SCHEME = scheme;
        SCHEME_TV = SCHEME + "tv";
        ROUTE_BASE = SCHEME + "://";
        ROUTE_BASE_TV = SCHEME_TV + "://";
    }

    public static void updateUniversalLink(String hostname) {
        ROUTE_BASE_UNIVERSAL_LINK = "https://" + hostname + "/link/";
    }

    /**
     * These prefix checks compare against the current bases. They call startsWith directly, so the
     * argument must not be null, unlike stripScheme, which maps null to an empty string.
     */
    public static boolean isRoute(String routeString) {
        return routeString.startsWith(getRouteBase());
    }

    public static boolean isRouteTv(String routeString) {
        return routeString.startsWith(getRouteBaseTv());
    }

    public static boolean isRouteUniversalLink(String routeString) {
        return routeString.startsWith(getRouteBaseUniversalLink());
    }

    /**
     * Login routes and 'run/login' command routes are exempt, so reaching the login screen never
     * requires logging in first. Otherwise authentication is needed when the caller passes
     * AUTHENTICATION_NEEDED or when the route carries authenticationNeeded. Boolean.parseBoolean
     * accepts 'true' in any case and treats a missing param as false. wrapUriForTvRoute is the
     * builder that sets this param.
     */
    public static boolean isAuthenticationNeeded(Route route, List<NavigationService.NavigationOption> navigationOptions) {
        return !isLoginRoute(route) &&
                !isRunCommandRoute(route.getPathSegments(), "login") &&
                (navigationOptions.contains(NavigationService.NavigationOption.AUTHENTICATION_NEEDED) ||
                        Boolean.parseBoolean(route.getParam("authenticationNeeded")));
    }

    /**
     * Returns the route string prefixed with the route base, which can be used for persisting.
     */
    public static String getPersistableString(Route route) {
        return getRouteBase() + route.getPersistableString();
    }

    /**
     * See {@link #getPersistableString(ca.evtara.fiberemote.core.route.Route)}.
     */
    public static String getPersistableString(String routeAsString) {
        return getRouteBase() + routeAsString;
    }

    public static String getPersistableStringTv(Route route) {
        return getRouteBaseTv() + route.getPersistableString();
    }

    public static String getPersistableStringTv(String routeAsString) {
        return getRouteBaseTv() + routeAsString;
    }

    /**
     * Strip out the scheme part of the route.
     *
     * @param routeString The route string to strip out.
     * @return The route string without the scheme part. If routeString is null, an empty string is returned.
     */
    public static String stripScheme(String routeString) {
        return stripScheme(routeString, getRouteBase());
    }

    public static String stripSchemeTv(String routeString) {
        return stripScheme(routeString, getRouteBaseTv());
    }

    public static String stripSchemeUniversalLink(String routeString) {
        return stripScheme(routeString, getRouteBaseUniversalLink());
    }

    /**
     * Convenience form with no session refresh and no source param.
     */
    public static String createChannelCardRoute(String channelId, boolean canStack) {
        return createChannelCardRoute(channelId, canStack, false, null );
    }

    /**
     * Builds card/channel/<channelId>. Each boolean flag is written only when true, so a false
     * flag leaves no param at all rather than 'false'. shouldRefreshSession and
     * sourceIsMyBellForRoute read refreshSession and source back, and
     * getSubRouteForChannelCardRoute expects exactly these three segments ahead of any nested
     * route.
     */
    public static String createChannelCardRoute(String channelId, boolean canStack, boolean refreshSession, String source) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        if (refreshSession) {
            addOptionalParam(route, "refreshSession", Boolean.TRUE.toString());
        }
        addOptionalParam(route, "source", source);
        return route.getPersistableString();
    }

    /**
     * Returns page/channel/<channelId> with the number and name as params. addParam is called
     * directly rather than through addOptionalParam, so both keys are added whatever their values.
     */
    public static String createChannelSchedulesPageRoute(String channelId, int channelNumber, String channelName) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addParam("channelNumber", StringUtils.toStringOrDefault(channelNumber, null));
        route.addParam("channelName", channelName);
        return route.getPersistableString();
    }

    /**
     * Matches card/channel in the first two segments, ignoring case, and returns what follows the
     * third segment, the channel id. For example, card/channel/c1/watchOnDevice/channel/c1 yields
     * watchOnDevice/channel/c1. Shorter or different routes give null, so getSubRouteForCardRoute
     * can try the next shape.
     */
    private static Route getSubRouteForChannelCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "channel".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    public static String createScheduleItemCardRoute(String programId, String channelId, KompatInstant scheduleStartTime, long durationInMinutes, boolean isNew,
                                                     ShowType showType, String title, String ratingIdentifier, PpvData ppvData, boolean canStack) {
        // Throws RuntimeException when programId, channelId or scheduleStartTime is null, since
        // each one becomes a path segment. title appears only in the message and may be null.
        if (programId == null || channelId == null || scheduleStartTime == null) {
            throw new RuntimeException(
                    String.format("createScheduleItemCardRoute has one or more null parameters: programId: %s - channelId: %s - title: %s - startDate: %s",
                            programId, channelId, title, scheduleStartTime));
        }
        // Nine path segments follow: card, program, the program id, channel, the channel id,
        // startDate, the ISO 8601 start, durationInMinutes and its value.
        // getSubRouteForScheduleItemCardRoute relies on exactly that count.
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("program");
        route.addPathSegment(programId);
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addPathSegment("startDate");
        route.addPathSegment(DATE_FORMATTER.formatIso8601Date(scheduleStartTime));
        route.addPathSegment("durationInMinutes");
        route.addPathSegment(String.valueOf(durationInMinutes));
        // isNew is always written, as 'true' or 'false', since String.valueOf of a boolean is
        // never blank.
        addOptionalParam(route, "isNew", String.valueOf(isNew));
        addOptionalParam(route, "showType", CompanionV3ShowType.getValueMapKey(showType));
        addOptionalParam(route, "title", title);
        addOptionalParam(route, "ratingIdentifier", ratingIdentifier);
        // PPV params appear only when ppvData is present, and the event id also needs an event
        // key. price is the raw cent count, so 1299 cents is written as '1299', not as a decimal
        // amount. Both purchase-window dates are formatted without a null check, so ppvData must
        // carry them.
        if (ppvData != null) {
            if (ppvData.eventKey() != null) {
                addOptionalParam(route, "ppvEventId", ppvData.eventKey().eventId());
            }
            addOptionalParam(route, "price", String.valueOf(ppvData.priceInCents()));
            addOptionalParam(route, "purchaseWindowStartDate", DATE_FORMATTER.formatIso8601Date(ppvData.purchaseWindowStartTime()));
            addOptionalParam(route, "purchaseWindowEndDate", DATE_FORMATTER.formatIso8601Date(ppvData.purchaseWindowEndTime()));
        }
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    /**
     * Card routes with 'program' as the second segment lose all nine segments the schedule-item
     * builder writes. A route with fewer than nine segments gives null even if it starts with
     * card/program.
     */
    private static Route getSubRouteForScheduleItemCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 9 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "program".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(9);
        }
        return result;
    }

    /**
     * Create a route for a recording card
     *
     * @param recordingId       <code>recordingId</code>
     * @param scheduleTime      <code>scheduleTime</code>
     * @param durationInMinutes <code>durationInMinutes</code>
     * @param channelId         <code>channelId</code>
     * @param programId         <code>programId</code>
     * @param title             <code>title</code>
     * @param availStartDate    <code>availStartDate</code>
     * @param availEndDate      <code>availEndDate</code>
     * @return a fully encoded route to a recording card.
     */
    public static String createRecordingCardRoute(String recordingId,
                                                  KompatInstant scheduleTime, long durationInMinutes, String channelId, String programId,
                                                  String title, KompatInstant availStartDate, KompatInstant availEndDate, ShowType showType, boolean canStack) {
        // Throws when any value that becomes a path segment is null. title and the two
        // availability dates are optional params instead, and each date is formatted only when
        // present.
        if (recordingId == null || scheduleTime == null || channelId == null || programId == null) {
            throw new RuntimeException(
                    String.format("createRecordingCardRoute has one or more null parameters: recordingId: %s - programId: %s - channelId: %s - title: %s - startDate: %s",
                            recordingId, programId, channelId, title, scheduleTime));
        }
        // Eleven segments follow: card, recording, the id, startDate, the date, durationInMinutes,
        // its value, channel, the id, program and the id. getSubRouteForRecordingCardRoute strips
        // exactly this count, so adding or reordering segments here means changing it too.
        final Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("recording");
        route.addPathSegment(recordingId);
        route.addPathSegment("startDate");
        route.addPathSegment(DATE_FORMATTER.formatIso8601Date(scheduleTime));
        route.addPathSegment("durationInMinutes");
        route.addPathSegment(String.valueOf(durationInMinutes));
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addPathSegment("program");
        route.addPathSegment(programId);
        addOptionalParam(route, "title", title);
        addOptionalParam(route, "npvrAvailStart",
                availStartDate != null ? DATE_FORMATTER.formatIso8601Date(availStartDate) : null);
        addOptionalParam(route, "npvrAvailEnd",
                availEndDate != null ? DATE_FORMATTER.formatIso8601Date(availEndDate) : null);
        addOptionalParam(route, "showType", CompanionV3ShowType.getValueMapKey(showType));
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    /**
     * Returns the Route itself rather than its string, unlike the series and conflicts builders,
     * which share the same segment layout. All three also require title, and their null checks
     * throw RuntimeException.
     */
    public static Route createRecordingSettingsCardRoute(KompatInstant startDate, long durationInMinutes, String programId, String title, ShowType showType, boolean canStack, String channelId, int channelNumber, String seriesId, String pvrSeriesId, boolean channelSubscribed) {
        if (startDate == null || programId == null || channelId == null || title == null) {
            throw new RuntimeException(
                    String.format("createRecordingCardRoute has one or more null parameters: programId: %s - channelId: %s - title: %s - startDate: %s",
                            programId, channelId, title, startDate));
        }
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("recordingSettings");
        addPathSegmentForRecordingCard(startDate, durationInMinutes, programId, title, showType, canStack, channelId, channelNumber, seriesId, pvrSeriesId, channelSubscribed, route);
        return route;
    }

    /**
     * Same validation and layout as the recording-settings route, under the second segment
     * recordingSeries, returned as a persistable string.
     */
    public static String createSeriesRecordingCardRoute(KompatInstant startDate, long durationInMinutes, String programId, String title, ShowType showType, boolean canStack, String channelId, int channelNumber, String seriesId, String pvrSeriesId, boolean channelSubscribed) {
        if (startDate == null || programId == null || channelId == null || title == null) {
            throw new RuntimeException(
                    String.format("createRecordingCardRoute has one or more null parameters: programId: %s - channelId: %s - title: %s - startDate: %s",
                            programId, channelId, title, startDate));
        }
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("recordingSeries");
        addPathSegmentForRecordingCard(startDate, durationInMinutes, programId, title, showType, canStack, channelId, channelNumber, seriesId, pvrSeriesId, channelSubscribed, route);
        return route.getPersistableString();
    }

    /**
     * The last of the three builders that share addPathSegmentForRecordingCard; it differs only in
     * its second segment, recordingConflicts.
     */
    public static String createRecordingConflictsCardRoute(KompatInstant startDate, long durationInMinutes, String programId, String title, ShowType showType, boolean canStack, String channelId, int channelNumber, String seriesId, String pvrSeriesId, boolean channelSubscribed) {
        if (startDate == null || programId == null || channelId == null || title == null) {
            throw new RuntimeException(
                    String.format("createRecordingCardRoute has one or more null parameters: programId: %s - channelId: %s - title: %s - startDate: %s",
                            programId, channelId, title, startDate));
        }
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("recordingConflicts");
        addPathSegmentForRecordingCard(startDate, durationInMinutes, programId, title, showType, canStack, channelId, channelNumber, seriesId, pvrSeriesId, channelSubscribed, route);
        return route.getPersistableString();
    }

    /**
     * Appends the shared eight-segment tail (startDate, the date, durationInMinutes, its value,
     * channel, the id, program, the id) after the caller's card/<kind> prefix, for ten segments in
     * all. channelNumber is always written, because String.valueOf of an int is never blank.
     * channelSubscribe and canStack appear only when true. startDate is formatted unconditionally,
     * so the caller must have checked it.
     */
    private static void addPathSegmentForRecordingCard(KompatInstant startDate, long durationInMinutes, String programId, String title, ShowType showType, boolean canStack, String channelId, int channelNumber, String seriesId, String pvrSeriesId, boolean channelSubscribed, Route route) {
        route.addPathSegment("startDate");
        route.addPathSegment(DATE_FORMATTER.formatIso8601Date(startDate));
        route.addPathSegment("durationInMinutes");
        route.addPathSegment(String.valueOf(durationInMinutes));
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addPathSegment("program");
        route.addPathSegment(programId);
        addOptionalParam(route, "title", title);
        addOptionalParam(route, "showType", CompanionV3ShowType.getValueMapKey(showType));
        addOptionalParam(route, "seriesId", seriesId);
        addOptionalParam(route, "pvrSeriesId", pvrSeriesId);
        addOptionalParam(route, "channelNumber", String.valueOf(channelNumber));
        addOptionalParam(route, "showType", CompanionV3ShowType.getValueMapKey(showType));
        if (channelSubscribed) {
            addOptionalParam(route, "channelSubscribe", Boolean.TRUE.toString());
        }
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
    }

    /**
     * Strips all eleven segments written by createRecordingCardRoute. Besides 'card', only the
     * second segment is checked, so any card/recording route of eleven or more segments matches.
     */
    private static Route getSubRouteForRecordingCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 11 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "recording".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(11);
        }
        return result;
    }

    /**
     * Builds card/series/<seriesId>. The supplier pair is read from universalAssetId only when it
     * is non-null, and each value is still dropped when blank.
     */
    public static String createSeriesCardRoute(String seriesId,
                                               String seriesChannelId, String seriesPvrSeriesId, String seriesTitle,
                                               UniversalAssetId universalAssetId, String seriesArtworkUrlTemplate, boolean canStack) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("series");
        route.addPathSegment(seriesId);
        addOptionalParam(route, "seriesChannelId", seriesChannelId);
        addOptionalParam(route, "seriesPvrSeriesId", seriesPvrSeriesId);
        addOptionalParam(route, "seriesName", seriesTitle);
        addOptionalParam(route, "seriesArtworkUrlTemplate", seriesArtworkUrlTemplate);
        if (universalAssetId != null) {
            addOptionalParam(route, "seriesSupplier", universalAssetId.getSupplier());
            addOptionalParam(route, "seriesSupplierId", universalAssetId.getSupplierId());
        }

        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    /**
     * Treats the first three segments as the series card and returns what follows them.
     */
    private static Route getSubRouteForSeriesCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "series".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    /**
     * A universal card route is card, supplier, the supplier, the asset type segment and the
     * supplier id, as createUniversalCardRouteForAsset and createUniversalCardRouteForSeries write
     * it, so five segments are stripped.
     */
    private static Route getSubRouteForUniversalCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 5 &&
                RouteUtil.isUniversalCardRoute(route)) {
            result = route.getSubRoute(5);
        }
        return result;
    }

    /**
     * Requires isIntegrationCardRoute, which also needs the name and uniqueId segments to be
     * followed by values, and returns what follows the fourth segment.
     */
    private static Route getSubRouteForIntegrationTestCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 4 &&
                RouteUtil.isIntegrationCardRoute(route)) {
            result = route.getSubRoute(4);
        }
        return result;
    }

    /**
     * Shorthand with no provider, sub-provider or meta params.
     */
    public static String createVodAssetCardRoute(String assetId, String episodeName,
                                                 String seriesName, ShowType showType, ProductType productType, boolean canStack) {
        return createVodAssetCardRoute( assetId,  episodeName, seriesName, showType, productType, null, null,null, canStack);
    }

    /**
     * providerGroupId is stored under the key subProviderId. A null productType becomes an empty
     * string, which addOptionalParam then leaves out.
     */
    public static String createVodAssetCardRoute(String assetId, String episodeName,
                                                 String seriesName, ShowType showType, ProductType productType, String providerId, String providerGroupId, String meta, boolean canStack) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("vodAsset");
        route.addPathSegment(assetId);
        addOptionalParam(route, "episodeTitle", episodeName);
        addOptionalParam(route, "seriesName", seriesName);
        addOptionalParam(route, "showType", CompanionV3ShowType.getValueMapKey(showType));
        addOptionalParam(route, "productType", (productType == null ? "" : productType.getKey()));
        addOptionalParam(route, "providerId", providerId);
        addOptionalParam(route, "subProviderId", providerGroupId);
        addOptionalParam(route, "meta", meta);

        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    private static Route getSubRouteForVodAssetCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "vodAsset".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    /**
     * Returns the Route page/cms/links with title and url as optional params.
     * getSubRouteForCmsPageQueryPageRoute matches all three segments.
     */
    public static Route createCmsPageQueryPageRoute(String title, String url) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("cms");
        route.addPathSegment("links");
        addOptionalParam(route, "title", title);
        addOptionalParam(route, "url", url);
        return route;
    }

    private static Route getSubRouteForCmsPageQueryPageRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "page".equalsIgnoreCase(route.getPathSegment(0)) &&
                "cms".equalsIgnoreCase(route.getPathSegment(1)) &&
                "links".equalsIgnoreCase(route.getPathSegment(2))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    /**
     * Requires exactly one segment, so login/anything is not a login route. isAuthenticationNeeded
     * and getModeFromLoginRoute both depend on this test.
     */
    public static boolean isLoginRoute(Route route) {
        return route.size() == 1 &&
                route.getPathSegment(0).equalsIgnoreCase("login");
    }

    /**
     * Returns null for non-login routes. The mode param is URI-decoded first and then compared
     * with each Mode constant name, ignoring case, so 'default' or an encoded name still matches.
     * An unmatched value falls back to Mode.DEFAULT rather than null.
     */
    public static LoginController.Mode getModeFromLoginRoute(Route route) {
        if (!isLoginRoute(route)) {
            return null;
        }

        String rawModeParam = route.getParam("mode");
        rawModeParam = new SCRATCHURIDecoder().decode(rawModeParam);

        for (LoginController.Mode mode : LoginController.Mode.values()) {
            if (mode.name().equalsIgnoreCase(rawModeParam)) {
                return mode;
            }
        }
        return LoginController.Mode.DEFAULT;
    }

    /**
     * Only the text before the first '/' is compared with each section's route, ignoring case, and
     * the first match in list order wins. For example, 'home/foo' matches a section whose route is
     * 'Home'. Blank input or no match gives null.
     */
    public static NavigationSection navigationSectionForRoute(String routeString, List<NavigationSection> allNavigationsSection) {

        if (SCRATCHStringUtils.isBlank(routeString)) {
            return null;
        }

        // only first segment
        String[] segments = routeString.split("/");
        if (segments.length >= 1) {
            String firstSegment = segments[0].toLowerCase();
            for (NavigationSection section : allNavigationsSection) {
                if (firstSegment.equalsIgnoreCase(section.getRoute())) {
                    return section;
                }
            }
        }

        return null;
    }

    /**
     * String.split drops trailing empty strings, so 'switchAccount/' still counts as one segment,
     * while 'switchAccount/x' has two and fails. isLicensesRoute applies the same test to
     * 'licenses'.
     */
    public static boolean isSwitchAccountRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length == 1 &&
                segments[0].equalsIgnoreCase("switchAccount");
    }

    public static boolean isLicensesRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length == 1 &&
                segments[0].equalsIgnoreCase("licenses");
    }

    /**
     * Needs 'card' first and a non-empty second segment. 'card//x' fails because split keeps the
     * inner empty string. 'card/' fails because the trailing empty string is dropped, leaving a
     * single segment.
     */
    public static boolean isCardRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length >= 2 &&
                segments[0].equalsIgnoreCase("card") &&
                !segments[1].isEmpty();
    }

    /**
     * isRouteForSegments only proves the first two segments, so the size check adds the series id
     * as a required third.
     */
    public static boolean isSeriesCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "series") && route.size() >= 3;
    }

    /**
     * Same shape test as isCardRoute, with watchOnDevice as the required first segment.
     */
    public static boolean isWatchOnDeviceRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length >= 2 &&
                segments[0].equalsIgnoreCase("watchOnDevice") &&
                !segments[1].isEmpty();
    }

    /**
     * Same shape test as isCardRoute, with page as the required first segment.
     */
    public static boolean isPageRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length >= 2 &&
                segments[0].equalsIgnoreCase("page") &&
                !segments[1].isEmpty();
    }

    /**
     * Accepts subsection/index/<digits> or subsection/id/<anything>. The digits pattern rejects
     * signs, so 'subsection/index/-1' is not a subsection route, while any third segment is
     * accepted after 'id'.
     */
    public static boolean isSubsectionRoute(String routeString) {
        String[] segments = routeString.split("/");
        return segments.length >= 3 &&
                segments[0].equalsIgnoreCase("subsection") &&
                ((segments[1].equalsIgnoreCase("index") && segments[2].matches("^\\d+$"))
                        || (segments[1].equalsIgnoreCase("id") && segments[2] != null));
    }

    /**
     * Returns true if routeString starts with the 'run' segment followed by a command segment.
     */
    public static boolean isRunCommandRoute(String routeString) {
        // Arrays.asList wraps the split result so this overload can share the list-based check
        // that isAuthenticationNeeded calls with Route segments.
        List<String> segments = Arrays.asList(routeString.split("/"));
        return isRunCommandRoute(segments, null);
    }

    /**
     * Returns true if segments start with 'run' followed by a command. When commandKey is supplied, the command must match it.
     */
    public static boolean isRunCommandRoute(List<String> segments, String commandKey) {
        // Unlike the other checks in this class, 'run' and the command key are compared
        // case-sensitively with equals, so 'Run/login' does not match. A null commandKey accepts
        // any command.
        return segments.size() >= 2 && segments.get(0).equals("run") && (commandKey == null || segments.get(1).equals(commandKey));
    }

    /**
     * Counterpart of subsectionRoute(String): returns the third segment of subsection/id/<id>, or
     * null for any other shape, including the index form.
     */
    public static String subsectionIdForRoute(String routeString) {
        String[] segments = routeString.split("/");
        if (segments.length >= 3 &&
                segments[0].equalsIgnoreCase("subsection") &&
                segments[1].equalsIgnoreCase("id")) {
            return segments[2];
        }
        return null;
    }

    /**
     * Counterpart of subsectionRoute(int). -1 means not found and cannot come from a matching
     * route, because the pattern allows only digits. A run of digits beyond int range still passes
     * the pattern and makes Integer.parseInt throw NumberFormatException.
     */
    public static int subsectionIndexForRoute(String routeString) {
        String[] segments = routeString.split("/");
        if (segments.length >= 3 &&
                segments[0].equalsIgnoreCase("subsection") &&
                segments[1].equalsIgnoreCase("index") &&
                segments[2].matches("^\\d+$")) {
            return Integer.parseInt(segments[2]);
        }
        return -1;
    }

    public static boolean isOnDemandRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "onDemand");
    }

    /**
     * Section routes are a single segment; the series section uses the segment 'shows'.
     */
    public static String createSeriesRoute() {
        Route route = new Route();
        route.addPathSegment("shows");
        return route.getPersistableString();
    }

    public static String createMoviesRoute() {
        Route route = new Route();
        route.addPathSegment("movies");
        return route.getPersistableString();
    }

    public static String createRecordingSectionRoute() {
        Route route = new Route();
        route.addPathSegment("recordings");
        return route.getPersistableString();
    }

    /**
     * page/scheduledRecordings and page/pvrStorage are returned as Route objects rather than
     * persistable strings.
     */
    public static Route createScheduledRecordingsRoute() {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("scheduledRecordings");
        return route;
    }

    public static Route createRecordingStorageRoute() {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("pvrStorage");
        return route;
    }

    public static boolean isSearchRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "search");
    }

    public static String createSearchRoute() {
        Route route = new Route();
        route.addPathSegment("search");
        return route.getPersistableString();
    }

    public static boolean isSettingsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settings");
    }

    /**
     * True for settings followed by at least one more segment, such as settings/favorites.
     */
    public static boolean isSettingsSubsectionRoute(Route route) {
        return RouteUtil.isSettingsRoute(route) && route.getPathSegments().size() > 1;
    }

    /**
     * Tolerates null. It returns the persistable form of everything after 'settings', so
     * settings/favorites gives 'favorites'. It returns an empty string for null, for a bare
     * settings route and for any other first segment.
     */
    public static String getSettingsSubsectionForRoute(Route route) {
        if (route == null) {
            return "";
        }
        if (route.size() > 1 && "settings".equalsIgnoreCase(route.getPathSegment(0))) {
            return route.getSubRoute(1).getPersistableString();
        }
        return "";
    }

    public static String createSettingsRoute() {
        Route route = new Route();
        route.addPathSegment("settings");
        return route.getPersistableString();
    }

    public static String createSettingsRoute(String subsection) {
        Route route = new Route();
        route.addPathSegment("settings");
        route.addPathSegment(subsection);
        return route.getPersistableString();
    }

    /**
     * Builds device/settings/<deviceName>; isDeviceSettingsRoute also requires that third segment
     * to be non-empty.
     */
    public static String createDeviceSettingsRoute(String deviceName) {
        Route route = new Route();
        route.addPathSegment("device");
        route.addPathSegment("settings");
        route.addPathSegment(deviceName);
        return route.getPersistableString();
    }

    public static boolean isDeviceSettingsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "device", "settings") && route.size() >= 3 && !route.getPathSegment(2).isEmpty();
    }

    /**
     * settings/favorites is tested separately from the bare favorites section. Both are prefix
     * checks, so longer routes match as well.
     */
    public static boolean isSettingsFavoritesRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settings", "favorites");
    }

    public static boolean isFavoritesRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "favorites");
    }

    public static boolean isSettingsPersonalizedRecommendationsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settings", "personalizedRecommendations");
    }

    public static boolean isPersonalizedRecommendationsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "personalizedRecommendations");
    }

    /**
     * A blank URL produces an empty string rather than a route without a url. Otherwise the URL is
     * stored as the url param with addParam.
     */
    public static String createNavigateUrlRoute(String url) {
        if (SCRATCHStringUtils.isBlank(url)) {
            return "";
        }
        Route route = new Route();
        route.addPathSegment("externalUrl");
        route.addParam("url", url);
        return route.getPersistableString();
    }

    public static String createPersonCardRoute(String personId, String personName, String personArtworkUrlTemplate, boolean canStack) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("person");
        route.addPathSegment(personId);
        addOptionalParam(route, "personName", personName);
        addOptionalParam(route, "personArtworkUrlTemplate", personArtworkUrlTemplate);
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    /**
     * Resolves an artwork URL template for the celebrity picture at a 3:4 ratio with aspect fill
     * from the given artworks, then delegates. A null or blank template is left out as an optional
     * param.
     */
    public static String createPersonCardRoute(String personId, String personName, ArtworkService artworkService,
                                               List<Artwork> artworks, boolean canStack) {

        String artworkUrlTemplate = artworkService.getArtworkUrlTemplate(
                artworks, FonseArtworkPreferences.CELEBRITY_PICTURE,
                ArtworkService.ContentMode.ASPECT_FILL, ArtworkRatio.RATIO_3x4, null);

        return createPersonCardRoute(personId, personName, artworkUrlTemplate, canStack);
    }

    private static Route getSubRouteForPersonCardRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "card".equalsIgnoreCase(route.getPathSegment(0)) &&
                "person".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    /**
     * Joins the path segments of each route string in argument order and merges their params into
     * one map. A key repeated in a later route takes the later value but keeps the position where
     * it first appeared, as LinkedHashMap does on re-insertion. With no arguments the result is
     * the persistable form of an empty route.
     */
    public static String concatenateRoutes(String... routes) {
        List<String> segments = new ArrayList<String>();
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String routeStr : routes) {
            Route route = new Route(routeStr);
            segments.addAll(route.getPathSegments());
            params.putAll(route.getParams());
        }

        Route resultRoute = new Route(segments, params);
        return resultRoute.getPersistableString();
    }

    /**
     * Same segments as subsectionRoute(int), returned as a string.
     */
    public static String createSearchSubsectionRelativeRoute(int subsectionIndex) {
        Route route = new Route();
        route.addPathSegment("subsection");
        route.addPathSegment("index");
        route.addPathSegment(String.valueOf(subsectionIndex));
        return route.getPersistableString();
    }

    public static String createWatchOnDeviceChannelRoute(String channelId) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        return route.getPersistableString();
    }

    /**
     * Mirror of the channel card builder with the watchOnDevice prefix: refreshSession is written
     * only when true, and source only when non-blank.
     */
    public static String createWatchOnDeviceChannelRoute(String channelId, boolean refreshSession, String source) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        if (refreshSession) {
            addOptionalParam(route, "refreshSession", Boolean.TRUE.toString());
        }
        addOptionalParam(route, "source", source);
        return route.getPersistableString();
    }

    private static Route getSubRouteForWatchOnDeviceChannelRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "watchOnDevice".equalsIgnoreCase(route.getPathSegment(0)) &&
                "channel".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    public static String createWatchOnDeviceLiveRoute() {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("live");
        return route.getPersistableString();
    }

    /**
     * Two segments, watchOnDevice/live, so the nested route starts at index 2.
     */
    private static Route getSubRouteForWatchOnDeviceLiveRoute(Route route) {
        Route result = null;
        if (route.size() >= 2 &&
                "watchOnDevice".equalsIgnoreCase(route.getPathSegment(0)) &&
                "live".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(2);
        }
        return result;
    }

    /**
     * Key/value segment pairs for channelId, programId and programmingId follow
     * watchOnDevice/timeshift, eight segments in all. isWatchOnDeviceTimeshiftRoute requires that
     * count.
     */
    public static Route createWatchOnDeviceTimeshiftRoute(String channelId, String programId, String programmingId) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("timeshift");
        route.addPathSegment("channelId");
        route.addPathSegment(channelId);
        route.addPathSegment("programId");
        route.addPathSegment(programId);
        route.addPathSegment("programmingId");
        route.addPathSegment(programmingId);
        return route;
    }

    private static Route getSubRouteForWatchOnDeviceTimeshiftRoute(Route route) {
        Route result = null;
        if(isWatchOnDeviceTimeshiftRoute(route)) {
            result = route.getSubRoute(8);
        }
        return result;
    }

    public static boolean isWatchOnDeviceTimeshiftRoute(Route route) {
        return route.size() >=8 && RouteUtil.isRouteForSegments(route, "watchOnDevice", "timeshift");
    }

    public static String createWatchOnDeviceVodAssetRoute(String productId) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("vodAsset");
        route.addPathSegment(productId);
        return route.getPersistableString();
    }

    /**
     * Adds a fourth segment, preview, after the product id.
     * getSubRouteForWatchOnDeviceVodAssetRoute strips only three segments, so for a trailer route
     * the returned sub-route starts with preview.
     */
    public static String createWatchOnDeviceVodAssetTrailerRoute(String productId) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("vodAsset");
        route.addPathSegment(productId);
        route.addPathSegment("preview");
        return route.getPersistableString();
    }

    private static Route getSubRouteForWatchOnDeviceVodAssetRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "watchOnDevice".equalsIgnoreCase(route.getPathSegment(0)) &&
                "vodAsset".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    /**
     * Only the programming id is a path segment. The other values are params set through addParam,
     * so they are added even when null. The start date is formatted unconditionally and must be
     * non-null.
     */
    public static String createWatchOnDeviceRecordingRoute(String programmingId, String channelId, KompatInstant startDate, String programId, String pvrSeriesId) {
        Route route = new Route();
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("recording");
        route.addPathSegment(programmingId);
        route.addParam("channelId", channelId);
        route.addParam("pvrStartDate", DATE_FORMATTER.formatIso8601Date(startDate));
        route.addParam("programId", programId);
        route.addParam("pvrSeriesId", pvrSeriesId);
        return route.getPersistableString();
    }

    private static Route getSubRouteForWatchOnDeviceRecordingRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "watchOnDevice".equalsIgnoreCase(route.getPathSegment(0)) &&
                "recording".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);
        }
        return result;
    }

    public static String createEpgRoute() {
        Route route = new Route();
        route.addPathSegment("epg");
        return route.getPersistableString();
    }

    /**
     * Builds epg/channel/<channelId>/time/<epgDate>; epgDate is written as given, not formatted.
     */
    public static String createEpgRoute(String channelId, String epgDate) {
        Route route = new Route();
        route.addPathSegment("epg");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addPathSegment("time");
        route.addPathSegment(epgDate);
        return route.getPersistableString();
    }

    public static String createHomeRoute() {
        Route route = new Route();
        route.addPathSegment("home");
        return route.getPersistableString();
    }

    public static Route createScreensaverRoute() {
        Route route = new Route();
        route.addPathSegment("screensaver");
        return route;
    }

    public static Route createTargetedCustomerMessagingRoute() {
        Route route = new Route();
        route.addPathSegment("targetedCustomerMessaging");
        return route;
    }

    public static String createDefaultLoginRoute() {
        return RouteUtil.createLoginRoute(LoginController.Mode.DEFAULT);
    }

    /**
     * The mode is stored under its enum constant name, which getModeFromLoginRoute matches back
     * ignoring case. loginMode must not be null, because name() is called on it.
     */
    public static String createLoginRoute(LoginController.Mode loginMode) {
        Route route = new Route();
        route.addPathSegment("login");
        addOptionalParam(route, "mode", loginMode.name());
        return route.getPersistableString();
    }

    public static String createSwitchAccountRoute() {
        Route route = new Route();
        route.addPathSegment("switchAccount");
        return route.getPersistableString();
    }

    /**
     * Unlike most builders, returns the string with the scheme base. The route nests an epg
     * prefix, a channel card and a watch-on-device channel route. For channel c1,
     * getSubRouteFromEpgRoute leaves card/channel/c1/watchOnDevice/channel/c1,
     * getSubRouteForCardRoute strips card/channel/c1, and getSubRouteForWatchOnDeviceRoute strips
     * the remaining three segments, leaving an empty route.
     */
    public static String createLocalNotificationRoute(String localNotificationId, String channelId) {
        Route route = new Route();
        route.addPathSegment("epg");
        route.addPathSegment("card");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        route.addPathSegment("watchOnDevice");
        route.addPathSegment("channel");
        route.addPathSegment(channelId);
        addOptionalParam(route, "localNotificationId", localNotificationId);
        return getPersistableString(route);
    }

    /**
     * Reverses createLocalNotificationRoute: strips the scheme base, parses the rest and passes
     * null for localNotificationId before returning the route.
     */
    public static Route getSubRouteForLocalNotificationRoute(String routeString) {
        routeString = RouteUtil.stripScheme(routeString);
        Route route = new Route(routeString);
        route.addParam("localNotificationId", null);
        return route;
    }

    /**
     * subProvider/<group> is added only for a non-blank group, so provider routes have either
     * three or five leading segments. getSubRouteForVodProviderPageRoute handles both.
     */
    public static String createVodProviderPageRoute(String providerId, String providerGroupId, String providerName) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("provider");
        route.addPathSegment(providerId);
        if (StringUtils.isNotBlank(providerGroupId)) {
            route.addPathSegment("subProvider");
            route.addPathSegment(providerGroupId);
        }
        addOptionalParam(route, "vodProviderName", providerName);
        return route.getPersistableString();
    }

    /**
     * Strips page/provider/<id>. If the remainder starts with subProvider and has its value, those
     * two segments are stripped as well. So page/provider/p1/subProvider/g1/x gives x, and
     * page/provider/p1/x also gives x.
     */
    private static Route getSubRouteForVodProviderPageRoute(Route route) {
        Route result = null;
        if (route.size() >= 3 &&
                "page".equalsIgnoreCase(route.getPathSegment(0)) &&
                "provider".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(3);

            if (result.size() >= 2 && "subProvider".equalsIgnoreCase(result.getFirstPathSegment())) {
                result = result.getSubRoute(2);
            }
        }
        return result;
    }

    /**
     * Both display flags are always written, as 'true' or 'false', through addParam.
     */
    public static String createSimplePageRouteFromId(String pageId, boolean showMenuPadding, boolean showNavigationBar) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("simplePageId");
        route.addPathSegment(pageId);
        route.addParam("screenshotIntegrationTestShowMenuPadding", String.valueOf(showMenuPadding));
        route.addParam("screenshotIntegrationTestShowNavigationBar", String.valueOf(showNavigationBar));
        return route.getPersistableString();
    }

    public static Route createRecordingsPageRoute(String contentId, String seriesName) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("recordings");
        route.addPathSegment(contentId);
        route.addPathSegment("episodesHeaderList");
        addOptionalParam(route, "seriesName", seriesName);
        return route;
    }

    /**
     * Differs from createRecordingsPageRoute only in the fourth segment: episodesGrid instead of
     * episodesHeaderList.
     */
    public static Route createSeriesEpisodeRecordingsPageRoute(String contentId, String seriesName) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("recordings");
        route.addPathSegment(contentId);
        route.addPathSegment("episodesGrid");
        addOptionalParam(route, "seriesName", seriesName);
        return route;
    }

    /**
     * Four segments make up a recordings page: page, recordings, the content id and the layout
     * (episodesHeaderList or episodesGrid), as the two builders above write them.
     */
    private static Route getSubRouteForRecordingsPageRoute(Route route) {
        Route result = null;
        if (route.size() >= 4 &&
                "page".equalsIgnoreCase(route.getPathSegment(0)) &&
                "recordings".equalsIgnoreCase(route.getPathSegment(1))) {
            result = route.getSubRoute(4);
        }
        return result;
    }

    /**
     * Strips the first segment when it names a known navigation section. The match uses the
     * route's persistable string, so only the text before its first '/' counts. Returns null when
     * no section matches.
     */
    public static Route getSubRouteForSectionRoute(Route route, List<NavigationSection> allNavigationsSection) {
        Route result = null;
        if (navigationSectionForRoute(route.getPersistableString(), allNavigationsSection) != null) {
            result = route.getSubRoute(1);
        }
        return result;
    }

    /**
     * Tries each card shape in turn and returns the first non-null sub-route, or null when none
     * matches. Most shapes differ in the second segment, so the order matters only where two
     * extractors could accept the same route.
     */
    public static Route getSubRouteForCardRoute(Route route) {
        Route result = getSubRouteForChannelCardRoute(route);
        if (result == null) {
            result = getSubRouteForPersonCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForRecordingCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForScheduleItemCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForSeriesCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForUniversalCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForVodAssetCardRoute(route);
        }
        if (result == null) {
            result = getSubRouteForIntegrationTestCardRoute(route);
        }
        return result;
    }

    /**
     * The page extractors look for cms/links, recordings and provider as the second segment. Null
     * is returned when the route is none of these.
     */
    public static Route getSubRouteForPageRoute(Route route) {
        Route result = getSubRouteForCmsPageQueryPageRoute(route);
        if (result == null) {
            result = getSubRouteForRecordingsPageRoute(route);
        }
        if (result == null) {
            result = getSubRouteForVodProviderPageRoute(route);
        }
        return result;
    }

    /**
     * Same first-match chain for watchOnDevice routes, tried in this order: channel, live,
     * recording, vodAsset, then timeshift.
     */
    public static Route getSubRouteForWatchOnDeviceRoute(Route route) {
        Route result = getSubRouteForWatchOnDeviceChannelRoute(route);
        if (result == null) {
            result = getSubRouteForWatchOnDeviceLiveRoute(route);
        }
        if (result == null) {
            result = getSubRouteForWatchOnDeviceRecordingRoute(route);
        }
        if (result == null) {
            result = getSubRouteForWatchOnDeviceVodAssetRoute(route);
        }
        if (result == null) {
            result = getSubRouteForWatchOnDeviceTimeshiftRoute(route);
        }
        return result;
    }

    /**
     * Builds subsection/index/<n>. subsectionIndexForRoute reads back only non-negative values,
     * since its pattern allows digits only.
     */
    public static Route subsectionRoute(int subsectionIndex) {
        Route route = new Route();
        route.addPathSegment("subsection");
        route.addPathSegment("index");
        route.addPathSegment(String.valueOf(subsectionIndex));
        return route;
    }

    public static Route subsectionRoute(String contentItemId) {
        Route route = new Route();
        route.addPathSegment("subsection");
        route.addPathSegment("id");
        route.addPathSegment(contentItemId);
        return route;
    }

    public static Route downloadsRoute() {
        Route route = new Route();
        route.addPathSegment("downloads");
        return route;
    }

    public static Route downloadsRoute(Route downloadsPageRoute) {
        Route route = downloadsRoute();
        route.addRoute(downloadsPageRoute);
        return route;
    }

    public static String createIntegrationTestsPageRoute() {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("integrationTests");
        return route.getPersistableString();
    }

    public static String createContentItemsTestsPageRoute() {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("contentItemsTests");
        return route.getPersistableString();
    }

    public static Route createOnScreenPurchaseRoute(String productId) {
        return createOnScreenPurchaseRoute(productId, false);
    }

    /**
     * canStack is stored as a third path segment, 'true' or 'false', not as the canStack param the
     * card builders use.
     */
    public static Route createOnScreenPurchaseRoute(String productId, boolean canStack) {
        Route route = new Route();
        route.addPathSegment("onScreenPurchase");
        route.addPathSegment(productId);
        route.addPathSegment(String.valueOf(canStack));
        return route;
    }

    /**
     * Returns what Route.getPathSegmentAfter gives for 'channel', so it works on any route that
     * contains a channel segment followed by an id.
     */
    public static String extractChannelFromRoute(Route route) {
        return route.getPathSegmentAfter("channel");
    }

    /**
     * Builds a watchOnDevice channel route with refreshSession set and source 'mybell', prefixes
     * it with the scheme base, and passes it as the callback for the mybell channel deep link.
     */
    public static Route createOpenMyBellForPlaybackRoute(String callSign, Language language, String tvAccountId) {
        String watchChannelRoute = createWatchOnDeviceChannelRoute(callSign, true, "mybell");
        return createOpenMyBellAtChannelRoute(callSign, language, getPersistableString(watchChannelRoute), tvAccountId);
    }

    /**
     * Same as the playback variant, except that the callback opens the channel card, with
     * refreshSession set, source 'mybell' and no stacking.
     */
    public static Route createOpenMyBellAtChannelRoute(String callSign, Language language, String tvAccountId) {
        String watchChannelRoute = createChannelCardRoute(callSign, false, true, "mybell");
        return createOpenMyBellAtChannelRoute(callSign, language, getPersistableString(watchChannelRoute), tvAccountId);
    }

    /**
     * The callback is a full route with its scheme, so it is URI-encoded as a query-param
     * component before being stored. lang comes from the language key, and tvAccountId is stored
     * as given.
     */
    private static Route createOpenMyBellAtChannelRoute(String callSign, Language language, String callbackUrl, String tvAccountId) {
        Route deepLink = new Route();
        deepLink.addPathSegment("mybell");
        deepLink.addPathSegment("channel");
        deepLink.addPathSegment(callSign);
        deepLink.addParam("lang", language.getKey());
        String encodedCallbackUrl = SCRATCHURIEncoder.encode(callbackUrl, SCRATCHUriComponent.QUERY_PARAM);
        deepLink.addParam("tvAccountId", tvAccountId);
        deepLink.addParam("callbackUrl", encodedCallbackUrl);
        return deepLink;
    }

    public static Route createOpenMyBellAtAccountRoute() {
        Route deepLink = new Route();
        deepLink.addPathSegment("mybell");
        deepLink.addPathSegment("account");
        return deepLink;
    }

    /**
     * Unlike the account route, the programming deep link carries the language, which getMyBellUri
     * passes on.
     */
    public static Route createOpenMyBellAtProgrammingRoute(Language language) {
        Route deepLink = new Route();
        deepLink.addPathSegment("mybell");
        deepLink.addPathSegment("programming");
        deepLink.addParam("lang", language.getKey());
        return deepLink;
    }

    /**
     * Requires mybell first, ignoring case, and an accepted second segment. A channel action also
     * needs the call sign as a third segment, so mybell/channel alone is rejected early. A null
     * route or one with fewer than two segments gives false.
     */
    public static boolean isMyBellRoute(Route route) {
        boolean isMyBellRoute = false;

        if (route != null && route.getPathSegments().size() >= 2) {
            String action = route.getPathSegment(1);
            // A channel route needs the call sign segment
            if (action.equalsIgnoreCase("channel") && route.getPathSegments().size() < 3) {
                return false;
            }
            if ("mybell".equalsIgnoreCase(route.getFirstPathSegment()) && MY_BELL_MOBILE_VALID_PATHS.contains(action)) {
                isMyBellRoute = true;
            }
        }
        return isMyBellRoute;
    }

    /**
     * Returns an empty string for routes isMyBellRoute rejects. Otherwise the second segment picks
     * the MyBellUtils call. lang, callbackUrl and tvAccountId are read for every action, though
     * only the programming and channel branches use them.
     */
    public static String getMyBellUri(Route route, ApplicationPreferences applicationPreferences) {
        String uri = "";
        if (isMyBellRoute(route)) {
            String action = route.getPathSegment(1);
            String language = route.getParam("lang");
            String callbackUrl = route.getParam("callbackUrl");
            String tvAccountId = route.getParam("tvAccountId");
            if (action.equalsIgnoreCase("account")) {
                uri = MyBellUtils.getMyAccountUri(applicationPreferences);
            } else if (action.equalsIgnoreCase("programming")) {
                uri = MyBellUtils.getTvProgrammingUri(applicationPreferences, language);
            } else if (action.equalsIgnoreCase("channel")) {
                String callSign = route.getPathSegment(2);
                uri = MyBellUtils.getCallSignUri(callSign, applicationPreferences, language, tvAccountId, callbackUrl);
            }
        }

        return uri;
    }

    /**
     * Only the text 'true', in any case, counts; a missing param gives false.
     */
    public static boolean shouldRefreshSession(Route route) {
        String forceRefreshSession = route.getParams().get("refreshSession");
        return Boolean.TRUE.toString().equalsIgnoreCase(forceRefreshSession);
    }

    /**
     * Compares the source param ignoring case. The channel builders write 'mybell' there when
     * called from the mybell deep-link helpers above.
     */
    public static boolean sourceIsMyBellForRoute(Route route) {
        return "mybell".equalsIgnoreCase(route.getParam("source"));
    }

    public static Route createOsSettingsRoute() {
        Route route = new Route();
        route.addPathSegment("settingsOS");
        return route;
    }

    public static boolean isOsSettingsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsOS");
    }

    public static Route createOsAdvancedSettingsRoute() {
        Route route = new Route();
        route.addPathSegment("settingsOSAdvanced");
        return route;
    }

    public static boolean isOsAdvancedSettingsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsOSAdvanced");
    }

    public static Route createOsVolumeRoute() {
        Route route = new Route();
        route.addPathSegment("settingsOSVolume");
        return route;
    }

    public static boolean isOsVolumeRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsOSVolume");
    }

    public static Route createUniversalRemoteSetupRoute() {
        Route route = new Route();
        route.addPathSegment("settingsUniversalRemoteSetup");
        return route;
    }

    public static boolean isUniversalRemoteSetupRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsUniversalRemoteSetup");
    }

    public static Route createMerlinRemoteSetupRoute() {
        Route route = new Route();
        route.addPathSegment("settingsMerlinRemoteSetup");
        return route;
    }

    public static boolean isMerlinRemoteSetupRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsMerlinRemoteSetup");
    }

    public static Route createWifiSettingsRoute() {
        Route route = new Route();
        route.addPathSegment("settingsWIFI");
        return route;
    }

    public static boolean isWifiSettingsRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "settingsWIFI");
    }

    public static String wrapUriForTvRoute(String uri, boolean authenticationNeeded) {
        Route route = new Route(uri);
        if (authenticationNeeded) {
            route.addParam("authenticationNeeded", Boolean.TRUE.toString());
        }
        return RouteUtil.getPersistableStringTv(route);
    }

    public static Route createPlatformLauncherAppRoute() {
        Route route = new Route();
        route.addPathSegment("launcherApp");
        return route;
    }

    public static boolean isPlatformLauncherAppRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "launcherApp");
    }

    /**
     * The netflix routes keep the single netflix segment and differ only in their param,
     * netflixSourceType or netflixUri. isNetflixRoute checks only the segment.
     */
    public static Route createNetflixRoute(String netflixSource) {
        Route route = new Route();
        route.addPathSegment("netflix");
        route.addParam("netflixSourceType", netflixSource);
        return route;
    }

    public static Route createNetflixRouteFromUri(String netflixUri) {
        Route route = new Route();
        route.addPathSegment("netflix");
        route.addParam("netflixUri", netflixUri);
        return route;
    }

    public static Route createNetflixRouteWithChannelAnalytics(String netflixSourceTypeAnalytics, int channelNumber, EpgChannel currentChannel, EpgChannel previousChannel, NetflixAnalyticsService netflixAnalyticsService) {
        Route route = new Route();
        route.addPathSegment("netflix");
        route.addParam("netflixSourceType", netflixSourceTypeAnalytics);
        return route;
    }

    public static boolean isNetflixRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "netflix");
    }

    public static Route createCraveRoute() {
        Route route = new Route();
        route.addPathSegment("crave");
        return route;
    }

    public static boolean isCraveRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "crave");
    }

    /**
     * Returns a route to an external subscription app only when the asset could not be played here
     * and the availability service names an external app. A null excerpt, a playable asset or no
     * app all give null.
     */
    public static <T extends BaseVodAssetExcerpt> Route createExternalSubscriptionAppRouteIfNotPlayable(BaseVodAssetExcerpt vodAssetExcerpt, ApplicationPreferences preferences, PlaybackAvailabilityService playbackAvailabilityService) {
        Route route = null;

        if (vodAssetExcerpt != null) {
            SCRATCHOptional<ExternalAppId> externalAppOptional = playbackAvailabilityService.getExternalAppIdWithExternalSubscription(vodAssetExcerpt);
            if (!playbackAvailabilityService.couldBePlayable(vodAssetExcerpt) && externalAppOptional.isPresent()) {
                route = createExternalSubscriptionAppRouteFromExternalAppId(externalAppOptional.get(), preferences);
            }
        }

        return route;
    }

    /**
     * Looks up a URI template in application preferences under a key built from the app id, with
     * an empty default. For example, app id 'x' reads 'external.app.x.intentUriTemplate'. Every
     * '{externalId}' in the template is replaced with the content id, since String.replace
     * replaces all occurrences. Returns null when the id, either of its values or the template is
     * null or empty.
     */
    public static Route createExternalSubscriptionAppRouteFromExternalAppId(ExternalAppId externalAppId, ApplicationPreferences preferences) {
        Route route = null;
        if (externalAppId != null) {
            String appId = externalAppId.getAppId();
            String externalAppContentId = externalAppId.getContentId();

            if (!SCRATCHStringUtils.isNullOrEmpty(appId) && !SCRATCHStringUtils.isNullOrEmpty(externalAppContentId)) {
                String key = "external.app." + appId + ".intentUriTemplate";
                StringApplicationPreferenceKeyImpl stringApplicationPreferenceKey = new StringApplicationPreferenceKeyImpl(key, "");
                String externalUriTemplate = preferences.getString(stringApplicationPreferenceKey);
                if (!SCRATCHStringUtils.isNullOrEmpty(externalUriTemplate)) {
                    String uri = externalUriTemplate.replace("{externalId}", externalAppContentId);
                    route = createExternalAppRouteForUri(uri);
                    // Sets analyticsContext to 'vodAsset'. createExternalAppRouteForUri alone does
                    // not set this param.
                    route.addParam("analyticsContext", "vodAsset");
                }
            }
        }

        return route;
    }

    public static Route createExternalAppRouteForPackage(String packageName) {
        Route route = new Route();
        route.addPathSegment("externalApp");
        route.addParam("externalAppPackage", packageName);
        return route;
    }

    /**
     * Both external-app route kinds share the externalApp segment and differ only in which param
     * is present: externalAppPackage here, externalAppUri in isExternalAppForUriRoute.
     */
    public static boolean isExternalAppForPackageRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "externalApp") && route.getParam("externalAppPackage") != null;
    }

    /**
     * The URI is stored as given under externalAppUri, which isExternalAppForUriRoute looks for.
     */
    public static Route createExternalAppRouteForUri(String uri) {
        Route route = new Route();
        route.addPathSegment("externalApp");
        route.addParam("externalAppUri", uri);
        return route;
    }

    /**
     * Needs cmsContent as the first segment and the basePath and cmsContentType segments anywhere
     * in the path.
     */
    public static boolean isVerticalFlowPanelDetailPageRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "cmsContent") &&
                route.getPathSegments().containsAll(TiCollectionsUtils.listOf("basePath", "cmsContentType"));
    }

    /**
     * Seven path segments: page, cmsContent, the id, then the basePath and cmsContentType
     * key/value pairs. Every string option is dropped when blank, but userBased is always written
     * as 'true' or 'false'.
     */
    public static String createVerticalFlowPanelCmsContentRoute(String id, String verticalFlowPanelBasePath,
                                                                String verticalFlowPanelCmsContentType, String verticalFlowPanelTitle,
                                                                String routeStringContentItemRatio, String routeStringNavigation,
                                                                String routeStringVisibilityExpression, String routeStringSizeHint,
                                                                String routeStringSubscribedContentFilter, String routeStringStyle,
                                                                String routeStringProviderSpecific, String lang, boolean routeBooleanUserBased) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("cmsContent");
        route.addPathSegment(id);
        route.addPathSegment("basePath");
        route.addPathSegment(verticalFlowPanelBasePath);
        route.addPathSegment("cmsContentType");
        route.addPathSegment(verticalFlowPanelCmsContentType);
        addOptionalParam(route, "title", verticalFlowPanelTitle);
        addOptionalParam(route, "contentItemRatio", routeStringContentItemRatio);
        addOptionalParam(route, "navigation", routeStringNavigation);
        addOptionalParam(route, "visibilityExpression", routeStringVisibilityExpression);
        addOptionalParam(route, "sizeHint", routeStringSizeHint);
        addOptionalParam(route, "subscribedContentFilter", routeStringSubscribedContentFilter);
        addOptionalParam(route, "style", routeStringStyle);
        addOptionalParam(route, "providerSpecific", routeStringProviderSpecific);
        addOptionalParam(route, "lang", lang);
        addOptionalParam(route, "userBased", String.valueOf(routeBooleanUserBased));
        return route.getPersistableString();
    }

    public static String createAdultVerticalFlowPanelCmsContentRoute(String id, String verticalFlowPanelBasePath,
                                                                     String verticalFlowPanelCmsContentType, String verticalFlowPanelTitle,
                                                                     String routeStringContentItemRatio, String routeStringNavigation,
                                                                     String routeStringVisibilityExpression, String routeStringSizeHint,
                                                                     String routeStringSubscribedContentFilter, String routeStringStyle,
                                                                     String routeStringProviderSpecific, String lang, boolean routeBooleanUserBased) {
        // Builds the regular content route, parses it again and adds adult=true, so the two routes
        // differ only by that param.
        String routeString = RouteUtil.createVerticalFlowPanelCmsContentRoute(id, verticalFlowPanelBasePath, verticalFlowPanelCmsContentType,
                verticalFlowPanelTitle,
                routeStringContentItemRatio, routeStringNavigation, routeStringVisibilityExpression, routeStringSizeHint,
                routeStringSubscribedContentFilter, routeStringStyle, routeStringProviderSpecific, lang, routeBooleanUserBased);
        return RouteUtil.adultRouteFromString(routeString).getPersistableString();
    }

    public static String myListPageRoute() {
        return myListPageRoute(MyListPageFilter.NONE, null);
    }

    /**
     * Builds page/wishList/filter/<filter key>. The no-argument form uses MyListPageFilter.NONE
     * with no title.
     */
    public static String myListPageRoute(MyListPageFilter filter, String title) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("wishList");
        route.addPathSegment("filter");
        route.addPathSegment(filter.getKey());
        addOptionalParam(route, "title", title);
        return route.getPersistableString();
    }

    /**
     * Marks the route as adult the same way as the CMS content route: build it, parse it again,
     * add adult=true.
     */
    public static String adultMyListPageRoute(MyListPageFilter filter, String title) {
        return RouteUtil.adultRouteFromString(RouteUtil.myListPageRoute(filter, title)).getPersistableString();
    }

    public static boolean isMyListPageRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "wishList");
    }

    public static boolean isExternalAppForUriRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "externalApp") && route.getParam("externalAppUri") != null;
    }

    public static boolean isEpgRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "epg");
    }

    public static String createAdminPanelRoute() {
        Route route = new Route();
        route.addPathSegment("adminPanel");
        return route.getPersistableString();
    }


    public static boolean isAdminPanelRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "adminPanel");
    }

    /**
     * Case-insensitive prefix match: each given segment must equal the route's segment at the same
     * index. card/options/demo matches ('card', 'options') but not ('card', 'series'). A route
     * shorter than the given list fails, and an empty list matches any non-null route. A null
     * route never matches, so callers can pass routes without checking for null.
     */
    public static boolean isRouteForSegments(Route route, String... segments) {
        if (route == null) {
            return false;
        }
        List<String> routeSegments = route.getPathSegments();

        if (routeSegments.size() < segments.length) {
            return false;
        }

        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].equalsIgnoreCase(routeSegments.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Drops the leading epg segment. An empty route, or one that starts with anything else, gives
     * null. Applied to a createLocalNotificationRoute route, it leaves the card and
     * watch-on-device parts.
     */
    public static Route getSubRouteFromEpgRoute(Route route) {
        Route result = null;
        if (!route.isEmpty() && "epg".equalsIgnoreCase(route.getPathSegment(0))) {
            result = route.getSubRoute(1);
        }
        return result;
    }

    /**
     * Takes the supplier and supplier id from the result's universal id, the type segment from
     * pathSegmentValueForType, and the availability list from the result. The voice search result
     * and its id must be non-null.
     */
    public static Route createPlaySupplierAssetRoute(VoiceSearchResultDetailed voiceSearchResult, String language) {
        UniversalAssetId id = voiceSearchResult.getId();
        return RouteUtil.createPlaySupplierAssetRoute(id.getSupplier(),
                id.getSupplierId(),
                pathSegmentValueForType(voiceSearchResult.getType()),
                voiceSearchResult.getAvailableOn(),
                language);
    }

    private static String pathSegmentValueForType(VoiceSearchResultType type) {
        switch (type) {
            case UNKNOWN: // when the type is unknown, we default to playing the episode
            case EPISODE:
                return "episode";
            case SERIES:
                return "series";
            case MOVIE:
                return "movie";
            case CHANNEL:
                return "channel";
        }
        // Reached only for constants the switch has no case for. It throws rather than returning
        // null, so no route is ever built with a null type segment.
        throw new UnexpectedEnumValueException(type);
    }

    /**
     * Builds play/supplier/<s>/supplierId/<id>/type/<t>/availableOn/<list> as key/value segment
     * pairs, with SCRATCHKeyTypeMapper turning the source list into one segment. Only lang is a
     * param.
     */
    private static Route createPlaySupplierAssetRoute(String supplier, String supplierId, String assetType, List<VoiceSearchResultSource> availableOn, String language) {
        Route route = new Route();
        route.addPathSegment("play");
        route.addPathSegment("supplier");
        route.addPathSegment(supplier);
        route.addPathSegment("supplierId");
        route.addPathSegment(supplierId);
        route.addPathSegment("type");
        route.addPathSegment(assetType);
        route.addPathSegment("availableOn");
        route.addPathSegment(SCRATCHKeyTypeMapper.convertToString(availableOn));
        addOptionalParam(route, "lang", language);
        return route;
    }

    public static boolean isPlayRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "play");
    }

    public static boolean isScreensaverRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "screensaver");
    }

    public static boolean isTargetedCustomerMessagingRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "targetedCustomerMessaging");
    }

    public static boolean isOnScreenPurchaseRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "onScreenPurchase");
    }

    public static boolean isSearchPageRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "search") &&
                route.getParam("searchValue") != null;
    }

    public static boolean isSearchPageRoute(Route route, String searchId) {
        return RouteUtil.isRouteForSegments(route, "search", searchId) &&
                route.getParam("searchValue") != null;
    }

    /**
     * Builds page/search/<searchId> with the query text stored as searchValue, which is dropped
     * when blank.
     */
    public static String createSearchPageRoute(String searchId, String searchValue) {
        Route route = new Route();
        route.addPathSegment("page");
        route.addPathSegment("search");
        route.addPathSegment(searchId);
        addOptionalParam(route, "searchValue", searchValue);
        return route.getPersistableString();
    }

    /**
     * Writes card/supplier/<supplier>/<single-asset segment>/<supplierId>, the five segments
     * getSubRouteForUniversalCardRoute strips. assetSupplier and assetSupplierId are what
     * getProgramIdFromCardRoute reads back. replaceContent and canStack are written only when
     * true.
     */
    public static String createUniversalCardRouteForAsset(String supplier, String supplierId, String episodeTitle, String seriesTitle, String lang, String providerId, String assetSupplier, String assetSupplierId, boolean canStack, boolean replaceContent) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("supplier");
        route.addPathSegment(supplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(supplierId);
        addOptionalParam(route, "episodeTitle", episodeTitle);
        addOptionalParam(route, "seriesName", seriesTitle);
        addOptionalParam(route, "lang", lang);
        addOptionalParam(route, "providerId", providerId);
        addOptionalParam(route, "assetSupplier", assetSupplier);
        addOptionalParam(route, "assetSupplierId", assetSupplierId);
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        if (replaceContent) {
            addOptionalParam(route, "replaceContent", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    /**
     * Needs card/supplier, a value after supplier, and an id after some UniversalAssetType
     * segment. It does not check which type, so the ForAsset and ForSeries variants narrow it.
     */
    public static boolean isUniversalCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "supplier") &&
                route.getPathSegmentAfter("supplier") != null && routeHasPathSegmentAnyUniversalCard(route);
    }

    /**
     * Narrows isUniversalCardRoute by requiring an id after the single-asset type segment
     * specifically.
     */
    public static boolean isUniversalCardRouteForAsset(Route route) {
        return isUniversalCardRoute(route) &&
                route.getPathSegmentAfter(UniversalAssetType.SINGLE_ASSET.getPathSegment()) != null;
    }

    /**
     * A card route also needs the value segment after its key, so card/channel alone is not a
     * channel card route; isPersonCardRoute applies the same rule to person.
     */
    public static boolean isChannelCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "channel") &&
                route.getPathSegmentAfter("channel") != null;
    }

    public static boolean isPersonCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "person") &&
                route.getPathSegmentAfter("person") != null;
    }

    public static boolean isVoiceSearchRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "voiceSearch");
    }

    /**
     * Series counterpart of createUniversalCardRouteForAsset: the same five-segment layout with
     * the series type segment, the title stored as seriesName, and no asset-supplier params.
     */
    public static String createUniversalCardRouteForSeries(String supplier, String supplierId, String title, String lang, String providerId, boolean canStack, boolean replaceContent) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("supplier");
        route.addPathSegment(supplier);
        route.addPathSegment(UniversalAssetType.SERIES.getPathSegment());
        route.addPathSegment(supplierId);
        addOptionalParam(route, "seriesName", title);
        addOptionalParam(route, "lang", lang);
        addOptionalParam(route, "providerId", providerId);
        if (canStack) {
            addOptionalParam(route, "canStack", Boolean.TRUE.toString());
        }
        if (replaceContent) {
            addOptionalParam(route, "replaceContent", Boolean.TRUE.toString());
        }
        return route.getPersistableString();
    }

    public static boolean isUniversalCardRouteForSeries(Route route) {
        return isUniversalCardRoute(route) &&
                route.getPathSegmentAfter(UniversalAssetType.SERIES.getPathSegment()) != null;
    }

    /**
     * True as soon as any UniversalAssetType path segment is followed by another segment, meaning
     * the route carries an id for some asset type.
     */
    private static boolean routeHasPathSegmentAnyUniversalCard(Route route) {
        for (UniversalAssetType universalAssetType : UniversalAssetType.values()) {
            if (route.getPathSegmentAfter(universalAssetType.getPathSegment()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws RuntimeException when the route is not an options card for a universal asset. The
     * supplier id is read from the segment after the single-asset type segment.
     */
    public static UniversalAssetId getUniversalAssetIdFromOptionsCardRoute(Route route) {
        if (isOptionsCardRouteForUniversalAsset(route)) {
            return UniversalAssetIdImpl.builder()
                    .supplier(route.getPathSegmentAfter("supplier"))
                    .supplierId(route.getPathSegmentAfter(UniversalAssetType.SINGLE_ASSET.getPathSegment()))
                    .build();
        } else {
            throw new RuntimeException("Expecting options card route. Cannot get UniversalAssetId from unsupported route : " + route.getPersistableString());
        }
    }

    /**
     * Same check as the single-asset form, but the supplier id is read from the segment after the
     * series type segment.
     */
    public static UniversalAssetId getUniversalAssetIdFromSeriesOptionsCardRoute(Route route) {
        if (isOptionsCardRouteForUniversalAsset(route)) {
            return UniversalAssetIdImpl.builder()
                    .supplier(route.getPathSegmentAfter("supplier"))
                    .supplierId(route.getPathSegmentAfter(UniversalAssetType.SERIES.getPathSegment()))
                    .build();
        } else {
            throw new RuntimeException("Expecting options card route. Cannot get UniversalAssetId from unsupported route : " + route.getPersistableString());
        }
    }

    /**
     * Tries the single-asset layout before the series layout and throws for any other card route,
     * so callers must check isUniversalCardRoute first or handle the exception.
     */
    public static UniversalAssetId getUniversalAssetIdFromCardRoute(Route route) {
        if (RouteUtil.isUniversalCardRouteForAsset(route)) {
            return UniversalAssetIdImpl.builder()
                    .supplier(route.getPathSegmentAfter("supplier"))
                    .supplierId(route.getPathSegmentAfter(UniversalAssetType.SINGLE_ASSET.getPathSegment()))
                    .build();
        } else if (RouteUtil.isUniversalCardRouteForSeries(route)) {
            return UniversalAssetIdImpl.builder()
                    .supplier(route.getPathSegmentAfter("supplier"))
                    .supplierId(route.getPathSegmentAfter(UniversalAssetType.SERIES.getPathSegment()))
                    .build();
        } else {
            throw new RuntimeException("Expecting universal card route. Cannot get UniversalAssetId from unsupported card route : " + route.getPersistableString());
        }
    }

    /**
     * Accepts universal card routes and any options card route. It returns NO_UNIVERSAL_ID unless
     * both the assetSupplier and assetSupplierId params are present, and it throws for any other
     * route.
     */
    public static UniversalAssetId getProgramIdFromCardRoute(Route route) {
        if (RouteUtil.isUniversalCardRoute(route) || RouteUtil.isOptionsCardRoute(route)) {
            String assetSupplier = route.getParam("assetSupplier");
            String assetSupplierId = route.getParam("assetSupplierId");

            if (assetSupplier != null && assetSupplierId != null) {
                return UniversalAssetIdImpl.builder()
                        .supplier(assetSupplier)
                        .supplierId(assetSupplierId)
                        .build();
            } else {
                return UniversalAssetId.NO_UNIVERSAL_ID;
            }
        } else {
            throw new RuntimeException("Expecting universal card or Option Card route. Cannot get programId from unsupported card route : " + route.getPersistableString());
        }
    }

    /**
     * Builds card/decoratorId/<id>, which getCardDecoratorIdFromRoute reads back.
     */
    public static String createDecoratorCardRoute(String decoratorId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("decoratorId");
        route.addPathSegment(decoratorId);
        return route.getPersistableString();
    }

    public static boolean isCardDecoratorRoute(Route route) {
        return StringUtils.isNotBlank(getCardDecoratorIdFromRoute(route));
    }

    /**
     * Polls segments in order. Because && stops at the first mismatch, the id is polled only when
     * the route starts with card/decoratorId. isCardDecoratorRoute treats a blank result the same
     * as null.
     */
    public static String getCardDecoratorIdFromRoute(Route route) {
        RouteParser parser = new RouteParser(route);
        if ("card".equalsIgnoreCase(parser.pollNextPathSegment()) &&
                "decoratorId".equalsIgnoreCase(parser.pollNextPathSegment())) {
            return parser.pollNextPathSegment();
        }
        return null;
    }

    /**
     * Matches any route beginning with card/options, whatever follows. The narrower predicates
     * below add segment or value checks.
     */
    public static boolean isOptionsCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options");
    }

    /**
     * Requires an id after some asset type segment, not specifically the single-asset one.
     */
    public static boolean isOptionsCardRouteForUniversalAsset(Route route) {
        return RouteUtil.isOptionsCardRoute(route) &&
                route.getPathSegmentAfter("supplier") != null && routeHasPathSegmentAnyUniversalCard(route);
    }

    /**
     * Narrower than isOptionsCardRouteForUniversalAsset: the id must follow the series type
     * segment.
     */
    public static boolean isOptionsCardRouteForSeriesAsset(Route route) {
        return RouteUtil.isOptionsCardRoute(route) &&
                route.getPathSegmentAfter("supplier") != null &&
                route.getPathSegmentAfter(UniversalAssetType.SERIES.getPathSegment()) != null;
    }

    public static boolean isOptionsCardRouteForDemo(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "demo");
    }

    public static boolean isOptionsCardRouteForTvodActions(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "tvodActions");
    }

    public static boolean isOptionsCardRouteForRentals(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "rentals");
    }

    public static boolean isOptionsCardRouteForPurchases(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "purchases");
    }

    public static boolean isOptionsCardRouteForSubscriptionOptions(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "subscriptionOptions");
    }

    public static boolean isOptionsCardRouteForVersions(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "options", "versions");
    }

    /**
     * Series options layout: card/options/supplier/<supplier>/<series segment>/<id>. The content
     * title is stored under episodeTitle, as in the single-asset builders.
     */
    public static Route createOptionsCardRouteForSeries(String seriesSupplier, String seriesSupplierId, String language, String contentTitle, String providerId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("supplier");
        route.addPathSegment(seriesSupplier);
        route.addPathSegment(UniversalAssetType.SERIES.getPathSegment());
        route.addPathSegment(seriesSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "providerId", providerId);
        return route;
    }

    /**
     * The single-asset options builders share this layout. The TvodActions, Rentals, Purchases and
     * SubscriptionOptions variants add one selector segment after options, which the matching
     * isOptionsCardRouteFor predicates test as the third segment.
     */
    public static Route createOptionsCardRouteForSingleAsset(String assetSupplier, String assetSupplierId, String language, String contentTitle, String assetProviderSupplier, String assetProviderSupplierId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "assetSupplier", assetProviderSupplier);
        addOptionalParam(route, "assetSupplierId", assetProviderSupplierId);
        return route;
    }

    public static Route createOptionsCardRouteForSingleAssetTvodActions(String assetSupplier, String assetSupplierId, String language, String contentTitle, String assetProviderSupplier, String assetProviderSupplierId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("tvodActions");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "assetSupplier", assetProviderSupplier);
        addOptionalParam(route, "assetSupplierId", assetProviderSupplierId);
        return route;
    }

    public static Route createOptionsCardRouteForSingleAssetRentals(String assetSupplier, String assetSupplierId, String language, String contentTitle, String assetProviderSupplier, String assetProviderSupplierId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("rentals");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "assetSupplier", assetProviderSupplier);
        addOptionalParam(route, "assetSupplierId", assetProviderSupplierId);
        return route;
    }

    public static Route createOptionsCardRouteForSingleAssetPurchases(String assetSupplier, String assetSupplierId, String language, String contentTitle, String assetProviderSupplier, String assetProviderSupplierId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("purchases");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "assetSupplier", assetProviderSupplier);
        addOptionalParam(route, "assetSupplierId", assetProviderSupplierId);
        return route;
    }

    public static Route createOptionsCardRouteForSingleAssetSubscriptionOptions(String assetSupplier, String assetSupplierId, String language, String contentTitle, String assetProviderSupplier, String assetProviderSupplierId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("subscriptionOptions");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        addOptionalParam(route, "episodeTitle", contentTitle);
        addOptionalParam(route, "assetSupplier", assetProviderSupplier);
        addOptionalParam(route, "assetSupplierId", assetProviderSupplierId);
        return route;
    }

    /**
     * Versions routes carry only the language besides the identifying segments. The series and
     * single-asset forms differ only in the type segment.
     */
    public static Route createOptionsCardRouteForSeriesVersions(String assetSupplier, String assetSupplierId, String language) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("versions");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SERIES.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        return route;
    }

    public static Route createOptionsCardRouteForSingleAssetVersions(String assetSupplier, String assetSupplierId, String language) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("versions");
        route.addPathSegment("supplier");
        route.addPathSegment(assetSupplier);
        route.addPathSegment(UniversalAssetType.SINGLE_ASSET.getPathSegment());
        route.addPathSegment(assetSupplierId);
        addOptionalParam(route, "lang", language);
        return route;
    }

    public static Route createOptionsCardRouteForDemo() {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("options");
        route.addPathSegment("demo");
        return route;
    }

    /**
     * Chains a fixed demo series universal card with card/options/demo into one route, and stores
     * the use case key as demoUseCase on that combined route.
     */
    public static Route createOptionsCardRouteForDemoUseCase(DemoOptionsCardViewModelController.UseCase demoUseCase) {
        Route route = new Route();
        // Default demo series content
        String demoSeriesUri = createUniversalCardRouteForSeries("TMS", "20861895", "PeaceMaker", "en", null, false, false);
        route.addRoute(new Route(demoSeriesUri));

        Route optionsRoute = createOptionsCardRouteForDemo();
        route.addRoute(optionsRoute);

        //Demo specific
        Route demoRoute = new Route();
        demoRoute.addPathSegment("card");
        demoRoute.addPathSegment("options");
        demoRoute.addPathSegment("demo");
        demoRoute.addParam("demoUseCase", demoUseCase.getKey());
        route.addParam("demoUseCase", demoUseCase.getKey());

        return route;
    }

    /**
     * Builds card/integrationTests/name/<name>/uniqueId/<id>, six segments, with replaceContent
     * always set. isIntegrationCardRoute checks that both key segments are followed by values.
     */
    public static Route createIntegrationTestsCardRoute(String testName, String testUniqueId) {
        Route route = new Route();
        route.addPathSegment("card");
        route.addPathSegment("integrationTests");
        route.addPathSegment("name");
        route.addPathSegment(testName);
        route.addPathSegment("uniqueId");
        route.addPathSegment(testUniqueId);
        addOptionalParam(route, "replaceContent", Boolean.TRUE.toString());
        return route;
    }

    public static boolean isIntegrationCardRoute(Route route) {
        return RouteUtil.isRouteForSegments(route, "card", "integrationTests") &&
                route.getPathSegmentAfter("name") != null &&
                route.getPathSegmentAfter("uniqueId") != null;
    }

    public static Route watchlistRoute() {
        Route route = new Route();
        route.addPathSegment("watchlist");
        return route;
    }

    /**
     * Builds watchlist followed by the given page route, appended through addRoute.
     */
    public static Route watchlistRoute(Route watchListPageRoute) {
        Route route = watchlistRoute();
        route.addRoute(watchListPageRoute);
        return route;
    }

    //
    // Adult stuff
    //

    public static boolean isAdultRoute(Route route) {
        // Presence alone marks adult content, so any value counts, even 'false'. The adult
        // builders below write 'true'.
        return route.getParam("adult") != null;
    }

    public static Route adultRouteFromString(String route) {
        Route adultRoute = new Route(route);
        adultRoute.addParam("adult", "true");
        return adultRoute;
    }

    /**
     * Adds the adult param to the Route that Route.from returns, so the marking is the same as in
     * adultRouteFromString.
     */
    public static Route adultRouteFromRoute(Route route) {
        Route adultRoute = Route.from(route);
        adultRoute.addParam("adult", "true");
        return adultRoute;
    }

    public static String createAppsSectionRoute() {
        Route route = new Route();
        route.addPathSegment("platformApps");
        return route.getPersistableString();
    }

    /**
     * The getters return the current values, which change whenever updateFlavorScheme or
     * updateUniversalLink runs.
     */
    public static String getRouteBase() {
        return ROUTE_BASE;
    }

    public static String getRouteBaseTv() {
        return ROUTE_BASE_TV;
    }

    public static String getRouteBaseUniversalLink() {
        return ROUTE_BASE_UNIVERSAL_LINK;
    }

    /**
     * SCHEME_TV is the flavor scheme with 'tv' appended, without '://'.
     */
    public static String getSchemeTv() {
        return SCHEME_TV;
    }

    /**
     * Must be called before any builder that formats a date. The formatter is shared by all
     * callers until it is replaced.
     */
    public static void updateDateFormatter(DateFormatter dateFormatter) {
        DATE_FORMATTER = dateFormatter;
    }
}
