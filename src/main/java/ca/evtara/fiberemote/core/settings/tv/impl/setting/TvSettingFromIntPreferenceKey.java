/*
 * Presents an integer application preference as a TV setting whose title is the preference key and
 * whose subtitle is the stored value as decimal text. Executing the setting opens a confirmation
 * dialog with a text field prefilled with the current value, plus save and cancel buttons. Save
 * reads the field's text once, parses it as an int, stores it under the key and refreshes the
 * subtitle. Each nested callback keeps only what it needs and gets the setting as its parent
 * argument when it runs.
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
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

public class TvSettingFromIntPreferenceKey extends TvSettingImpl
{
    /**
     * Reads the preference fresh on every call, so a stored 30 yields "30"; it is used for the
     * initial subtitle, the dialog prefill and the refresh after a save.
     */
    private static String getSubtitle(final IntegerApplicationPreferenceKey key, final ApplicationPreferences preferences)
    {
        return Integer.toString(preferences.getInt(key));
    }
    
    public TvSettingFromIntPreferenceKey(final IntegerApplicationPreferenceKey key, 
            final ApplicationPreferences applicationPreferences,
            final MetaUserInterfaceService metaUserInterfaceService)
    {
        // The subtitle is a snapshot taken here; it changes later only through the setSubtitle
        // call in Save.
        super(key.getKey(), getSubtitle(key, applicationPreferences), TvSetting.Image.NONE, null, null);
        
        // The callback is set after super because it needs a reference to this setting.
        setCallback(new TvSettingCallback(this, key, applicationPreferences, metaUserInterfaceService));
    }
    
    /**
     * Builds a new dialog on each execution, so no dialog state carries over between presses.
     */
    private static class TvSettingCallback extends Executable.CallbackWithWeakParent<TvSetting, TvSettingFromIntPreferenceKey>
    {
        private final IntegerApplicationPreferenceKey key;
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;
        
        private TvSettingCallback(final TvSettingFromIntPreferenceKey parent, final IntegerApplicationPreferenceKey key, 
                final ApplicationPreferences applicationPreferences,
                final MetaUserInterfaceService metaUserInterfaceService)
        {
            super(parent);

            this.key = key;
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }
        
        @Override
        public void onExecute(final TvSetting setting, final TvSettingFromIntPreferenceKey parent)
        {
            final MetaConfirmationDialogWithCustomState metaDialog = new MetaConfirmationDialogWithCustomState();
            
            final CustomState state = metaDialog.newCustomState()
                .setTitle(key.getKey());
                    
            // The prefill is read at execute time, so after a save that stored 42 the next dialog
            // opens showing "42".
            final MetaTextFieldImpl textField = new MetaTextFieldImpl()
                .setText(getSubtitle(key, applicationPreferences));
            
            // The buttons are added to the state returned here, and the dialog is given that same
            // state, so the text field and buttons appear together.
            final CustomState stateWithTextField = state.addTextField(textField);
            stateWithTextField
                 .addButton(metaDialog.newButton().setText(CoreLocalizedStrings.SETTINGS_SAVE_BUTTON_TITLE.get())
                                                  .setExecuteCallback(new SaveButtonCallback(parent, textField, applicationPreferences, key)))
                 .addButton(metaDialog.newCancelButton());
            
            // The dialog needs its state before it is handed to the service to be shown.
            metaDialog.setState(stateWithTextField);
            
            metaUserInterfaceService.askConfirmation(metaDialog);
        }
        
        private static class SaveButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, TvSettingFromIntPreferenceKey>
        {
            private final MetaTextField textField;
            private final ApplicationPreferences applicationPreferences;
            private final IntegerApplicationPreferenceKey key;

            private SaveButtonCallback(final TvSettingFromIntPreferenceKey parent,
                            final MetaTextField textField, final ApplicationPreferences applicationPreferences,
                            final IntegerApplicationPreferenceKey key)
            {
                super(parent);
                
                this.textField = textField;
                this.applicationPreferences = applicationPreferences;
                this.key = key;
            }
            
            @Override
            public void onExecute(final MetaButton button, final TvSettingFromIntPreferenceKey parent)
            {
                // first() takes only the field's current text, so each press of save stores at
                // most one value.
                textField.text()
                         .first()
                         .subscribe(new Save(parent, applicationPreferences, key));
            }


            private static class Save extends SCRATCHObservable.CallbackWithWeakParent<String, TvSettingFromIntPreferenceKey>
            {
                private final ApplicationPreferences applicationPreferences;
                private final IntegerApplicationPreferenceKey key;


                private Save(final TvSettingFromIntPreferenceKey parent, final ApplicationPreferences applicationPreferences,
                                final IntegerApplicationPreferenceKey key)
                {
                    super(parent);
                    this.applicationPreferences = applicationPreferences;
                    this.key = key;
                }


                @Override
                protected void onEvent(final SCRATCHObservableToken observableToken, final String element, final TvSettingFromIntPreferenceKey parent)
                {
                    try
                    {
                        // "42" stores 42; "", "4x" or a value outside the int range throws before
                        // putInt, so neither the preference nor the subtitle changes.
                        applicationPreferences.putInt(key, Integer.parseInt(element));
                        // The subtitle is read back from the preferences rather than copied from
                        // the typed text, so typing "007" shows "7".
                        parent.setSubtitle(getSubtitle(key, applicationPreferences));
                    }
                    catch (final NumberFormatException e)
                    {
                        // Non-numeric input leaves the preference unchanged.
                    }
                }

            }
        }
    }
}
