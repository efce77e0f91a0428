/*
 * Creates the mobile settings entries from one fixed set of application services. newInstance
 * pulls twelve dependencies from an ApplicationServiceFactory and hands them to the constructor,
 * which only stores them. Each factory method then passes the subset one setting needs to that
 * setting's static newInstance. Nothing is cached: every call returns a new setting object, so two
 * calls for the same entry give distinct objects.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class MobileSettingFactoryImpl implements MobileSettingFactory {

    /**
     * The most widely shared dependency; 16 of the 25 factory methods pass it on.
     */
    private final NavigationService navigationService;
    private final ApplicationPreferences applicationPreferences;
    private final FavoriteService favoriteService;
    private final LocalNotificationService localNotificationService;
    /**
     * Filled from provideAccessibilityHelper even though its type is ApplicationSettingsHelper.
     * Only the closed captioning and descriptive video settings receive it.
     */
    private final ApplicationSettingsHelper accessibilityHelper;
    private final PushNotificationSettingsRepository pushNotificationSettingsRepository;
    /**
     * Passed to six settings: hide player overlay delay, guide format, logout, environment, the
     * receiver-app setting and reset onboarding.
     */
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    /**
     * Passed to four settings, each time together with metaUserInterfaceService.
     */
    private final MetaDialogFactory metaDialogFactory;
    private final DebugRepository debugRepository;
    private final OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer;
    /**
     * Observable from provideMaxBitrateStreamingQuality; the factory never subscribes to it and
     * only hands it to the video quality setting.
     */
    private final SCRATCHObservable<StreamingQuality> streamingQuality;

    /**
     * Each provider method is called once, here, and its result is held for the factory's
     * lifetime. Settings built later reuse these services; none is looked up again.
     */
    public static MobileSettingFactory newInstance(ApplicationServiceFactory applicationServiceFactory) {
        return new MobileSettingFactoryImpl(
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideFavoritesService(),
                applicationServiceFactory.provideLocalNotificationService(),
                applicationServiceFactory.provideAccessibilityHelper(),
                applicationServiceFactory.providePushNotificationSettingsRepository(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideMetaConfirmationDialogFactory(),
                applicationServiceFactory.provideMetaDialogFactory(),
                applicationServiceFactory.provideDebugRepository(),
                applicationServiceFactory.provideOnBoardingSeenStepsSerializer(),
                applicationServiceFactory.provideMaxBitrateStreamingQuality()
        );
    }

    /**
     * Stores each argument as given, with no null checks, so a missing service goes unnoticed
     * until a setting that uses it is created or used.
     */
    MobileSettingFactoryImpl(NavigationService navigationService,
                             ApplicationPreferences applicationPreferences,
                             FavoriteService favoriteService,
                             LocalNotificationService localNotificationService,
                             ApplicationSettingsHelper accessibilityHelper,
                             PushNotificationSettingsRepository pushNotificationSettingsRepository,
                             MetaUserInterfaceService metaUserInterfaceService,
                             MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                             MetaDialogFactory metaDialogFactory,
                             DebugRepository debugRepository,
                             OnBoardingSeenStepsSerializer onBoardingSeenStepsSerializer,
                             SCRATCHObservable<StreamingQuality> streamingQuality) {

        this.navigationService = navigationService;
        this.applicationPreferences = applicationPreferences;
        this.favoriteService = favoriteService;
        this.localNotificationService = localNotificationService;
        this.accessibilityHelper = accessibilityHelper;
        this.pushNotificationSettingsRepository = pushNotificationSettingsRepository;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.metaDialogFactory = metaDialogFactory;
        this.debugRepository = debugRepository;
        this.onBoardingSeenStepsSerializer = onBoardingSeenStepsSerializer;
        this.streamingQuality = streamingQuality;
    }

    @Override
    public MobileSetting favoritesMobileSetting() {
        // The only factory method that passes the favorite service.
        return FavoritesMobileSetting.newInstance(navigationService, favoriteService);
    }

    @Override
    public MobileSetting registeredDevicesMobileSetting() {
        return RegisteredDevicesMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting pairingMobileSetting() {
        return PairingMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting receiversMobileSetting() {
        return ReceiversMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting parentalControlSetting() {
        return ParentalControlMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting remindersMobileSetting() {
        // Receives navigation plus the local notification service; no other setting here is given
        // that service.
        return RemindersMobileSetting.newInstance(navigationService, localNotificationService);
    }

    @Override
    public MobileSetting notificationsMobileSetting() {
        // Receives only the push-notification repository and no navigation service, because this
        // setting is a switch backed by the repository rather than a navigation action.
        return NotificationsMobileSetting.newInstance(pushNotificationSettingsRepository);
    }

    @Override
    public MobileSetting personalizedRecommendationsMobileSetting() {
        return PersonalizedRecommendationsMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting mobileTvMobileSetting() {
        return MobileTvMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting videoQualityMobileSetting() {
        // The max-bitrate observable is passed through as is, alongside navigation.
        return VideoQualityMobileSetting.newInstance(navigationService, streamingQuality);
    }

    @Override
    public MobileSetting closedCaptioningMobileSetting() {
        return ClosedCaptioningMobileSetting.newInstance(accessibilityHelper);
    }

    @Override
    public MobileSetting descriptiveVideoMobileSetting() {
        return DescriptiveVideoMobileSetting.newInstance(accessibilityHelper);
    }

    @Override
    public MobileSetting hidePlayerOverlayDelayMobileSetting() {
        // Uses the UI service and the general dialog factory, but not application preferences.
        return HidePlayerOverlayDelayMobileSetting.newInstance(metaUserInterfaceService, metaDialogFactory);
    }

    @Override
    public MobileSetting guideFormatMobileSetting() {
        // Combines application preferences with the UI service and dialog factory; the
        // receiver-app setting is the only other user of the preferences.
        return GuideFormatMobileSetting.newInstance(applicationPreferences, metaUserInterfaceService, metaDialogFactory);
    }

    @Override
    public MobileSetting programmingMobileSetting() {
        return ProgrammingMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting supportMobileSetting() {
        return SupportMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting legalMobileSetting() {
        return LegalMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting diagnosticMobileSetting() {
        return DiagnosticMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting historyMobileSetting() {
        return HistoryMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting accountMobileSetting() {
        return AccountMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting loginMobileSetting() {
        // Gets only navigation; the home route and the authentication option are fixed inside
        // LoginMobileSetting.
        return LoginMobileSetting.newInstance(navigationService);
    }

    @Override
    public MobileSetting logoutMobileSetting() {
        // Gets no navigation service; logout only needs the UI service and the confirmation-dialog
        // factory to present its dialog.
        return LogoutMobileSetting.newInstance(metaUserInterfaceService, metaConfirmationDialogFactory);
    }

    @Override
    public MobileSetting environmentMobileSetting() {
        // The only factory method that passes the debug repository.
        return EnvironmentMobileSetting.newInstance(metaUserInterfaceService, metaDialogFactory, debugRepository);
    }

    @Override
    public MobileSetting chromecastReceiverAppMobileSetting() {
        return ChromecastReceiverAppMobileSetting.newInstance(metaUserInterfaceService, metaDialogFactory, applicationPreferences);
    }

    @Override
    public MobileSetting resetOnboardingMobileSetting() {
        // Uses the UI service and the onboarding serializer but no dialog factory.
        return ResetOnboardingMobileSetting.newInstance(
                metaUserInterfaceService,
                onBoardingSeenStepsSerializer
        );
    }
}
