/*
 * Exposes an enum application preference as a row titled with the raw key and subtitled with the
 * name of the stored constant. A click opens a buttons-only dialog with one button per constant of
 * the stored value's enum type, then a cancel button. Pressing a constant's button stores it and
 * refreshes the row's subtitle. Both callbacks hold the row through their weak-parent base and
 * receive it when they run.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;

import java.util.EnumSet;

public class TvSettingFromEnumPreferenceKey extends TvSettingImpl {

    public TvSettingFromEnumPreferenceKey(EnumApplicationPreferenceKey key, ApplicationPreferences applicationPreferences, MetaUserInterfaceService metaUserInterfaceService) {
        super(key.getKey(), getSubtitle(key, applicationPreferences), TvSetting.Image.NONE, null, null);
        // Set after construction because the callback needs `this`, which the super call cannot
        // use.
        setCallback(new TvSettingCallback(this, key, applicationPreferences, metaUserInterfaceService));
    }

    /**
     * A missing choice gives an empty subtitle; otherwise the constant's name() is shown, not a
     * localized label.
     */
    private static String getSubtitle(EnumApplicationPreferenceKey key, ApplicationPreferences preferences) {
        Enum<?> keyChoice = preferences.getChoice(key);
        return keyChoice != null ? keyChoice.name() : "";
    }

    private static class TvSettingCallback extends Executable.CallbackWithWeakParent<TvSetting, TvSettingFromEnumPreferenceKey> {

        /**
         * One instance per dialog button; each remembers the single constant it saves.
         */
        private static class SaveButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, TvSettingFromEnumPreferenceKey> {

            private final EnumApplicationPreferenceKey key;
            private final Enum anEnum;
            private final ApplicationPreferences applicationPreferences;

            private SaveButtonCallback(TvSettingFromEnumPreferenceKey setting, EnumApplicationPreferenceKey preferenceKey, Enum anEnum, ApplicationPreferences applicationPreferences) {
                super(setting);
                this.key = preferenceKey;
                this.anEnum = anEnum;
                this.applicationPreferences = applicationPreferences;
            }

            @Override
            public void onExecute(MetaButton parameter, TvSettingFromEnumPreferenceKey tvSettingFromEnumPreferenceKey) {
                // Stores this button's constant, then rebuilds the subtitle from what preferences
                // now return.
                applicationPreferences.putChoice(key, anEnum);
                tvSettingFromEnumPreferenceKey.setSubtitle(getSubtitle(key, applicationPreferences));
            }
        }

        private final EnumApplicationPreferenceKey key;
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;

        private TvSettingCallback(TvSettingFromEnumPreferenceKey setting, EnumApplicationPreferenceKey preferenceKey, ApplicationPreferences applicationPreferences, MetaUserInterfaceService metaUserInterfaceService) {
            super(setting);
            key = preferenceKey;
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public void onExecute(TvSetting parameter, TvSettingFromEnumPreferenceKey preferenceSetting) {
            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            // The dialog title is the raw preference key, the same text as the row title.
            CustomState customState = metaConfirmationDialog.newCustomState().setTitle(key.getKey());

            // The constant list comes from the declaring class of the currently stored choice, so
            // a choice must already be stored: a null here throws before any button is made.
            // getDeclaringClass keeps constants with their own bodies on their enum type. For
            // example, an enum with three constants yields three buttons in declaration order. No
            // button marks the current choice.
            for (Object b : EnumSet.allOf(applicationPreferences.getChoice(key).getDeclaringClass())) {
                customState.addButton(
                    metaConfirmationDialog.newButton()
                        .setText(((Enum) b).name())
                        .setExecuteCallback(new SaveButtonCallback(preferenceSetting, key, (Enum) b, applicationPreferences))
                );
            }

            // The cancel button comes last, after every constant, and its text is set to an empty
            // string.
            customState.addButton(metaConfirmationDialog.newCancelButton().setText(""));

            metaConfirmationDialog.setState(customState);

            metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
        }
    }
}
