/*
 * Forwards each AccessibilityService call to a delegate obtained from the current environment,
 * adding a check on the single-argument announcement.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class DeserializableAccessibilityService extends DeserializableProxy<AccessibilityService> implements AccessibilityService {

    /**
     * Transient, so it is not written with the proxy and must be set again by initializeFields
     * before an announcement is checked.
     */
    transient CrashlyticsAdapter crashlyticsAdapter;

    @Override
    protected void initializeFields() {
        // Both the delegate and the adapter come from EnvironmentFactory.currentEnvironment when
        // this runs, so behavior follows the current environment rather than state stored in the
        // proxy.
        delegate = EnvironmentFactory.currentEnvironment.provideAccessibilityServiceForDeserializableProxy();
        crashlyticsAdapter = EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter();
    }

    @Override
    public SCRATCHObservable<Boolean> isScreenReaderEnabled() {
        return delegate.isScreenReaderEnabled();
    }

    @Override
    public boolean isRecommendedTimeoutForInteractiveUISupported() {
        return delegate.isRecommendedTimeoutForInteractiveUISupported();
    }

    @Override
    public int getRecommendedTimeoutInMillisForInteractiveUI(int minimumTimeoutInMillis) {
        return delegate.getRecommendedTimeoutInMillisForInteractiveUI(minimumTimeoutInMillis);
    }

    @Override
    public void sendAnnouncementNotification(String message) {
        // A null or empty message is recorded as an exception instead of being announced. The
        // delayed and interrupting variants below forward such messages without this check.
        if (StringUtils.isNullOrEmpty(message)) {
            crashlyticsAdapter.recordException(new RuntimeException("sendAnnouncementNotification with empty message"), true);
            return;
        }
        delegate.sendAnnouncementNotification(message);
    }

    @Override
    public void sendAnnouncementNotification(String message, long delay) {
        delegate.sendAnnouncementNotification(message, delay);
    }

    @Override
    public void interruptAndSendAnnouncementNotification(String message) {
        delegate.interruptAndSendAnnouncementNotification(message);
    }

}
