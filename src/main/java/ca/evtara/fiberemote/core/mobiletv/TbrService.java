/*
 * Contract for tracking remaining playback time and publishing warning notifications as an
 * observable list. Callers feed it the playback action and remaining seconds, and can clear
 * warnings or mark overage accepted for the billing cycle. Each notification carries a countdown,
 * texts and a dismissal callback.
 */
package ca.evtara.fiberemote.core.mobiletv;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface TbrService extends Serializable {

    interface TbrWarningNotification extends Serializable {
        long getRemainingTimeBeforeWarningInSeconds();
        String getTitle();
        String getSubtitle();
        void userDismissedNotification();
        boolean shouldDismissPlayerIfNotAccepted();
    }

    SCRATCHObservable<List<TbrWarningNotification>> tbrWarningNotifications();

    void setPlaybackAction(PlaybackAction playbackAction);

    void updateRemainingTimeInSeconds(long remainingTimeInSeconds);

    void clearTbrWarningNotifications();

    void markOverageAsAcceptedForCurrentBillingCycle();

}
