/*
 * Settings row for the program guide format. Its detail label shows the display hint of the
 * EpgFormat stored under the EPG_FORMAT preference, and acting on the row opens the guide format
 * selection dialog. The hint stream is built once at construction by mapping the preference
 * observable through AsDisplayHint, so the label follows each new format the preference emits. The
 * nested DialogAction only presents the dialog and resolves TRUE immediately. It does not change
 * the preference itself.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class GuideFormatMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    static GuideFormatMobileSetting newInstance(final ApplicationPreferences applicationPreferences, final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
        return new GuideFormatMobileSetting(applicationPreferences, metaUserInterfaceService, metaDialogFactory);
    }
    
    public GuideFormatMobileSetting(final ApplicationPreferences applicationPreferences, final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
        // The hint observable is created once here, and every later call to detail() returns this
        // same label.
        this.hint = MetaLabelExImpl.builder().text(getHintText(applicationPreferences)).build();
        this.action = new DialogAction(metaUserInterfaceService, metaDialogFactory);
    }

    /**
     * Maps each stored format to its display text, so a new EPG_FORMAT value produces a new hint.
     */
    private static SCRATCHObservable<String> getHintText(final ApplicationPreferences applicationPreferences) {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT)
                .map(new AsDisplayHint());
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_GUIDE_FORMAT);
    private final MetaLabel hint;
    private final MetaAction<Boolean> action;

    @Override
    public SettingsSection section() {
        return SettingsSection.GUIDE_FORMAT;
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
        return icon;
    }

    /**
     * Presents the guide format selection dialog and returns a promise already resolved to TRUE,
     * independent of what the user picks.
     */
    private static class DialogAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaDialogFactory metaDialogFactory;

        private DialogAction(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaDialogFactory = metaDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newGuideFormatSelectionDialog());
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }

    /**
     * Precondition: the preference emits non-null EpgFormat values, because input is dereferenced
     * directly.
     */
    private static class AsDisplayHint implements SCRATCHFunction<EpgFormat, String> {
        @Override
        public String apply(EpgFormat input) {
            return input.getDisplayHint();
        }
    }
}
