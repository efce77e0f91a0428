/*
 * Provides the parental-control PIN entry of the TV settings list, whose title offers to set a PIN
 * when none exists and to change it otherwise. On activation, a shared navigation tracker first
 * filters out repeated taps. It then opens the PIN-setting step directly, or, while parental
 * control is locked for modifications, asks for credentials first and continues into the same PIN
 * step.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomStateStep;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.pin.state.SetPinStateStep;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class TvSettingSetPin extends TvSettingFromObservables {

    public TvSettingSetPin(final ApplicationPreferences preferences,
                           final ParentalControlService parentalControlService,
                           MetaUserInterfaceService metaUserInterfaceService,
                           SCRATCHOptional<String> defaultPIN,
                           TvSettingNavigationCallback.Tracker tracker,
                           AccessibilityService accessibilityService) {
        super(getTitleObservable(preferences, parentalControlService),
        null,
        TvSettingFromObservables.staticObservableForImage(TvSetting.Image.SET_PIN),
        null,
        new SetPinCallback(parentalControlService, metaUserInterfaceService, defaultPIN, tracker, accessibilityService));
    }

    /**
     * The title is recomputed on every preference-change emission. The emitted preferences object
     * is ignored, and the PIN state is read from the parental control service at that moment. The
     * title is therefore only as current as the most recent preference change.
     */
    private static SCRATCHObservable<String> getTitleObservable(final ApplicationPreferences preferences, final ParentalControlService parentalControlService) {
        return preferences.onPreferenceChanged().map(new SCRATCHFunction<ApplicationPreferences, String>() {
            @Override
            public String apply(ApplicationPreferences event) {
                if (!parentalControlService.hasPIN()) {
                    return CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_SET_PIN.get();
                } else {
                    return CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_CHANGE_PIN.get();
                }
            }
        });
    }

    /**
     * Holds the services needed to open the PIN dialogs; one instance is built in the setting's
     * constructor and serves every activation.
     */
    private static class SetPinCallback implements Executable.Callback<TvSetting> {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final ParentalControlService parentalControlService;
        private final SCRATCHOptional<String> defaultPIN;
        private final TvSettingNavigationCallback.Tracker navigationTracker;
        private final AccessibilityService accessibilityService;

        private SetPinCallback(final ParentalControlService parentalControlService,
                              MetaUserInterfaceService metaUserInterfaceService,
                              SCRATCHOptional<String> defaultPIN,
                              TvSettingNavigationCallback.Tracker tracker,
                              AccessibilityService accessibilityService) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.parentalControlService = parentalControlService;
            this.defaultPIN = defaultPIN;
            this.navigationTracker = tracker;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void onExecute(TvSetting param) {
            // Right after this check passes, navigation is disabled for the default delay. A
            // second activation inside that window returns here without opening another dialog.
            if (!navigationTracker.canNavigate()) {
                return;
            }
            navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);

            // Changing the PIN requires parental control to be unlocked for modifications; when it
            // is locked, the credentials prompt comes before the PIN step.
            if (!this.parentalControlService.isUnlockedForModifications()) {
                askConfirmationToUnlockForModificationsThenSetPin();
            } else {
                setPin();
            }
        }

        private void askConfirmationToUnlockForModificationsThenSetPin() {
            // The NoOp callback adds no extra action to the unlock flow. The SetPinStateStep is
            // built with the same arguments as in setPin, so both paths lead to the same PIN step.
            MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockForModifications(metaUserInterfaceService, parentalControlService, defaultPIN, Executable.Callback.NoOp.sharedInstance(),
                    new SetPinStateStep(false, parentalControlService, accessibilityService)
            );
        }

        private void setPin() {
            // Opens a confirmation dialog whose initial state is the PIN step itself, with no
            // credentials prompt in front of it.
            metaUserInterfaceService.askConfirmation(new MetaConfirmationDialogWithCustomStateStep()
                    .setInitialState(new SetPinStateStep(false, parentalControlService, accessibilityService)));
        }

    }
}
