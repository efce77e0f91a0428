/*
 * Logs media player analytics events with a parameter naming the remote control source, derived
 * from the output target type. Both reportEvent overloads end in the same path. The observable
 * overload takes the first emitted type and calls the direct one, which picks the event name,
 * builds the parameters and hands both to the logging service. Events for the local device are
 * wrapped so that the STATS destination is forbidden for them; other targets keep the original
 * name.
 */
package ca.evtara.fiberemote.core.watchon.analytics;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.DecoratedAnalyticsEventNameWithForbiddenDestinations;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventRemoteControlSourceName;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

import java.util.Set;

public class MediaPlayerEventsAnalyticsReporterImpl implements MediaPlayerEventsAnalyticsReporter
{
    /**
     * Destinations excluded for device events; holds only STATS.
     */
    private static final Set<AnalyticsEventDestination> FORBIDDEN_DEVICE_MEDIA_PLAYER_EVENTS_FOR_STATS_WS = TiCollectionsUtils.setOf(AnalyticsEventDestination.STATS);

    private final AnalyticsLoggingService analyticsLoggingService;

    public MediaPlayerEventsAnalyticsReporterImpl(AnalyticsLoggingService analyticsLoggingService)
    {
        this.analyticsLoggingService = analyticsLoggingService;
    }

    /**
     * Maps DEVICE to DEVICE, STB to COMPANION and CHROMECAST to CAST. Any other value throws
     * UnexpectedEnumValueException, and a null type fails in the switch itself.
     */
    private static FonseAnalyticsEventRemoteControlSourceName sourceName(MediaOutputTarget.Type mediaOutputTargetType)
    {
        switch (mediaOutputTargetType)
        {
            case DEVICE:
                return FonseAnalyticsEventRemoteControlSourceName.DEVICE;
            case STB:
                return FonseAnalyticsEventRemoteControlSourceName.COMPANION;
            case CHROMECAST:
                return FonseAnalyticsEventRemoteControlSourceName.CAST;
            default:
                throw new UnexpectedEnumValueException(mediaOutputTargetType);
        }
    }

    @Override
    public void reportEvent(FonseAnalyticsEventName name, MediaOutputTarget.Type mediaOutputTargetType)
    {
        AnalyticsEventName analyticsEventName = removeStatsDestinationForDeviceEvents(name, mediaOutputTargetType);

        AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.REMOTE_CONTROLS, sourceName(mediaOutputTargetType));
        analyticsLoggingService.logEvent(analyticsEventName, analyticsEventParameters);
    }

    /**
     * Example: a DEVICE target yields a decorated name carrying the original name plus the
     * forbidden set, while an STB or CHROMECAST target returns the name unchanged.
     */
    private AnalyticsEventName removeStatsDestinationForDeviceEvents(FonseAnalyticsEventName name, MediaOutputTarget.Type mediaOutputTargetType)
    {
        return mediaOutputTargetType == MediaOutputTarget.Type.DEVICE
                ? new DecoratedAnalyticsEventNameWithForbiddenDestinations(name, FORBIDDEN_DEVICE_MEDIA_PLAYER_EVENTS_FOR_STATS_WS)
                : name;
    }

    @Override
    public void reportEvent(final FonseAnalyticsEventName eventName, SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetTypeObservable)
    {
        // Only the first emitted type is used, so later changes of the output target produce no
        // further events for this call.
        mediaOutputTargetTypeObservable.first().subscribe(new SCRATCHObservableCallback<MediaOutputTarget.Type>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, MediaOutputTarget.Type mediaOutputTargetType)
            {
                reportEvent(eventName, mediaOutputTargetType);
            }
        });
    }
}
