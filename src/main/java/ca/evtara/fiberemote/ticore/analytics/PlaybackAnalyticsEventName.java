/*
 * Defines the playback analytics events, each with a reporting name, an event category and a list
 * of destinations. A constant built without destinations goes to New Relic only. A constant that
 * lists destinations goes exactly where listed, for example console-only retries, or start, stop,
 * pause, resume and seek events sent to both New Relic and STATS. Each event also builds a New
 * Relic preference key from its reporting name, with "true" as the default value.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum PlaybackAnalyticsEventName implements AnalyticsEventName
{
    /**
     * The constants from here through AUDIO_CONFIG_MISMATCH are PLAYBACK_ERROR events, and all of
     * them except the retry use the default New Relic destination.
     */
    LEGACY_PLAYBACK_ERROR("Playback error", AnalyticsEventType.PLAYBACK_ERROR),
    PLAYBACK_AD_REPORTING_ERROR("AdReportingError", AnalyticsEventType.PLAYBACK_ERROR),
    PLAYBACK_ERROR_PAGE_DISMISSED("ErrorPageDismissed", AnalyticsEventType.PLAYBACK_ERROR),
    PLAYBACK_SESSION_UPDATE_FAIL_OPEN("PlaybackSessionUpdateFailOpen", AnalyticsEventType.PLAYBACK_ERROR),
    PLAYBACK_DISPLAY_NOT_AUTHORIZED_TO_PLAY_PROTECTED_CONTENT("Display not authorized to play protected content", AnalyticsEventType.PLAYBACK_ERROR),
    PLAYBACK_ERROR("Error", AnalyticsEventType.PLAYBACK_ERROR),
    /**
     * Listing CONSOLE replaces the default, so retries are not sent to New Relic.
     */
    PLAYBACK_ERROR_RETRY("Error retry", AnalyticsEventType.PLAYBACK_ERROR, AnalyticsEventDestination.CONSOLE),
    PLAYBACK_ERROR_AUDIO_CONFIG_MISMATCH("AudioConfigMismatch", AnalyticsEventType.PLAYBACK_ERROR),

    PLAYBACK_HAS_SUFFICIENT_EXTERNAL_PROTECTION("Has sufficient external protection", AnalyticsEventType.PLAYBACK),
    PLAYBACK_HEARTBEAT("PlaybackHeartbeat", AnalyticsEventType.PLAYBACK),
    STREAM_FAILURE("StreamFailure", AnalyticsEventType.PLAYBACK),
    STREAM_FAILURE_RESUMED("StreamFailureResumed", AnalyticsEventType.PLAYBACK),
    PLAYBACK_HDCP_RETRY_BUTTON_CLICKED("HDCP retry button clicked", AnalyticsEventType.PLAYBACK),
    /**
     * Pause, resume, start, stop and the two seeking events go to New Relic and STATS. Other
     * PLAYBACK events fall back to New Relic only, and SEEK_IGNORED goes to the console only.
     */
    PLAYBACK_PAUSE("PausePlayback", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_RENDITION_CHANGE("RenditionChange", AnalyticsEventType.PLAYBACK),
    PLAYBACK_RESUME("ResumePlayback", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_START("Start Playback", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_START_BUFFERING("StartBuffering", AnalyticsEventType.PLAYBACK),
    PLAYBACK_START_SEEKING("StartSeeking", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_STOP("Stop Playback", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_STOP_BUFFERING("StopBuffering", AnalyticsEventType.PLAYBACK),
    PLAYBACK_STOP_SEEKING("StopSeeking", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.STATS),
    PLAYBACK_SEEK_IGNORED("SeekIgnored", AnalyticsEventType.PLAYBACK, AnalyticsEventDestination.CONSOLE),
    PLAYBACK_AD_REPORTED("AdReportingSuccess", AnalyticsEventType.PLAYBACK),
    PLAYBACK_LIVE_PAUSE_AUTO_RESUME("LivePauseAutoResume", AnalyticsEventType.PLAYBACK),
    PLAYBACK_DRM_REPROVISIONING("DrmReprovisioning", AnalyticsEventType.PLAYBACK),
    PLAYBACK_SWITCHING_STREAM_START("SwitchingStreamStart", AnalyticsEventType.PLAYBACK),
    PLAYBACK_SWITCHING_STREAM_END("SwitchingStreamEnd", AnalyticsEventType.PLAYBACK),

    /**
     * The only GENERIC event here; it still uses the New Relic default.
     */
    CHROMECAST_READY_TO_CAST("ChromecastReadyToCast", AnalyticsEventType.GENERIC);

    private final Map<AnalyticsEventDestination, Object> destinationConfigurations = new HashMap<>();
    private final String reportingName;
    private final AnalyticsEventType eventType;
    /**
     * Holds where the event is sent; the two constructors fill it differently.
     */
    private final List<AnalyticsEventDestination> destinations;

    PlaybackAnalyticsEventName(String reportingName, AnalyticsEventType eventType)
    {
        this.reportingName = reportingName;
        this.eventType = eventType;
        // Used when no destination is given: a list containing NEW_RELIC alone.
        this.destinations = TiCollectionsUtils.listOf(new AnalyticsEventDestination[]{AnalyticsEventDestination.NEW_RELIC});
    }

    PlaybackAnalyticsEventName(String reportingName, AnalyticsEventType eventType, AnalyticsEventDestination... destinations)
    {
        this.reportingName = reportingName;
        this.eventType = eventType;
        // Arrays.asList returns a fixed-size list backed by the varargs array, so callers of
        // getDestinations cannot add or remove entries. A constant written with only a name and a
        // type resolves to the two-argument constructor, so every constant above reaches this one
        // with at least one destination.
        this.destinations = Arrays.asList(destinations);
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyName()
    {
        // For example, PLAYBACK_START gives "analytics.newrelic.Start Playback". Spaces in a
        // reporting name are kept in the key.
        return "analytics.newrelic." + this.getReportingName();
    }

    @Override
    public String toString()
    {
        // For example, PLAYBACK_HEARTBEAT prints as "PLAYBACK_HEARTBEAT/PlaybackHeartbeat",
        // showing both the constant and the name it is reported under.
        return name() + "/" + this.reportingName;
    }

    @Override
    public List<AnalyticsEventDestination> getDestinations() {
        return destinations;
    }

    @Override
    public AnalyticsEventType getEventType() {
        return eventType;
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyDefaultValue() {
        // Every event returns the same default, as the string "true" rather than a boolean.
        return "true";
    }

    @Override
    public String getReportingName() {
        return reportingName;
    }
}
