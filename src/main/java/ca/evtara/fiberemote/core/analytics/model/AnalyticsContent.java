package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

/**
 * Describes the content an AnalyticsEvent refers to, so events about the same content can be
 * grouped together.
 */
public interface AnalyticsContent 
{
    /**
     * This property identifies the type of content related to the event.
     */
    PlaybackSessionType getAnalyticType();
    
    /**
     * This property identifies the name of the content related to the event.
     */
    String getAnalyticName();
    
    /**
     * This property identifies the content provider related to the event.
     */
    String getAnalyticProvider();
    
    /**
     * This property identifies the content provider ID related to the event.
     */
    String getAnalyticProviderId();
}
