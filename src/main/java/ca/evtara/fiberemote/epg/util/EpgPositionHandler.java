/*
 * Holds the pending EPG route (channel, time and "onNow" segments) and applies it to an EpgView.
 * It also saves the view's position to preferences and restores it. The route field is the shared
 * state: consumeRoute or loadPositionIfNeeded fill it, positionEpg reads it, and savePosition
 * clears it. Because of this, a save followed by a load re-reads the position just written. A
 * channel id set with setChannelId replaces the route's channel when positioning, and any save or
 * load clears it.
 */
package ca.evtara.fiberemote.epg.util;

import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgPositionHandler
{
    private final EpgView epgView;
    private final AndroidApplicationPreferencesManager androidApplicationPreferencesManager;
    /**
     * A null value means no pending route, which lets the next loadPositionIfNeeded fall back to
     * preferences or "onNow".
     */
    private Route route;
    /**
     * Takes priority over the route's channel segment in positionEpg when not null or empty.
     */
    private String channelIdOverride;

    /**
     * A lite version that does not round to the start of a time slot in case
     * there is a current EPG position but no new route has been specified.
     */
    public void updateRouteWithPositionIfEmpty()
    {
        // Acts only when no route is pending. It goes through consumeRoute without rounding, so
        // the view's exact time is kept.
        if (!hasRoute() && !SCRATCHStringUtils.isNullOrEmpty(getPosition()))
        {
            consumeRoute(new Route(getPosition()));
        }
    }

    public void reloadPosition()
    {
        // Saving first stores the current view position and nulls the route, so the load that
        // follows always rebuilds the route from that saved value.
        savePosition();
        loadPositionIfNeeded();
    }

    public boolean canHandleRoute(Route route)
    {
        // Only the first segment is checked; the route must have at least one path segment or
        // get(0) throws.
        String routeSegment = route.getPathSegments().get(0);

        return isSupportedSegment(routeSegment);
    }

    public EpgPositionHandler(EpgView epgView, AndroidApplicationPreferencesManager androidApplicationPreferencesManager)
    {
        this.epgView = epgView;
        this.androidApplicationPreferencesManager = androidApplicationPreferencesManager;
    }

    public Route consumeRoute(Route route)
    {
        return consumeRoute(route, false);
    }

    /**
     * Peels the leading EPG segments off the route into this.route and returns what remains. For
     * example, "channel/42/time/T/details/x" stores "channel/42/time/T" and returns "details/x".
     */
    public Route consumeRoute(Route route, boolean roundToSlot)
    {
        Route epgRoute = new Route();

        RouteParser routeParser = new RouteParser(route);
        String segment;
        boolean continueLoop = true;
        // Stops at the first segment that is not "channel", "time" or "onNow". "onNow" takes no
        // parameter, while the other two take the next segment as their value.
        while (continueLoop)
        {
            segment = routeParser.peekNextPathSegment();
            if (isSupportedSegment(segment))
            {
                epgRoute.addPathSegment(routeParser.pollNextPathSegment());
                if ("channel".equals(segment) || "time".equals(segment))
                {
                    String paramString = routeParser.pollNextPathSegment();

                    if (roundToSlot && "time".equals(segment))
                    {
                        KompatInstant date = extractDateFromRouteSegment(paramString);
                        // If the time does not parse to a date, the original string is kept
                        // unchanged.
                        if (date != null)
                        {
                            paramString = EpgUtil.getIso8601Date(EpgUtil.roundToStartOfTimeSlot(date));
                        }
                    }

                    epgRoute.addPathSegment(paramString);
                }
            }
            else
            {
                continueLoop = false;
            }
        }

        // Replaces any earlier pending route, even when no EPG segment was found; in that case the
        // stored route is empty.
        this.route = epgRoute;

        return routeParser.toRoute();
    }

    protected boolean isSupportedSegment(String routeSegment)
    {
        return "channel".equals(routeSegment) || "time".equals(routeSegment) || "onNow".equals(routeSegment);
    }

    public void positionEpg(EpgAdapter epgAdapter, KompatInstant now, EpgIntegrationTestService integrationTestService)
    {
        if (route != null)
        {
            String channelId = route.getPathSegmentAfter("channel");
            String time = route.getPathSegmentAfter("time");

            // Using onNow is equivalent to browsing to a specific time but rounded to a time slot value
            KompatInstant date;
            // "onNow" wins over a "time" segment when both are present.
            if (route.getPathSegments().contains("onNow"))
            {
                date = EpgUtil.roundToStartOfTimeSlot(now);
            }
            else
            {
                date = extractDateFromRouteSegment(time);
            }

            if (date != null)
            {
                // A time before now is moved forward to the start of the time slot that contains
                // now.
                date = adjustDateIfInThePast(date, now);
            }

            if (!SCRATCHStringUtils.isNullOrEmpty(channelIdOverride))
            {
                channelId = channelIdOverride;
            }

            // With both a channel and a date the view goes to that channel at that date. With only
            // a date it moves in time, and with only a channel it changes channel. With neither,
            // nothing happens.
            if (channelId != null && date != null)
            {
                epgView.gotoChannelForDate(date, epgAdapter.getChannelForId(channelId));
                integrationTestService.setSelectedChannelId(channelId);
            }
            else if (date != null)
            {
                epgView.gotoDate(date);
            }
            else if (channelId != null)
            {
                epgView.gotoChannel(epgAdapter.getChannelForId(channelId));
                integrationTestService.setSelectedChannelId(channelId);
            }
        }
    }

    private KompatInstant extractDateFromRouteSegment(String route)
    {
        KompatInstant date = null;
        if (route != null)
        {
            date = EpgUtil.getIso8601Date(route);
        }
        return date;
    }

    /**
     * Dates equal to or after now are returned unchanged.
     */
    private KompatInstant adjustDateIfInThePast(KompatInstant date, KompatInstant now)
    {
        if (date.compareTo(now) < 0)
        {
            date = EpgUtil.roundToStartOfTimeSlot(now);
        }
        return date;
    }

    public void savePosition()
    {
        savePosition(getPosition());
    }

    /**
     * Clearing the route and override here forces the next load to use the stored position instead
     * of a stale pending route.
     */
    public void savePosition(String position)
    {
        androidApplicationPreferencesManager.setEpgPosition(position);

        route = null;
        channelIdOverride = null;
    }

    public void loadPositionIfNeeded()
    {
        loadPositionIfNeededWithExternalRoute(null);
    }

    /**
     * A non-empty external route always replaces the pending route. Otherwise a route is built
     * only when none is pending: from the saved preference if set, else "onNow".
     */
    public void loadPositionIfNeededWithExternalRoute(String externalRoute)
    {
        if (route == null || !SCRATCHStringUtils.isNullOrEmpty(externalRoute))
        {
            if (SCRATCHStringUtils.isNullOrEmpty(externalRoute))
            {
                externalRoute = androidApplicationPreferencesManager.getEpgPosition();
            }

            if (!SCRATCHStringUtils.isNullOrEmpty(externalRoute))
            {
                route = new Route(externalRoute);
            }
            else
            {
                route = new Route("onNow");
            }

            // A newly loaded route drops any earlier channel override and clears the view's
            // focused child, so the new position is applied from a clean focus state.
            channelIdOverride = null;

            if (epgView != null)
            {
                epgView.clearFocusedChildView();
            }
        }
    }

    /**
     * Uses a blank check, so a whitespace-only saved value counts as no saved position.
     */
    public boolean hasSavedPosition()
    {
        return SCRATCHStringUtils.isNotBlank(androidApplicationPreferencesManager.getEpgPosition());
    }

    /**
     * Returns an empty string when there is no view or no current channel. Otherwise it returns a
     * persistable EPG route built from the current channel id and the ISO 8601 form of the current
     * date.
     */
    public String getPosition()
    {
        String position = "";

        if (epgView != null && epgView.getCurrentChannel() != null)
        {
            position = RouteUtil.getPersistableString(
                    RouteUtil.createEpgRoute(epgView.getCurrentChannel().getId(), EpgUtil.getIso8601Date(epgView.getCurrentDate())));
        }

        return position;
    }

    public boolean hasRoute()
    {
        return route != null;
    }

    public void setChannelId(String channelId)
    {
        channelIdOverride = channelId;
    }
}
