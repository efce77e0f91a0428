/*
 * Defines the parental control service: how rated content is locked, the PIN and the modification
 * unlock state, account and device settings, and adult and session locks, with observable forms
 * for state that changes. Settings are written through UpdateSettingsFunction callbacks or
 * updateDeviceSettings, and the bundle and settings arrive as observables.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface ParentalControlService extends TiParentalControlService, Serializable {

    boolean isUnlockedFor(RatedContent ratedContent);

    ParentalControlLockConfiguration getLockConfiguration(RatedContent ratedContent);

    /**
     * Takes the settings configuration as a parameter, so callers can check content against a
     * configuration they supply.
     */
    ParentalControlLockConfiguration getLockConfiguration(ParentalControlSettingsConfiguration customPinCodeSettings, RatedContent ratedContent);

    boolean isUnlockedForModifications();

    void unlockForModifications();

    void lockModifications();

    SCRATCHObservable<SCRATCHOptional<String>> defaultPIN();

    boolean hasPIN();

    void setPIN(String PIN);

    void removePIN();

    boolean validatePIN(String PIN);

    SCRATCHObservable<ParentalControlBundle> getParentalControlBundleObservable();

    ParentalControlBundle getParentalControlBundle();

    SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings();

    void resetThisDeviceToTvAccountSettingsDefaults();

    void resetTvAccountSettingsToDefaults();

    UpdateSettingsFunction updateTvAccountSettingsFunction();

    UpdateSettingsFunction updateDeviceSettingsFunction();

    void updateDeviceSettings(ParentalControlSettings parentalControlSettings);

    /**
     * Labels why settings were updated: the account changed, the bundle changed, a refresh
     * happened or the user made edits.
     */
    enum UpdateReason {
        TV_ACCOUNT_CHANGED,
        PARENTAL_CONTROL_BUNDLE_CHANGED,
        REFRESH,
        USER_CHANGES
    }

    int getHighestLockableLevel();

    SCRATCHObservable<Boolean> isParentalControlActive();

    boolean isAdultContentForRatingIdentifier(String ratingIdentifier);

    void validateCredentials(AuthnzCredentials authnzCredentials, ValidateCredentialsCallback callback);

    /**
     * A one-method callback that receives the settings to store; each of the two getters above
     * returns one.
     */
    interface UpdateSettingsFunction {
        void updateSettings(ParentalControlSettings parentalControlSettings);
    }

    SCRATCHPromise<SCRATCHNoContent> unlockAdultContent();

    void lockAdultContent();

    boolean isAdultSessionLocked();

    void lock();

    void unlockSession();

    String getDisplayStringForAdvisoryName(String advisoryName);

    /**
     * This overload resolves the advisory name against the bundle passed in, not the service's own
     * bundle.
     */
    String getDisplayStringForAdvisoryName(String advisoryName, ParentalControlBundle bundledParentalControlAdvisories);

    /**
     * Turns a stream of rated content state into a stream of lock configuration state, so lock
     * results follow changes to the content.
     */
    SCRATCHObservable<SCRATCHStateData<ParentalControlLockConfiguration>> lockConfiguration(SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> rated);

    SCRATCHObservable<Boolean> isAdultSessionLockedObservable();

    SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContent(SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> rated);

}
