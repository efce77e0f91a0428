/*
 * Placeholder configuration whose stream only ever reports pending. It reports both adult content
 * and the session as locked and ignores every command. It keeps no state of its own.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PendingSingleUserParentalControlSettingsConfiguration extends SCRATCHAttachableOnce implements SingleUserParentalControlSettingsConfiguration {

    /**
     * One static observable created with SCRATCHObservables.just, shared by every instance and
     * subscriber. It carries a single pending value, and no success or error ever follows.
     */
    private final static SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> PENDING_OBSERVABLE = SCRATCHObservables.just(SCRATCHStateData.<ParentalControlSettingsConfiguration>createPending());


    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> currentConfiguration() {
        return PENDING_OBSERVABLE;
    }

    /**
     * Always true, and the unlock commands do nothing, so this stays locked.
     */
    @Override
    public boolean isAdultContentLocked() {
        return true;
    }

    @Override
    public boolean isSessionLocked() {
        // Also always true, unlike the disabled configuration, which reports the session as
        // unlocked.
        return true;
    }

    /**
     * This and every command below does nothing, so neither the lock answers nor the pending
     * stream can change.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlockAdultContent() {

    }

    @Override
    public void lockAdultContentAndParentalControl() {

    }

    @Override
    public void updateDeviceSettings(ParentalControlSettings newParentalControlSettings) {

    }

    @Override
    public void resetThisDeviceToTvAccountSettingsDefaults() {

    }

    @Override
    public void updateTvAccountSettings(ParentalControlSettings newParentalControlSettings) {

    }

    @Override
    public void resetTvAccountSettingsToDefaults() {

    }

    @Override
    public void unlockSession() {

    }
}
