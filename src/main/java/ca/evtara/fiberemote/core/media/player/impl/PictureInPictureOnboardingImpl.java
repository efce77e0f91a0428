/*
 * Decides, on each remote key press that asks for picture-in-picture, whether to show the
 * picture-in-picture configuration dialog or run the already-configured action. It reads a press
 * counter, a threshold, a "configured by user" flag and a back-key flag from application
 * preferences. It then stores the incremented counter only while it is below the threshold.
 */
package ca.evtara.fiberemote.core.media.player.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

public class PictureInPictureOnboardingImpl implements PictureInPictureOnboarding {
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final ApplicationPreferences applicationPreferences;

    public PictureInPictureOnboardingImpl(final MetaUserInterfaceService metaUserInterfaceService,
                                          final MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                          final ApplicationPreferences applicationPreferences) {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void handleDialog(MetaAction<Boolean> startPictureInPictureAction, MetaAction<Boolean> stopPlaybackAction, MetaAction<Boolean> onConfigurationAlreadyConfiguredByUserAction) {
        // The stored count plus one, so this press is counted before comparing with the threshold.
        int remoteKeyPressedCount = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_REMOTE_KEY_PRESSED_COUNT) + 1;
        int maxRemoteKeyPressedCountForDialog = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_MAX_REMOTE_KEY_PRESSED_BEFORE_DISPLAY_CONFIGURATION_DIALOG);
        boolean wasPictureInPictureConfiguredByUser = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER);
        boolean isPictureInPicturePressesBackKeyPressed = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY);

        // The dialog needs all three conditions: the back-key preference is off, the threshold is
        // reached, and the user has not configured it. Otherwise the third action runs, which
        // covers both "not enough presses yet" and "already configured".
        if (!isPictureInPicturePressesBackKeyPressed && remoteKeyPressedCount >= maxRemoteKeyPressedCountForDialog && !wasPictureInPictureConfiguredByUser) {
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newPipConfigurationDialog(startPictureInPictureAction, stopPlaybackAction));
        } else {
            onConfigurationAlreadyConfiguredByUserAction.execute();
        }
        // The counter is never written at or above the threshold. With a threshold of 3, presses
        // store 1 and 2. The third press computes 3, shows the dialog and leaves 2 stored, so
        // every later press computes 3 again and keeps offering the dialog until the user
        // configures.
        if (remoteKeyPressedCount < maxRemoteKeyPressedCountForDialog) {
            applicationPreferences.putInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_REMOTE_KEY_PRESSED_COUNT, remoteKeyPressedCount);
        }
    }
}
