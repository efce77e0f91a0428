/*
 * Contract for one user's parental control state: lock queries, lock and unlock commands, updates
 * and resets of device and TV account settings, and an observable of the resulting configuration.
 * It extends SCRATCHAttachable, so implementations can start work when attached. Factory builds
 * one from a session info state and a dispatch queue. The disabled and pending classes here
 * implement it with fixed answers and no-op commands.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlServiceSessionInfo;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public interface SingleUserParentalControlSettingsConfiguration extends SCRATCHAttachable {

    boolean isAdultContentLocked();

    boolean isSessionLocked();

    void unlockAdultContent();

    void lockAdultContentAndParentalControl();

    void lock();

    void unlockSession();

    void updateDeviceSettings(ParentalControlSettings newParentalControlSettings);

    void resetThisDeviceToTvAccountSettingsDefaults();

    void updateTvAccountSettings(ParentalControlSettings newParentalControlSettings);

    void resetTvAccountSettingsToDefaults();

    SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> currentConfiguration();

    /**
     * The factory takes the whole SCRATCHStateData wrapper, so an implementation must be ready for
     * pending and error session states as well as success.
     */
    interface Factory {

        /**
         * Return the configuration for the user matching sessionInfo.
         */
        SingleUserParentalControlSettingsConfiguration createForSessionInfo(SCRATCHStateData<ParentalControlServiceSessionInfo> sessionInfo,
                                                                            SCRATCHDispatchQueue executionQueue);
    }

}
