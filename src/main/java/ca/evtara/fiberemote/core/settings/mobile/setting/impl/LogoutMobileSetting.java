/*
 * Describes the logout entry, whose action shows a logout confirmation dialog instead of
 * navigating. The setting holds one PresentLogoutConfirmationDialogAction built from the UI
 * service and the confirmation-dialog factory passed in. Executing that action asks the factory
 * for a logout dialog and hands it to the UI service's askConfirmation.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class LogoutMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_LOGOUT);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    private final MetaAction<Boolean> action;

    static LogoutMobileSetting newInstance(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory) {
        return new LogoutMobileSetting(metaUserInterfaceService, metaConfirmationDialogFactory);
    }

    /**
     * Both services are captured only by the action; the setting keeps no reference to them
     * itself.
     */
    LogoutMobileSetting(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory) {
        this.action = new PresentLogoutConfirmationDialogAction(metaUserInterfaceService, metaConfirmationDialogFactory);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.LOGOUT;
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
     * Each execute call asks the factory for a new logout dialog rather than reusing one, so no
     * dialog state carries over between taps.
     */
    private static class PresentLogoutConfirmationDialogAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        private PresentLogoutConfirmationDialogAction(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newLogoutConfirmationDialog());
            // The promise resolves to true as soon as the dialog has been handed to the UI
            // service. Its value does not depend on whether the user confirms, so callers cannot
            // learn the user's answer from it.
            return SCRATCHPromise.resolved(true);
        }
    }
}
