/*
 * Wraps an existing AnalyticsEvent and presents a reshaped view of it for STATS reporting. Name,
 * timestamp, language, content, event type and destinations are read straight from the wrapped
 * event on each call. The constructor computes the two derived maps once. For playback and
 * playback-error names, the params are cut down to the event name plus a fixed list of playback
 * fields; for other names, the wrapped event's params are used as returned. The context is always
 * rebuilt as a copy whose device entry gains hardware identifiers and which also carries bookmark,
 * asset and streaming identifiers taken from the wrapped params.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_ID;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_NUMBER;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_IS_PICTURE_IN_PICTURE_ACTIVE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_POLICY_ASSET_ID;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PRODUCT_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PROGRAMMING_ID;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_DIRECTION;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID;

/**
 * This class is responsible for decorating an AnalyticsEvent describing a playback tracking action with specific
 * STATS parameters.
 *
 */
public class StatsAnalyticsEvent implements AnalyticsEvent
{
    /**
     * Event types whose params are rebuilt; the constructor checks the type of the name argument,
     * not the wrapped event's own type.
     */
    private static final List<AnalyticsEventType> PLAYBACK_EVENT_TYPES = TiCollectionsUtils.listOf(AnalyticsEventType.PLAYBACK,
                                                                                                  AnalyticsEventType.PLAYBACK_ERROR);
    /**
     * Playback params kept in the STATS params, looked up by reporting name; any other param of a
     * playback event is dropped. Policy asset id and streaming id are not listed here and reach
     * only the context, while playhead position appears in both.
     */
    private static final List<PlaybackAnalyticsEventParamName> STATS_PLAYBACK_PARAM_NAMES = TiCollectionsUtils.listOf(PLAYBACK_CHANNEL_ID,
                                                                                                                      PLAYBACK_CHANNEL_NUMBER,
                                                                                                                      PLAYBACK_PROGRAMMING_ID,
                                                                                                                      PLAYBACK_PLAYHEAD_POSITION,
                                                                                                                      PLAYBACK_LIVE_TIME_SHIFT,
                                                                                                                      PLAYBACK_MEDIA_OUTPUT_TARGET,
                                                                                                                      PLAYBACK_PRODUCT_TYPE,
                                                                                                                      PLAYBACK_IS_PICTURE_IN_PICTURE_ACTIVE,
                                                                                                                      PLAYBACK_SEEK_MODE,
                                                                                                                      PLAYBACK_SEEK_DIRECTION);

    private final AnalyticsEvent delegate;
    private final Map<String, Object> params;
    /**
     * Built once per instance; getContext hands out this same mutable map, so keys later added to
     * the wrapped event's context are not seen here.
     */
    private final Map<String, Object> context;

    public StatsAnalyticsEvent(final AnalyticsEvent delegate, final AnalyticsEventName name)
    {
        // Assigned first because mapToPlaybackStatsParams and mapToStatsContext both read
        // delegate; building either map before this assignment would dereference null.
        this.delegate = delegate;
        // For example, a name whose event type is PLAYBACK_ERROR gets the filtered map, while any
        // other type keeps the map the wrapped event returns, with no copy made here; name must be
        // non-null.
        this.params = PLAYBACK_EVENT_TYPES.contains(name.getEventType()) ?
                                                    mapToPlaybackStatsParams() :
                                                    delegate.getParams();
        this.context = mapToStatsContext();
    }

    /**
     * Builds a new map with the wrapped event's name under the EVENT reporting name, then adds
     * each listed playback param whose wrapped value is non-null. Example: wrapped params holding
     * channel id, streaming id and a null seek mode yield a map with only the event name and
     * channel id.
     */
    private Map<String, Object> mapToPlaybackStatsParams()
    {
        final Map<String, Object> statsParams = new HashMap<>();
        statsParams.put(FonseAnalyticsEventParamName.EVENT.getReportingName(), delegate.getName());
        for (PlaybackAnalyticsEventParamName playbackAnalyticsEventParamName : STATS_PLAYBACK_PARAM_NAMES)
        {
            String paramName = playbackAnalyticsEventParamName.getReportingName();
            Object value = delegate.getParams().get(paramName);
            // Absent keys and keys mapped to null are both skipped, so no playback field is stored
            // with a null value.
            if (value != null)
            {
                statsParams.put(paramName, value);
            }
        }
        return statsParams;
    }

    /**
     * Returns a copy of the wrapped context with device and playback additions; neither the
     * wrapped context map nor its nested device map is written to.
     */
    private Map<String, Object> mapToStatsContext()
    {
        Map<String, Object> statsContext = copyMap(delegate.getContext());

        // Copy the device metadata of the context into the device entry
        if (delegate.getContext().containsKey("device"))
        {
            // The device map is copied before writing so the wrapped context's nested map stays
            // unchanged; the value under "device" must be a non-null Map, since the cast is
            // unchecked and copyMap iterates it.
            Map<String, Object> device = copyMap((Map<String, Object>) statsContext.get("device"));
            // These three puts run even when the top-level keys are absent, in which case the
            // device map gains the key with a null value; the top-level keys themselves also
            // remain in the context.
            device.put("serialNumber", statsContext.get("deviceSerialNumber"));
            device.put("ethernetMacAddress", statsContext.get("deviceEthernetMacAddress"));
            device.put("wifiMacAddress", statsContext.get("deviceWifiMacAddress"));
            statsContext.put("device", device);
        }

        // Read from the wrapped params rather than from this.params, so these context fields are
        // filled for every event type, including asset and streaming id that playback filtering
        // drops from params.
        Object playheadPosition = delegate.getParams().get(PLAYBACK_PLAYHEAD_POSITION.getReportingName());
        Object assetId = delegate.getParams().get(PLAYBACK_POLICY_ASSET_ID.getReportingName());
        Object streamingId = delegate.getParams().get(PLAYBACK_STREAMING_ID.getReportingName());

        // Each value is added only when non-null and then replaces any same-named entry copied
        // from the wrapped context; for example, a playhead position of 42 gives bookmarkSeconds
        // 42.
        if (playheadPosition != null)
        {
            statsContext.put("bookmarkSeconds", playheadPosition);
        }

        if (assetId != null)
        {
            statsContext.put("assetId", assetId);
        }

        if (streamingId != null)
        {
            statsContext.put("streamingId", streamingId);
        }

        return statsContext;
    }

