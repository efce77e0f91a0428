/*
 * Categories an analytics event can belong to, as returned by getEventType on an event name.
 */
package ca.evtara.fiberemote.ticore.analytics;

public enum AnalyticsEventType
{
    GENERIC,
    ITEM_DETAIL,
    PAGE_VIEW,
    PLAYBACK,
    PLAYBACK_ERROR,
    USER_INTERACTION
}
