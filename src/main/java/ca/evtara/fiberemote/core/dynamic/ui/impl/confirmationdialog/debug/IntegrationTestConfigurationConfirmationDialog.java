/*
 * Shows a debug dialog with one text field, prefilled from the INTEGRATION_TESTS_POCKETBASE_URL
 * preference, plus Apply and Cancel buttons. Apply hands the field's text observable to
 * ApplyConfigurationCallback. That callback takes the observable's first value, writes it back to
 * the same preference key and asks the dialog to close. The callback gets the dialog as
 * onExecute's parent argument rather than holding it in a field of its own.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.debug;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class IntegrationTestConfigurationConfirmationDialog extends MetaConfirmationDialogWithCustomState {

    private final ApplicationPreferences applicationPreferences;
    private final NavigationService navigationService;

    public IntegrationTestConfigurationConfirmationDialog(ApplicationPreferences applicationPreferences, NavigationService navigationService) {
        this.applicationPreferences = applicationPreferences;
        this.navigationService = navigationService;

        // This runs after both fields are set because initializeState reads
        // applicationPreferences.
        initializeState();
    }

    private void initializeState() {
        MetaTextField pocketBaseUrl = new MetaTextFieldImpl()
                .setPrompt(CoreLocalizedStrings.DIALOG_INTEGRATION_TESTS_CONFIGURATION_DATABASE_URL.get())
                .setText(applicationPreferences.getString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL));
        // The text observable itself is passed on, not a snapshot taken now, so the saved value
        // comes from the field when Apply is pressed.
        SCRATCHObservable<String> formState = pocketBaseUrl.text();

        MetaButton applyButton = new MetaButtonImpl()
                .setText(CoreLocalizedStrings.DIALOG_INTEGRATION_TESTS_CONFIGURATION_APPLY.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new ApplyConfigurationCallback(this, applicationPreferences, formState));

        setState(newCustomState()
                .setTitle(CoreLocalizedStrings.DIALOG_INTEGRATION_TESTS_CONFIGURATION_TITLE.get())
                .setMessage(CoreLocalizedStrings.DIALOG_INTEGRATION_TESTS_CONFIGURATION_MESSAGE.get())
                .addTextField(pocketBaseUrl)
                .addButton(applyButton)
                .addButton(newCancelButton()));
    }

    /**
     * Keeps the preferences and the text observable. The dialog is supplied on each execute by the
     * CallbackWithWeakParent base instead of being stored here.
     */
    private static class ApplyConfigurationCallback extends Executable.CallbackWithWeakParent<MetaButton, IntegrationTestConfigurationConfirmationDialog> {
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHObservable<String> formState;

        public ApplyConfigurationCallback(IntegrationTestConfigurationConfirmationDialog metaConfirmationDialog,
                                          ApplicationPreferences applicationPreferences,
                                          SCRATCHObservable<String> formState) {
            super(metaConfirmationDialog);
            this.applicationPreferences = applicationPreferences;
            this.formState = formState;
        }

        @Override
        public void onExecute(MetaButton metaButton, IntegrationTestConfigurationConfirmationDialog metaConfirmationDialog) {
            // first() limits the write to a single value, and the subscription is registered with
            // the dialog's legacy subscription manager. The close request is issued right after
            // subscribing, without waiting on the write.
            formState.first().subscribe(metaConfirmationDialog.getLegacySubscriptionManager(), new UpdateApplicationPreferencesCallback(applicationPreferences));
            metaConfirmationDialog.notifyShouldClose();
        }

        private static class UpdateApplicationPreferencesCallback implements SCRATCHConsumer<String> {
            private final ApplicationPreferences applicationPreferences;

            private UpdateApplicationPreferencesCallback(ApplicationPreferences applicationPreferences) {
                this.applicationPreferences = applicationPreferences;
            }

            @Override
            public void accept(String value) {
                // Overwrites the stored URL with the text exactly as delivered, with no trimming
                // or check here.
                applicationPreferences.putString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL, value);
            }
        }
    }
}
