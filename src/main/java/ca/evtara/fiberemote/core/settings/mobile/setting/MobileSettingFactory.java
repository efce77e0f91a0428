/*
 * Creates the setting object for each settings section, with one method per section. Its 25
 * methods match by name the 25 sections that the available-sections mapper can emit, with
 * registeredDevices matching DEVICES. The repository passes this factory, together with the
 * section set, to each settings group.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting;

public interface MobileSettingFactory {

    MobileSetting accountMobileSetting();

    MobileSetting videoQualityMobileSetting();

    MobileSetting registeredDevicesMobileSetting();

    MobileSetting receiversMobileSetting();

    MobileSetting chromecastReceiverAppMobileSetting();

    MobileSetting remindersMobileSetting();

    MobileSetting notificationsMobileSetting();

    MobileSetting programmingMobileSetting();

    MobileSetting guideFormatMobileSetting();

    MobileSetting diagnosticMobileSetting();

    MobileSetting legalMobileSetting();

    MobileSetting resetOnboardingMobileSetting();

    MobileSetting closedCaptioningMobileSetting();

    MobileSetting descriptiveVideoMobileSetting();

    MobileSetting parentalControlSetting();

    MobileSetting personalizedRecommendationsMobileSetting();

    MobileSetting pairingMobileSetting();

    MobileSetting mobileTvMobileSetting();

    MobileSetting logoutMobileSetting();

    MobileSetting loginMobileSetting();

    MobileSetting hidePlayerOverlayDelayMobileSetting();

    MobileSetting historyMobileSetting();

    MobileSetting favoritesMobileSetting();

    MobileSetting environmentMobileSetting();

    MobileSetting supportMobileSetting();
}
