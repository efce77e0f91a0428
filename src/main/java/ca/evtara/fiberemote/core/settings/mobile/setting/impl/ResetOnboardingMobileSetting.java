/*
 * Describes a settings entry that asks the user to confirm a reset of the onboarding state when
 * its action runs. action() returns one PresentConfirmationDialogAction built at construction.
 * Each call to its execute() builds a new confirmation dialog with a destructive confirm button
 * and a cancel button, and hands the dialog to the user interface service. Only the confirm
 * button's callback calls resetOnBoardingState on the serializer, so simply running the action
 * changes nothing until the user confirms.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class ResetOnboardingMobileSetting extends MobileSettingImpl implements MobileActionSetting {
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DEBUG);

    /**
     * Keeps the two services needed to show the dialog and to perform the reset, so that every
     * execution can build its own dialog from them.
     */
    private static class PresentConfirmationDialogAction implements MetaAction<Boolean> {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer;

        private PresentConfirmationDialogAction(MetaUserInterfaceService metaUserInterfaceService, OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.onBoardingSeenStepsSerializer = onBoardingSeenStepsSerializer;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // The return value of askConfirmation is ignored and the promise is resolved with true
            // right after the call returns, so the result never says whether the user confirmed or
            // whether the reset ran.
            metaUserInterfaceService.askConfirmation(newConfirmationDialog(onBoardingSeenStepsSerializer));
            return SCRATCHPromise.resolved(true);
        }

        /**
         * Builds a fresh dialog on every call, so successive confirmations share no state. The
         * BUTTONS_ONLY layout hint and the custom state's title, message and two buttons are all
         * set before the dialog is returned.
         */
        private static MetaConfirmationDialogEx newConfirmationDialog(OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer) {
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            dialog.setState(dialog.newCustomState()
                    .setTitle(CoreLocalizedStrings.DIALOG_RESET_ONBOARDING_CONFIRMATION_TITLE.get())
                    .setMessage(CoreLocalizedStrings.DIALOG_RESET_ONBOARDING_CONFIRMATION_MESSAGE.get())
                    .addButton(dialog.newButton()
                            .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                            .setText(CoreLocalizedStrings.DIALOG_RESET_ONBOARDING_CONFIRMATION_ACTION_CONFIRM.get())
                            .setExecuteCallback(new ResetOnboardingAction(onBoardingSeenStepsSerializer)))
                    .addButton(dialog.newCancelButton())
            );

            return dialog;
        }

        /**
         * Callback attached to the confirm button. It ignores the button it receives and only
         * calls resetOnBoardingState on the serializer that was given when the dialog was created.
         */
        private static class ResetOnboardingAction implements Executable.Callback<MetaButton> {

            private final OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer;

            ResetOnboardingAction(OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer) {
                this.onBoardingSeenStepsSerializer = onBoardingSeenStepsSerializer;
            }

            @Override
            public void onExecute(MetaButton metaButton) {
                onBoardingSeenStepsSerializer.resetOnBoardingState();
            }
        }
    }

    /**
     * Created once in the constructor and returned by action() on every call.
     */
    private final MetaAction<Boolean> action;
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static ResetOnboardingMobileSetting newInstance(MetaUserInterfaceService metaUserInterfaceService, OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer) {
        return new ResetOnboardingMobileSetting(metaUserInterfaceService, onBoardingSeenStepsSerializer);
    }

    /**
     * The constructor is private, so newInstance is the only way to create this setting; it wires
     * both services into the single action.
     */
    private ResetOnboardingMobileSetting(MetaUserInterfaceService metaUserInterfaceService , OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer) {
        action = new PresentConfirmationDialogAction(metaUserInterfaceService, onBoardingSeenStepsSerializer);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.RESET_ONBOARDING;
    }

    @Override
    public MetaAction<Boolean> action() {
        return action;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