    /**
     * Shallow copy: keys and values are shared with the source, so nested maps other than device
     * remain the same objects. The source must be non-null.
     */
    private Map<String, Object> copyMap(final Map<String, Object> map)
    {
        final Map<String, Object> copy = new HashMap<>();
        for (final Map.Entry<String, Object> entry : map.entrySet())
        {
            copy.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }


    /**
     * This parameter is used to define which event is being sent.
     */
    @Override
    public String getName()
    {
        return delegate.getName();
    }

    /**
     * The UTC datetime corresponding to when the event occurred. It is the event creation date and not the date when it
     * was actually sent.
     */
    @Override
    public KompatInstant getTimestamp()
    {
        return delegate.getTimestamp();
    }

    /**
     * The application language code.
     */
    @Override
    public String getApplicationLanguage()
    {
        return delegate.getApplicationLanguage();
    }

    /**
     * The Map containing all specific metadata for this AnalyticsEvent.
     */
    @Override
    public Map<String, Object> getParams()
    {
        // Returns the map fixed at construction; for non-playback names it is whatever map the
        // wrapped event returned at that time.
        return params;
    }

    /**
     * It is the context metadata for event, it is always present for all events.
     */
    @Override
    public Map<String, Object> getContext()
    {
        // Always the context built in the constructor and never null; callers receive the mutable
        // map itself.
        return context;
    }

    /**
     * This object is used to group AnalyticsEvents around an object being analyzed. It will be present to all
     * AnalyticsEvents around a similar object. You should use the same object instance for an identical object for
     * multiple AnalyticsEvents. For example, if you track watched movies, the broadcast media associated to the movie
     * will be also associated in the AnalyticsContent.
     */
    @Override
    public AnalyticsContent getContent()
    {
        return delegate.getContent();
    }

    /**
     * This property identify all type of content related to the event. It will be used to route some events to
     * different endpoints.
     */
    @Override
    public AnalyticsEventType getEventType()
    {
        return delegate.getEventType();
    }

    /**
     * This property defines which backend services will receive this event.
     */
    @Override
    public Set<AnalyticsEventDestination> getDestinations()
    {
        return delegate.getDestinations();
    }

    /**
     * Two wrappers are equal when their wrapped events agree on name, timestamp, language,
     * content, event type and destinations, and their own params and context maps are equal; each
     * field treats two nulls as equal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        StatsAnalyticsEvent that = (StatsAnalyticsEvent) o;

        if (getName() != null ? !getName().equals(that.delegate.getName()) : that.delegate.getName() != null)
        {
            return false;
        }
        if (getTimestamp() != null ? !getTimestamp().equals(that.delegate.getTimestamp()) : that.delegate.getTimestamp() != null)
        {
            return false;
        }
        if (getApplicationLanguage() != null ? !getApplicationLanguage().equals(that.delegate.getApplicationLanguage()) : that.delegate.getApplicationLanguage() != null)
        {
            return false;
        }
        // Params and context are compared through getters on both sides, since they are the
        // derived maps held by each wrapper rather than values on the delegate.
        if (getParams() != null ? !getParams().equals(that.getParams()) : that.getParams() != null)
        {
            return false;
        }
        if (getContext() != null ? !getContext().equals(that.getContext()) : that.getContext() != null)
        {
            return false;
        }
        if (getContent() != null ? !getContent().equals(that.delegate.getContent()) : that.delegate.getContent() != null)
        {
            return false;
        }
        if (getEventType() != null ? !getEventType().equals(that.delegate.getEventType()) : that.delegate.getEventType() != null)
        {
            return false;
        }
        return getDestinations() != null ? getDestinations().equals(that.delegate.getDestinations()) : that.delegate.getDestinations() == null;
    }

    /**
     * Starts from the wrapped event's own hashCode and folds in the context's hash with the
     * multiplier 31; params are not included.
     */
    @Override
    public int hashCode()
    {
        int result = delegate.hashCode();
        result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
        return result;
    }

    /**
     * Prints the stored params and context maps, and reads every other field from the wrapped
     * event.
     */
    @Override
    public String toString()
    {
        return "StatsAnalyticsEvent{" +
                "name=" + delegate.getName() +
                ", timestamp=" + delegate.getTimestamp() +
                ", applicationLanguage=" + delegate.getApplicationLanguage() +
                ", params=" + params +
                ", context=" + context +
                ", content=" + delegate.getContent() +
                ", eventType=" + delegate.getEventType() +
                ", destinations=" + delegate.getDestinations() +
                '}';
    }
}
