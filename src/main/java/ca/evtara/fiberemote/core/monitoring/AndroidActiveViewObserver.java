/*
 * Tracks on Android whether an EAS display screen or the watch-on-device view is active. The EAS
 * flag is derived once, in the constructor, from the media player activity lifecycle. The
 * watch-on-device flag is a behavior subject that starts at false and is changed only by
 * setWatchOnDeviceActive.
 */
package ca.evtara.fiberemote.core.monitoring;

import android.app.Activity;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.eas.EASDisplayActivity;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidActiveViewObserver implements ActiveViewObserver {
    /**
     * Passed, with this class's name, to Transformers.stateDataSuccessValueWithTimeout when
     * building the EAS flag.
     */
    private static final SCRATCHDuration STATE_DATA_DEFAULT_TIMEOUT = SCRATCHDuration.ofSeconds(3);

    private final SCRATCHBehaviorSubject<Boolean> isWatchOnDeviceActive = SCRATCHObservables.behaviorSubject(false);
    private final SCRATCHObservable<Boolean> isEasActive;

    public AndroidActiveViewObserver(FibeRemoteApplication fibeRemoteApplication) {
        // Each emitted activity maps to true only for either EAS display activity class. Any other
        // activity, and null since instanceof is false for null, maps to false.
        isEasActive = fibeRemoteApplication.mediaPlayerActivityLifecycle.activityObservable()
                .compose(Transformers.<Activity>stateDataSuccessValueWithTimeout(STATE_DATA_DEFAULT_TIMEOUT, getClass().getName()))
                .map(
                        activity -> activity instanceof EASDisplayActivity || activity instanceof EASDisplayTvActivity
                );
    }

    @Override
    public void setWatchOnDeviceActive(boolean isActive) {
        // Pushes the new flag to subscribers of isWatchOnDeviceActive.
        isWatchOnDeviceActive.notifyEvent(isActive);
    }

    @Override
    @NonNull
    public SCRATCHObservable<Boolean> isEasActive() {
        return isEasActive;
    }

    @Override
    @NonNull
    public SCRATCHObservable<Boolean> isWatchOnDeviceActive() {
        return isWatchOnDeviceActive;
    }
}
