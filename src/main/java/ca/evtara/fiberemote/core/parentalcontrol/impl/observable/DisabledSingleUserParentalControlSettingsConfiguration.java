/*
 * Stands in for a single user's parental control when the feature is off. The configuration it
 * publishes is built from empty settings and fixed flags, and every command does nothing. On
 * attach it emits pending, then for each ParentalControlBundle emits a new configuration that
 * pairs the bundle with two empty settings objects, UNKNOWN_ERROR and constant booleans. It
 * reports adult content as locked and the session as unlocked, whatever is called.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlError;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlSettingsConfigurationImpl;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;

public class DisabledSingleUserParentalControlSettingsConfiguration extends SCRATCHAttachableOnce implements SingleUserParentalControlSettingsConfiguration {

    /**
     * Subscribers see the pending state set in doAttach until the first bundle arrives, and then
     * the configuration built from the most recent bundle.
     */
    private final SCRATCHObservableStateImpl<ParentalControlSettingsConfiguration> currentConfiguration = new SCRATCHObservableStateImpl<>();
    private final SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle;

    public DisabledSingleUserParentalControlSettingsConfiguration(SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle) {
        this.observableParentalControlBundle = observableParentalControlBundle;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base attach runs first, then the state is reset to pending before the bundle
        // subscription is registered with subscriptionManager.
        super.doAttach(subscriptionManager);
        currentConfiguration.notifyPending();

        observableParentalControlBundle.subscribe(new SCRATCHBaseObservableCallback<ParentalControlBundle>(subscriptionManager) {
            @Override
            protected void onEvent(ParentalControlBundle data) {
                // Rebuilt on every bundle event. Only the bundle changes between emissions; the
                // settings, the error and the three booleans are constants.
                ParentalControlSettingsConfigurationImpl configuration = new ParentalControlSettingsConfigurationImpl(
                        data,
                        new ParentalControlSettingsImpl.Builder().blockedAdvisories(Collections.<String>emptyList()).build(),
                        new ParentalControlSettingsImpl.Builder().blockedAdvisories(Collections.<String>emptyList()).build(),
                        ParentalControlError.UNKNOWN_ERROR,
                        false,
                        false,
                        true);
                currentConfiguration.notifySuccess(configuration);
            }
        });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> currentConfiguration() {
        return currentConfiguration;
    }

    /**
     * Always true, and unlockAdultContent does nothing, so adult content stays locked.
     */
    @Override
    public boolean isAdultContentLocked() {
        return true;
    }

    /**
     * Always false, so the session is never reported as locked here.
     */
    @Override
    public boolean isSessionLocked() {
        return false;
    }

    /**
     * This and every command below does nothing, so the published configuration changes only when
     * a new bundle arrives.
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

    /**
     * Updates and resets are dropped; nothing is stored or emitted.
     */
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
