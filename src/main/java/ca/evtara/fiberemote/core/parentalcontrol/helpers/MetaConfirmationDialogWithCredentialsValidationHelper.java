/*
 * Builds parental control confirmation dialogs and shows them through a MetaUserInterfaceService.
 * The unlock-parental-controls overloads get their dialog from the factory of the current service
 * factory and pass it to askConfirmation. The unlock-for-modifications path first asks the
 * ParentalControlService whether modifications are already unlocked. If they are, it runs the
 * caller's callback at once. If not, it builds a credentials validation dialog whose modify button
 * first unlocks the service and then runs that same callback.
 */
package ca.evtara.fiberemote.core.parentalcontrol.helpers;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.MetaConfirmationDialogWithCredentialsValidation;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class MetaConfirmationDialogWithCredentialsValidationHelper
{
    /**
     * Only the optional email goes to the factory. No callback is attached here, so any reaction
     * to the user's choice is left to the dialog the factory builds.
     */
    public static void askConfirmationToUnlockParentalControls(MetaUserInterfaceService metaUserInterfaceService, SCRATCHOptional<String> optionalEmail)
    {
        MetaConfirmationDialogEx metaConfirmationDialogBup = EnvironmentFactory.currentServiceFactory.provideMetaConfirmationDialogFactory().newParentalControlUnlockConfirmationDialog(optionalEmail);
        metaUserInterfaceService.askConfirmation(metaConfirmationDialogBup);
    }

    /**
     * Same as the overload above, but it also hands the callback to the factory with the dialog it
     * builds.
     */
    public static void askConfirmationToUnlockParentalControls(MetaUserInterfaceService metaUserInterfaceService, SCRATCHOptional<String> optionalEmail, Executable.Callback<MetaButton> callback)
    {
        MetaConfirmationDialogEx metaConfirmationDialog = EnvironmentFactory.currentServiceFactory.provideMetaConfirmationDialogFactory().newParentalControlUnlockConfirmationDialog(optionalEmail, callback);
        metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
    }

    public static void askConfirmationToUnlockForModifications(MetaUserInterfaceService metaUserInterfaceService,
                                                               ParentalControlService parentalControlService,
                                                               SCRATCHOptional<String> optionalEmail,
                                                               Executable.Callback<MetaButton> callback)
    {
        // Passes null as the additional step, so setAdditionalStateStep receives null when the
        // dialog is built.
        askConfirmationToUnlockForModifications(metaUserInterfaceService, parentalControlService, optionalEmail, callback, null);
    }

    public static void askConfirmationToUnlockForModifications(final MetaUserInterfaceService metaUserInterfaceService,
                                                               final ParentalControlService parentalControlService,
                                                               SCRATCHOptional<String> optionalEmail,
                                                               final Executable.Callback<MetaButton> callback,
                                                               final MetaConfirmationDialogEx.StateStep additionalStep)
    {
        // When modifications are already unlocked, no dialog is shown and the callback gets a null
        // button. Callbacks must therefore accept a null parameter.
        if (parentalControlService.isUnlockedForModifications())
        {
            callback.onExecute(null);
            return;
        }

        final MetaConfirmationDialogWithCredentialsValidation metaConfirmationDialogWithCredentialsValidation;
        // Both option sets include LOCK_PARENTAL_CONTROLS_ON_ERROR. With an email present the
        // second option is HAS_DEFAULT_PIN, and without one it is FORGOT_PIN_LINK_CLOSES_DIALOG.
        // The email value itself is not passed to this dialog.
        if (optionalEmail.isPresent())
        {
            MetaConfirmationDialogWithCredentialsValidation.Option[] options = new MetaConfirmationDialogWithCredentialsValidation.Option[] {
                    MetaConfirmationDialogWithCredentialsValidation.Option.LOCK_PARENTAL_CONTROLS_ON_ERROR,
                    MetaConfirmationDialogWithCredentialsValidation.Option.HAS_DEFAULT_PIN };
            metaConfirmationDialogWithCredentialsValidation = new MetaConfirmationDialogWithCredentialsValidation(options);
        }
        else
        {
            MetaConfirmationDialogWithCredentialsValidation.Option[] options = new MetaConfirmationDialogWithCredentialsValidation.Option[] {
                    MetaConfirmationDialogWithCredentialsValidation.Option.LOCK_PARENTAL_CONTROLS_ON_ERROR,
                    MetaConfirmationDialogWithCredentialsValidation.Option.FORGOT_PIN_LINK_CLOSES_DIALOG };
            metaConfirmationDialogWithCredentialsValidation = new MetaConfirmationDialogWithCredentialsValidation(options);
        }

        // The title and both messages are read from localized strings at call time. The modify
        // button wraps the caller's callback in UnlockForModificationAndExecute. The cancel button
        // is added after it and carries nothing from this method.
        metaConfirmationDialogWithCredentialsValidation
                .setTitle(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE.get())
                .setMessageBup(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_MESSAGE.get())
                .setMessagePin(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_MESSAGE_PIN.get())
                .setAdditionalStateStep(additionalStep)
                .addButton(metaConfirmationDialogWithCredentialsValidation
                        .newButton()
                        .setText(CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_MODIFY.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new UnlockForModificationAndExecute(parentalControlService, callback))
                )
                .addButton(metaConfirmationDialogWithCredentialsValidation.newCancelButton());

        metaUserInterfaceService.askConfirmation(metaConfirmationDialogWithCredentialsValidation);
    }

    /**
     * Wraps the caller's callback so that pressing modify unlocks the service before the caller's
     * code runs.
     */
    private static class UnlockForModificationAndExecute implements Executable.Callback<MetaButton>
    {
        private final ParentalControlService parentalControlService;
        private final Executable.Callback<MetaButton> buttonCallback;

        public UnlockForModificationAndExecute(ParentalControlService parentalControlService, Executable.Callback<MetaButton> buttonCallback)
        {
            this.parentalControlService = parentalControlService;
            this.buttonCallback = buttonCallback;
        }

        @Override
        public void onExecute(MetaButton parameter)
        {
            // The unlock comes first, so the caller's callback runs only after the service has
            // been asked to unlock. It then receives the same button that was pressed. Swapping
            // these two calls would run the caller's code before the unlock.
            parentalControlService.unlockForModifications();
            buttonCallback.onExecute(parameter);
        }
    }
}
