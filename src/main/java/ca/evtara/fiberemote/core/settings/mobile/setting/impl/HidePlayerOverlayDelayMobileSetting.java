/*
 * Settings row for the delay before the player overlay hides. It shows no detail text and a fixed
 * image. Acting on it opens the hide-overlay-delay selection dialog through
 * MetaUserInterfaceService. The only state is the icon, the shared empty label and an action
 * created once in the constructor. The action presents the dialog and resolves TRUE at once, so
 * callers learn nothing about the chosen delay from its promise.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class HidePlayerOverlayDelayMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    /**
     * Static factory that forwards to the public constructor, so both paths build the same object.
     */
    static HidePlayerOverlayDelayMobileSetting newInstance(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
        return new HidePlayerOverlayDelayMobileSetting(metaUserInterfaceService, metaDialogFactory);
    }

    public HidePlayerOverlayDelayMobileSetting(final MetaUserInterfaceService metaUserInterfaceService, final MetaDialogFactory metaDialogFactory) {
        // The services are held only by the action; the row never uses them directly.
        this.action = new DialogAction(metaUserInterfaceService, metaDialogFactory);
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_MEDIA_PLAYER_HIDE_OVERLAY_DELAY);
    /**
     * No detail text is shown, so the currently chosen delay does not appear on the row.
     */
    private final MetaLabel hint = NoMetaLabel.sharedInstance();
    private final MetaAction<Boolean> action;

    @Override
    public SettingsSection section() {
        return SettingsSection.HIDE_PLAYER_OVERLAY_DELAY;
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
     * Same shape as the other dialog actions in this package, differing only in which dialog the
     * factory builds.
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
            // A new dialog is requested from the factory on every execute, so repeated taps
            // present a new dialog each time.
            metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newHidePlayerOverlayDelaySelectionDialog());
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
