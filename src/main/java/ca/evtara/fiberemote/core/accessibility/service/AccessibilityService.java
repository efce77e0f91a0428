package ca.evtara.fiberemote.core.accessibility.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Platform screen reader queries and announcements, used by shared code without platform types.
 */
public interface AccessibilityService
{
    /**
     * @return an Observable which emits whether the user is currently using a screen reader
     */
    SCRATCHObservable<Boolean> isScreenReaderEnabled();
    
    /**
     * Sends an announcement notification to be read by a screen reader.
     */
    void sendAnnouncementNotification(String announcement);

    /**
     * Interrupts current announcement and reads the announcement passed in parameter.
     */
    void interruptAndSendAnnouncementNotification(String announcement);

    /**
     * Asynchronously sends an announcement notification after the specified delay.
     *
     * @param announcement the announcement to be made
     * @param delayInMillis the number of milliseconds to wait before sending the announcement
     */
    void sendAnnouncementNotification(String announcement, final long delayInMillis);

    /**
     * Returns a timeout for interactive UI that adjusts for when a screenreader is active.
     *
     * @param defaultTimeoutInMillis The default time to use when a screenreader is not active
     * @return a milliseconds timeout to use that is adjusted to a screenreader
     */
    int getRecommendedTimeoutInMillisForInteractiveUI(int defaultTimeoutInMillis);

    /**
     * Lets callers check whether getRecommendedTimeoutInMillisForInteractiveUI adjusts anything on
     * this platform before relying on it.
     */
    boolean isRecommendedTimeoutForInteractiveUISupported();
}
