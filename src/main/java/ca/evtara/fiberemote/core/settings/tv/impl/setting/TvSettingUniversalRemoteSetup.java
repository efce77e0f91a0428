/*
 * Adds a universal remote setup entry to the TV settings list. Its title, image and OS settings
 * color are plain values passed to TvSettingImpl rather than observables. Activation shows a
 * buttons-only confirmation dialog describing the setup, with an okay button that navigates to the
 * universal remote setup route and a cancel button. A navigation tracker drops activations that
 * arrive within a default delay of the previous one.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;

public class TvSettingUniversalRemoteSetup extends TvSettingImpl {

    public TvSettingUniversalRemoteSetup(MetaUserInterfaceService metaUserInterfaceService, NavigationService navigationService, TvSettingNavigationCallback.Tracker navigationTracker) {
        super(
                CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_TITLE.get(),
                null,
                TvSetting.Image.UNIVERSAL_REMOTE_SETUP,
                null,
                TvSetting.Color.OS_SETTINGS,
                null,
                new SettingExecutableCallback(metaUserInterfaceService, navigationService, navigationTracker)
        );
    }

    private static class SettingExecutableCallback implements Executable.Callback<TvSetting> {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final NavigationService navigationService;
        private final TvSettingNavigationCallback.Tracker navigationTracker;

        SettingExecutableCallback(MetaUserInterfaceService metaUserInterfaceService, NavigationService navigationService, TvSettingNavigationCallback.Tracker navigationTracker) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.navigationService = navigationService;
            this.navigationTracker = navigationTracker;
        }

        @Override
        public void onExecute(final TvSetting param) {
            // While the tracker reports navigation blocked, the tap is ignored. After passing,
            // navigation is blocked for the default delay, so a rapid second activation is dropped
            // instead of opening a second dialog.
            if (!navigationTracker.canNavigate()) {
                return;
            }
            navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);

            // A new dialog is built on every activation, so no dialog state carries over from an
            // earlier one.
            metaUserInterfaceService.askConfirmation(buildConfirmationDialog(navigationService));
        }

        /**
         * Static because the only outside dependency is the navigation service. The state, the
         * okay button and the cancel button are all created through factory methods of the dialog
         * being returned.
         */
        private static MetaConfirmationDialogEx buildConfirmationDialog(NavigationService navigationService) {

            final MetaConfirmationDialogWithCustomState confirmDialog = new MetaConfirmationDialogWithCustomState();
            confirmDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            confirmDialog.setState(confirmDialog.newCustomState()
                            .setTitle(CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_TITLE.get())
                            .setMessage(CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_DETAILS.get())
                            .setImage(MetaConfirmationDialogEx.Image.TV_SETTINGS_UNIVERSAL_REMOTE_SETUP)
                            .addButton(confirmDialog.newButton()
                                            .setText(CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_OKAY.get())
                                            .setButtonStyle(MetaButtonStyle.NORMAL)
                                            .setExecuteCallback(new NavigateToRouteExecuteCallback<>(navigationService, RouteUtil.createUniversalRemoteSetupRoute()))
                            )
                            .addButton(confirmDialog.newCancelButton()
                                            .setText(CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_CANCEL.get())
                            )
            );

            return confirmDialog;
        }
    }
}
