/*
 * Builds a settings row that edits one string preference. The preference key is used as the title
 * and the stored value as the subtitle. Activating the row opens a confirmation dialog containing
 * a text field prefilled with the current stored value, plus Save and Cancel buttons. Save reads
 * the field's text once, writes it to the preferences and then re-reads the stored value into the
 * subtitle. Cancel changes nothing.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

public class TvSettingFromStringPreferenceKey extends TvSettingImpl {

    public TvSettingFromStringPreferenceKey(StringApplicationPreferenceKey stringApplicationPreferenceKey,
                                         ApplicationPreferences applicationPreferences,
                                         MetaUserInterfaceService metaUserInterfaceService) {
        // The subtitle is a one-time snapshot of the stored string; it is only refreshed later by
        // the Save step, not by other writers of the same key.
        super(stringApplicationPreferenceKey.getKey(), getSubtitle(stringApplicationPreferenceKey, applicationPreferences), Image.NONE, null, null);
        // Set after super because the callback needs a reference to this instance, which is not
        // available in the constructor arguments.
        setCallback(new TvSettingCallback(this, stringApplicationPreferenceKey, applicationPreferences, metaUserInterfaceService));
    }

    /**
     * Reads straight from the preferences, used both for the initial subtitle and to refresh it
     * after a save.
     */
    private static String getSubtitle(StringApplicationPreferenceKey stringApplicationPreferenceKey, ApplicationPreferences applicationPreferences) {
        return applicationPreferences.getString(stringApplicationPreferenceKey);
    }

    /**
     * Receives the setting row as its parent and gets it back as referenced on execution, so the
     * row can be handed on to the save chain.
     */
    private static class TvSettingCallback extends Executable.CallbackWithWeakParent<TvSetting, TvSettingFromStringPreferenceKey> {

        private final StringApplicationPreferenceKey key;
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;

        private TvSettingCallback(TvSettingFromStringPreferenceKey referenced,
                                 StringApplicationPreferenceKey preferenceKey,
                                 ApplicationPreferences applicationPreferences,
                                 MetaUserInterfaceService metaUserInterfaceService) {
            super(referenced);
            this.key = preferenceKey;
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public void onExecute(TvSetting parameter, TvSettingFromStringPreferenceKey referenced) {
            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
            // The dialog title is the raw preference key, matching the row's title.
            CustomState dialogState = metaConfirmationDialog.newCustomState().setTitle(key.getKey());
            // The field is prefilled from the preferences at click time, not from the row's
            // subtitle, so it shows the latest stored value.
            MetaTextFieldImpl textField = new MetaTextFieldImpl().setText(getSubtitle(key, this.applicationPreferences));
            CustomState modal = dialogState.addTextField(textField);
            // Save carries the text field and the row down the chain; the cancel button has no
            // callback of its own here.
            modal.addButton(metaConfirmationDialog.newButton()
                                                  .setText(CoreLocalizedStrings.SETTINGS_SAVE_BUTTON_TITLE.get())
                                                  .setExecuteCallback(new SaveButtonCallback(referenced, textField, applicationPreferences, this.key)))
                       .addButton(metaConfirmationDialog.newCancelButton());
            metaConfirmationDialog.setState(modal);
            // The dialog only becomes visible after its state is fully built and set.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
        }
    }

    /**
     * Runs when Save is pressed and defers the actual write until the field's current text is
     * read.
     */
    private static class SaveButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, TvSettingFromStringPreferenceKey> {

        private final MetaTextField textField;
        private final ApplicationPreferences applicationPreferences;
        private final StringApplicationPreferenceKey key;

        private SaveButtonCallback(TvSettingFromStringPreferenceKey referenced, MetaTextField textField, ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey key) {
            super(referenced);
            this.textField = textField;
            this.applicationPreferences = applicationPreferences;
            this.key = key;
        }

        @Override
        public void onExecute(MetaButton parameter, TvSettingFromStringPreferenceKey referenced) {
            // first() takes a single text value, so each press saves exactly once even if the
            // field keeps emitting.
            textField.text().first().subscribe(new Save(referenced, this.applicationPreferences, this.key));
        }

        private static class Save extends SCRATCHObservable.CallbackWithWeakParent<String, TvSettingFromStringPreferenceKey> {

            private final ApplicationPreferences applicationPreferences;
            private final StringApplicationPreferenceKey key;

            private Save(TvSettingFromStringPreferenceKey referenced, ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey key) {
                super(referenced);
                this.applicationPreferences = applicationPreferences;
                this.key = key;
            }

            @Override
            protected void onEvent(SCRATCHObservableToken token, String event, TvSettingFromStringPreferenceKey referenced) {
                // Written before the subtitle refresh, so the subtitle reflects what the
                // preferences now hold for the key.
                applicationPreferences.putString(key, event);
                referenced.setSubtitle(getSubtitle(key, applicationPreferences));
            }
        }
    }
}
