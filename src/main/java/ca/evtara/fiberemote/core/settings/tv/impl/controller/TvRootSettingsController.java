/*
 * Builds the root TV settings screen as an ordered list of titled groups of settings, and rebuilds
 * that whole list each time one of four inputs changes. On attach, doAttach combines the session
 * configuration, the accessibility switches, the launcher safe mode flag and the parental control
 * PIN. OnSettingChange unpacks the latest values and calls createSettingsGroups. That method
 * checks feature flags to pick which groups and entries to add, drops any group left with no
 * settings, and hands the result to setSettingsGroups. Most entries build a sub-controller from
 * the ControllerFactory when tapped and navigate to it, and nearly all of them share one
 * navigation tracker.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaDescriptiveAlertImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.MarkdownController;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.TvAccessibilitySettingsController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingAccountSelection;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingAvailabilitySelection;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingCrave;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromApplicationSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromMetaButtonEx;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingGuideFormat;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingLockPurchases;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingLogout;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingPictureInPicture;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingPlayerControls;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingReceivers;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingSetPin;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingStreamingQuality;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingSurroundSound;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingUniversalRemoteSetup;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.HELP_SUBTITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.HELP_TAB_TITLE_DIAGNOSTIC;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.HELP_TAB_TITLE_GET_HELP;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.HELP_TAB_TITLE_LEGAL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.HELP_TAB_TITLE_LICENSES;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.MENU_SETTINGS_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MANAGE_DEVICES;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MANAGE_FAVORITES_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MERLIN_REMOTE_SETUP_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_HEADER_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_OS_SETTINGS_ADVANCED_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_OS_SETTINGS_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_OS_SETTINGS_VOLUME_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_OS_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_ADVISORIES_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_RATINGS_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_PERSONALIZED_RECOMMENDATIONS_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SETTINGS_PLAYBACK_SECTION_TITLE;
import static ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers.isFeatureEnabled;
import static ca.evtara.fiberemote.ticore.Feature.ACCESSIBILITY_SETTINGS;
import static ca.evtara.fiberemote.ticore.Feature.HIDE_OVERLAY_AFTER_FOR_TV;
import static ca.evtara.fiberemote.ticore.Feature.PICTURE_IN_PICTURE;
import static ca.evtara.fiberemote.ticore.Feature.PLAYER_CONTROLS_CONFIGURABLE;
import static ca.evtara.fiberemote.ticore.Feature.SETTINGS;
import static ca.evtara.fiberemote.ticore.Feature.SETTINGS_MOBILE_TV;
import static ca.evtara.fiberemote.ticore.Feature.SETTINGS_MY_PREFERENCES;
import static ca.evtara.fiberemote.ticore.Feature.SIMPLIFIED_EPG;

/**
 * Root controller of the TV settings section. It holds only services and observables. The visible
 * groups exist only once doAttach has received a first combined emission, and they are replaced
 * wholesale on each later emission.
 */
public class TvRootSettingsController extends TvSettingsControllerImpl
{

    private final HistorySettingsController historySettingsController;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final ControllerFactory controllerFactory;
    private final ApplicationPreferences applicationPreferences;

    private final TvAccessibilitySettingsController accessibilitySettingsController;

    /**
     * Upper streaming quality bound. It is passed untouched to each TvSettingStreamingQuality that
     * createSettingsGroups builds, so every rebuild hands the same observable to the new entry.
     */
    private final SCRATCHObservable<StreamingQuality> maxBitrateStreamingQuality;

    private final ParentalControlService parentalControlService;
    private final AuthenticationService authenticationService;
    private final NetworkPlaybackSettings networkPlaybackSettings;

    /**
     * Observable form of the session configuration. doAttach uses it as one combined input.
     * addLogoutSettingsGroup also composes it to get a live LAUNCHER_LOGIN flag, as opposed to the
     * one-off configuration snapshot its parameter carries.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final Toaster toaster;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final LauncherSafeModeService launcherSafeModeService;
    private final ReceiversService receiversService;
    private final AccessibilityService accessibilityService;
    /**
     * One tracker per controller, shared by every entry callback built below. Because the help
     * alerts check canNavigate and call disableNavigationFor on this same instance, a navigation
     * started from one entry is visible to all the others.
     */
    private final TvSettingNavigationCallback.Tracker navigationTracker;

    /**
     * Only stores its collaborators and creates the tracker. Nothing is subscribed or built until
     * doAttach runs, so a freshly constructed controller has no settings groups.
     */
    public TvRootSettingsController(NavigationService navigationService,
                                    MetaUserInterfaceService metaUserInterfaceService,
                                    ParentalControlService parentalControlService,
                                    AuthenticationService authenticationService,
                                    NetworkPlaybackSettings networkPlaybackSettings,
                                    TvAccessibilitySettingsController accessibilitySettingsController,
                                    HistorySettingsController historySettingsController,
                                    ApplicationPreferences applicationPreferences,
                                    ControllerFactory controllerFactory,
                                    SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                    Toaster toaster,
                                    VodStoreFilterAvailability vodStoreFilterAvailability,
                                    LauncherSafeModeService launcherSafeModeService,
                                    ReceiversService receiversService,
                                    SCRATCHObservable<StreamingQuality> maxBitrateStreamingQuality,
                                    AccessibilityService accessibilityService)
    {
        // Registers this controller as the ROOT settings section. The localized menu title is read
        // once here, so a later change of language does not retitle an existing instance.
        super(TvSettingsSection.ROOT, MENU_SETTINGS_LABEL.get(), TvSettingsController.Artwork.DEFAULT, navigationService);
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.parentalControlService = parentalControlService;
        this.authenticationService = authenticationService;
        this.networkPlaybackSettings = networkPlaybackSettings;
        this.accessibilitySettingsController = accessibilitySettingsController;
        this.historySettingsController = historySettingsController;
        this.controllerFactory = controllerFactory;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.toaster = toaster;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.launcherSafeModeService = launcherSafeModeService;
        this.receiversService = receiversService;
        this.maxBitrateStreamingQuality = maxBitrateStreamingQuality;
        this.accessibilityService = accessibilityService;
        this.navigationTracker = new TvSettingNavigationCallback.Tracker();
    }

    /**
     * Starts the reactive pipeline that keeps the groups current. Every subscription goes into the
     * given manager, so detaching the controller cancels the child attachments and the combined
     * subscription together.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Both child controllers are attached for as long as this controller is attached, and
        // their handles go into the same manager. The accessibility switches read just below come
        // from the attached child.
        subscriptionManager.add(accessibilitySettingsController.attach());
        subscriptionManager.add(networkPlaybackSettings.attach());

        SCRATCHObservable<List<MetaSwitch>> accessibilitySettings = accessibilitySettingsController.accessibilitySettings();
        SCRATCHObservable<Boolean> launcherSafeModeObservable = launcherSafeModeService.isLauncherSafeModeActivated();
        // The PIN source is seeded with an empty optional on subscription. Without that seed, the
        // combine-latest below would not emit until a PIN arrived, and the settings screen would
        // stay blank in the meantime.
        SCRATCHObservable<SCRATCHOptional<String>> parentalControlPIN = parentalControlService.defaultPIN().defaultValueOnSubscription(SCRATCHOptional.<String>empty());

        // Emits the latest value of all four sources together whenever any of them changes. The
        // four observables are also handed to OnSettingChange, because values are read back by
        // observable identity, so the same instances must be used in both places.
        SCRATCHObservableCombineLatest.builder()
                                      .append(sessionConfiguration)
                                      .append(accessibilitySettings)
                                      .append(launcherSafeModeObservable)
                                      .append(parentalControlPIN)
                                      .buildEx()
                                      .subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnSettingChange(sessionConfiguration, accessibilitySettings, launcherSafeModeObservable, parentalControlPIN));
    }


    /**
     * Rebuilds the full group list from one snapshot of the inputs. The OS group comes first and
     * is governed only by SETTINGS_OS. Every other group requires launcher safe mode to be off and
     * either SETTINGS or SETTINGS_MOBILE_TV to be enabled. For example, with safe mode on and
     * SETTINGS_OS enabled, only the OS group can appear.
     */
    private void createSettingsGroups(SessionConfiguration sessionConfiguration, List<MetaSwitch> accessibilitySettings, boolean launcherSafeModeActivated, SCRATCHOptional<String> parentalControlPIN)
    {
        // The initial capacity is only a sizing hint. There are at most seven groups, and the list
        // grows if needed.
        List<TvSettingsGroup> settingsGroups = new ArrayList<>(8);
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_OS))
        {
            addOSSettingsGroup(settingsGroups, sessionConfiguration);
        }

        // Safe mode suppresses every group except the OS one, whatever the other feature flags
        // say.
        if (!launcherSafeModeActivated && sessionConfiguration.anyFeaturesEnabled(SETTINGS, SETTINGS_MOBILE_TV))
        {
            if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_ACCOUNT))
            {
                addMyAccountSettingsGroup(settingsGroups, sessionConfiguration);
            }

            if (sessionConfiguration.isFeatureEnabled(SETTINGS_MY_PREFERENCES))
            {
                addMyPreferencesSettingsGroup(settingsGroups, sessionConfiguration);
            }

            if (sessionConfiguration.isFeatureEnabled(Feature.PARENTAL_CONTROL))
            {
                addParentalControlsSettingsGroup(settingsGroups, parentalControlPIN);
            }

            if (sessionConfiguration.isFeatureEnabled(Feature.PLAYBACK_SETTINGS))
            {
                addPlaybackSettingsGroup(settingsGroups, accessibilitySettings, sessionConfiguration);
            }

            if (sessionConfiguration.isFeatureEnabled(Feature.MENU_SECTION_HELP))
            {
                addHelpSettingsGroup(settingsGroups, sessionConfiguration);
            }

            // Logout needs its own flag and is also hidden in retail demo mode, even when
            // SETTINGS_LOGOUT is on.
            if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_LOGOUT) && !sessionConfiguration.isFeatureEnabled(Feature.RETAIL_DEMO))
            {
                addLogoutSettingsGroup(settingsGroups, sessionConfiguration);
            }
        }

        // The add methods always append their group, even when every optional entry inside it was
        // filtered out. This pass is what keeps empty titled sections off the screen.
        removeEmptySettingsGroups(settingsGroups);

        // Replaces the previous groups entirely. The entries built on the previous pass are not
        // reused.
        setSettingsGroups(settingsGroups);
    }

    /**
     * Collects the empty groups first and removes them afterwards, because removing from a list
     * while iterating it with a for-each loop throws ConcurrentModificationException. removeAll
     * then drops every element equal to one of the collected groups.
     */
    private void removeEmptySettingsGroups(List<TvSettingsGroup> groups)
    {
        List<TvSettingsGroup> itemsToRemove = new ArrayList<>();
        for (TvSettingsGroup tvSettingsGroup : groups)
        {
            if(tvSettingsGroup.getSettings().isEmpty())
            {
                itemsToRemove.add(tvSettingsGroup);
            }
        }
        groups.removeAll(itemsToRemove);
    }

    /**
     * Builds the OS group. Each entry navigates to a route from RouteUtil rather than to a
     * controller from the factory. If retail demo is on and the volume, universal remote and
     * remote setup flags are all off, the group is empty and is removed afterwards.
     */
    private void addOSSettingsGroup(List<TvSettingsGroup> groups, SessionConfiguration sessionConfiguration)
    {
        final NavigationService navService = navigationService;
        List<TvSetting> settings = new ArrayList<>();

        // Retail demo hides the general and advanced OS settings entries only. The volume entry
        // and the two remote setup entries are still governed by their own flags.
        if (!sessionConfiguration.isFeatureEnabled(Feature.RETAIL_DEMO))
        {
            settings.add(new TvSettingImpl(
                    SETTINGS_OS_SETTINGS_TITLE.get(),
                    null,
                    TvSetting.Image.OS_SETTINGS,
                    null,
                    TvSetting.Color.OS_SETTINGS,
                    null,
                    new TvSettingNavigationCallback(navigationTracker, new NavigateToRouteExecuteCallback<TvSetting>(navService, RouteUtil.createOsSettingsRoute()))
            ));
            // Advanced OS settings appear only if SETTINGS_OS_ADVANCED is also enabled, so this
            // entry depends on both retail demo being off and that flag being on.
            addRestrictedByFeatureOSSetting(
                    Feature.SETTINGS_OS_ADVANCED, SETTINGS_OS_SETTINGS_ADVANCED_TITLE.get(), TvSetting.Image.OS_ADVANCED_SETTINGS, RouteUtil.createOsAdvancedSettingsRoute(), settings, sessionConfiguration
            );
        }
        addRestrictedByFeatureOSSetting(
                Feature.SETTINGS_OS_VOLUME, SETTINGS_OS_SETTINGS_VOLUME_TITLE.get(), TvSetting.Image.VOLUME_CONTROL, RouteUtil.createOsVolumeRoute(), settings, sessionConfiguration
        );
        // The universal remote setup entry is a dedicated setting class. It receives the UI
        // service, the navigator and the shared tracker instead of a prebuilt route callback.
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_UNIVERSAL_REMOTE_SETUP))
        {
            settings.add(
                    new TvSettingUniversalRemoteSetup(metaUserInterfaceService, navService, navigationTracker)
                           );
        }
        addRestrictedByFeatureOSSetting(
                Feature.SETTINGS_MERLIN_REMOTE_SETUP, SETTINGS_MERLIN_REMOTE_SETUP_TITLE.get(), TvSetting.Image.MERLIN_REMOTE_SETUP, RouteUtil.createMerlinRemoteSetupRoute(), settings, sessionConfiguration
        );

        groups.add(new TvSettingsGroupImpl().setTitle(SETTINGS_OS_TITLE.get()).setSettings(settings));
    }

    /**
     * Appends a route-navigating OS entry only when the given feature is enabled, and otherwise
     * leaves the list untouched. Every entry added here uses the OS settings colour and has no
     * secondary image.
     */
    private void addRestrictedByFeatureOSSetting(Feature feature, String name, TvSetting.Image image, Route route, List<TvSetting> settings, SessionConfiguration sessionConfiguration)
    {
        final NavigationService navService = navigationService;
        if (sessionConfiguration.isFeatureEnabled(feature))
        {
            settings.add(
                    new TvSettingImpl(name,
                                      null,
                                      image,
                                      null,
                                      TvSetting.Color.OS_SETTINGS,
                                      null,
                                      new TvSettingNavigationCallback(navigationTracker, new NavigateToRouteExecuteCallback<TvSetting>(navService, route)))
                        );
        }
    }

    /**
     * Builds the My Account group. It has up to four entries: account selection and the TV account
     * page together, receivers, and manage devices. Each of these depends on its own condition, so
     * the group can end up empty and be removed.
     */
    private void addMyAccountSettingsGroup(List<TvSettingsGroup> groups, SessionConfiguration sessionConfiguration)
    {
        final ControllerFactory controllerFactory = this.controllerFactory;
        final NavigationService navService = navigationService;
        List<TvSetting> settings = new ArrayList<>(4);

        // The same flag adds two entries at once: the account selection entry and a navigation
        // entry to the active TV account information controller.
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_ACCOUNT_TV_ACCOUNT))
        {
            settings.add(new TvSettingAccountSelection(authenticationService, metaUserInterfaceService, sessionConfiguration, navigationTracker));
            settings.add(new TvSettingImpl(
                    SETTINGS_MY_ACCOUNT_TV_ACCOUNT_HEADER_TITLE.get(),
                    null,
                    TvSetting.Image.TV_ACCOUNT,
                    TvSetting.Image.RIGHT_ARROW,
                    null,
                    new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                    {
                        public void onExecute(TvSetting tvSetting)
                        {
                            // A new account information controller is created on every tap, so no
                            // state from an earlier visit carries over.
                            navService.navigateToSubsection(
                                    NavigationSection.SUB_SECTION_CONTROLLER,
                                    controllerFactory.newTvActiveTvAccountInformationSettingsController(),
                                    NavigationService.Transition.ANIMATED
                            );
                        }
                    })
            ));
        }

        // Receivers appear only when shouldShowReceiversSettings approves the current
        // configuration.
        if (shouldShowReceiversSettings(sessionConfiguration))
        {
            settings.add(new TvSettingReceivers(
                    receiversService,
                    new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                    {
                        public void onExecute(TvSetting tvSetting)
                        {
                            navService.navigateToSubsection(
                                    NavigationSection.SUB_SECTION_CONTROLLER,
                                    controllerFactory.newTvReceiversSettingsController(),
                                    NavigationService.Transition.ANIMATED
                            );
                        }
                    })
            ));
        }

        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_ACCOUNT_MANAGE_DEVICES))
        {
            settings.add(new TvSettingImpl(
                    SETTINGS_MANAGE_DEVICES.get(),
                    null,
                    TvSetting.Image.MANAGE_DEVICES,
                    TvSetting.Image.RIGHT_ARROW,
                    null,
                    new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                    {
                        public void onExecute(TvSetting tvSetting)
                        {
                            navService.navigateToSubsection(
                                    NavigationSection.SUB_SECTION_CONTROLLER,
                                    controllerFactory.newTvManageDevicesSettingsController(),
                                    NavigationService.Transition.ANIMATED
                            );
                        }
                    })
            ));
        }

        groups.add(new TvSettingsGroupImpl().setTitle(SETTINGS_MY_ACCOUNT_TITLE.get()).setSettings(settings));
    }

    /**
     * Returns true only when the master TV account's PVR type is WINDSOR and RECORDINGS is
     * enabled. Only the account returned by getMasterTvAccount is examined. For example, a WINDSOR
     * master with recordings off gives false, and so does any other PVR type with recordings on.
     */
    private static boolean shouldShowReceiversSettings(SessionConfiguration sessionConfiguration)
    {
        final boolean atLeastOneWindsorTVAccount = sessionConfiguration.getMasterTvAccount().getPvrType() == PvrType.WINDSOR;
        final boolean isRecordingsFeatureEnabled = sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS);
        return atLeastOneWindsorTVAccount && isRecordingsFeatureEnabled ;
    }

    /**
     * Builds the My Preferences group. The guide filters entry is added unconditionally, so this
     * group is never empty and is never removed by removeEmptySettingsGroups.
     */
    private void addMyPreferencesSettingsGroup(List<TvSettingsGroup> groups, SessionConfiguration sessionConfiguration)
    {
        final ControllerFactory controllerFactory = this.controllerFactory;
        final NavigationService navService = navigationService;
        final VodStoreFilterAvailability vodStoreFilterAvailability = this.vodStoreFilterAvailability;
        List<TvSetting> settings = new ArrayList<>(3);

        settings.add(new TvSettingImpl(
                SETTINGS_GUIDE_FILTERS_TITLE.get(),
                null,
                TvSetting.Image.GUIDE_FILTERS,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    public void onExecute(TvSetting tvSetting)
                    {
                        navService.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                controllerFactory.newTvGuideFiltersSettingsController(),
                                NavigationService.Transition.ANIMATED
                        );
                    }
                })
        ));

        // Availability selection needs both flags: the filter must be user-editable and also
        // managed in the settings section. Either flag alone adds nothing.
        if (sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE) &&
            sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION))
        {
            settings.add(new TvSettingAvailabilitySelection(
                    vodStoreFilterAvailability, metaUserInterfaceService, applicationPreferences, navigationTracker
            ));
        }

        if (sessionConfiguration.isFeatureEnabled(Feature.SAVED_CHANNEL_FAVORITES))
        {
            settings.add(new TvSettingImpl(
                    SETTINGS_MANAGE_FAVORITES_TITLE.get(),
                    null,
                    TvSetting.Image.MANAGE_FAVORITES,
                    TvSetting.Image.RIGHT_ARROW,
                    null,
                    new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                    {
                        public void onExecute(TvSetting tvSetting)
                        {
                            navService.navigateToSubsection(
                                    NavigationSection.SUB_SECTION_CONTROLLER,
                                    controllerFactory.newFavoriteSettingsController(),
                                    NavigationService.Transition.ANIMATED
                            );
                        }
                    })

            ));
        }
        if (sessionConfiguration.isFeatureEnabled(Feature.USER_BASED_RECOMMENDATIONS))
        {
            settings.add(new TvSettingImpl(
                    SETTINGS_PERSONALIZED_RECOMMENDATIONS_TITLE.get(),
                    null,
                    TvSetting.Image.PERSONALIZED_RECOMMENDATIONS,
                    TvSetting.Image.RIGHT_ARROW,
                    null,
                    new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                    {
                        public void onExecute(TvSetting tvSetting)
                        {
                            navService.navigateToSubsection(
                                    NavigationSection.SUB_SECTION_CONTROLLER,
                                    controllerFactory.newTvPersonalizedRecommendationsSettingsController(),
                                    NavigationService.Transition.ANIMATED
                            );
                        }
                    })

            ));
        }
        // The clear-history entry adapts a button owned by the history controller. Its image is
        // wrapped in a behavior subject that holds one fixed value.
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_HISTORY))
        {
            settings.add(new TvSettingFromMetaButtonEx(historySettingsController.clearWatchHistoryButton(), SCRATCHObservables.behaviorSubject(TvSetting.Image.CLEAR_HISTORY), navigationTracker));
        }
        // Adds the app-action entry for a remote button. Tapping it asks the factory for a
        // controller bound to that specific TvAppAction and then navigates to it.
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_CRAVE_REMOTE_BUTTON))
        {
            settings.add(new TvSettingCrave(applicationPreferences, new TvSettingNavigationCallback(navigationTracker,new Executable.Callback<TvSetting>()
            {
                @Override
                public void onExecute(TvSetting tvSetting)
                {
                    TvAppActionSettingsController tvAppActionSettingsController = controllerFactory.newTvAppActionSettingsControllerFor(TvSettingsController.TvAppAction.CRAVE);
                    navService.navigateToSubsection(
                            NavigationSection.SUB_SECTION_CONTROLLER,
                            tvAppActionSettingsController,
                            NavigationService.Transition.ANIMATED
                    );
                }
            })));
        }

        // The lock purchases entry reads its state from the application preferences and navigates
        // to its own controller on tap.
        if (sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS))
        {
            settings.add(new TvSettingLockPurchases(applicationPreferences, new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
            {
                @Override
                public void onExecute(TvSetting value)
                {
                    navService.navigateToSubsection(
                            NavigationSection.SUB_SECTION_CONTROLLER,
                            controllerFactory.newTvLockPurchasesSettingsController(),
                            NavigationService.Transition.ANIMATED
                    );
                }
            })));
        }

        groups.add(new TvSettingsGroupImpl().setTitle(SETTINGS_MY_PREFERENCES_TITLE.get()).setSettings(settings));
    }

    /**
     * Builds the parental controls group with exactly three entries: ratings, advisories and the
     * PIN entry. It is only reached when PARENTAL_CONTROL is enabled.
     */
    private void addParentalControlsSettingsGroup(List<TvSettingsGroup> groups, SCRATCHOptional<String> parentalControlPIN)
    {
        final ControllerFactory controllerFactory = this.controllerFactory;
        final NavigationService navService = navigationService;
        List<TvSetting> settings = new ArrayList<>(3);

        settings.add(new TvSettingImpl(
                SETTINGS_PARENTAL_CONTROL_RATINGS_TITLE.get(),
                null,
                TvSetting.Image.CANADIAN_CLASSIFICATIONS,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    public void onExecute(TvSetting tvSetting)
                    {
                        navService.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                controllerFactory.newTvCanadianClassificationsSettingsController(),
                                NavigationService.Transition.ANIMATED
                        );
                    }
                })
        ));
        settings.add(new TvSettingImpl(
                SETTINGS_PARENTAL_CONTROL_ADVISORIES_TITLE.get(),
                null,
                TvSetting.Image.PARENTAL_ADVISORIES,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    public void onExecute(TvSetting tvSetting)
                    {
                        navService.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                controllerFactory.newTvParentalAdvisoriesSettingsController(),
                                NavigationService.Transition.ANIMATED
                        );
                    }
                })

        ));
        // The PIN entry receives the PIN snapshot from this rebuild. Because the PIN is one of the
        // combined inputs, a PIN change rebuilds all groups and produces a new TvSettingSetPin
        // carrying the new value.
        settings.add(new TvSettingSetPin(applicationPreferences, parentalControlService, metaUserInterfaceService, parentalControlPIN, navigationTracker, accessibilityService));

        groups.add(new TvSettingsGroupImpl().setTitle(SETTINGS_PARENTAL_CONTROL_TITLE.get()).setSettings(settings));
    }

    /**
     * Builds the playback group. It starts with one entry per accessibility switch and then adds
     * optional entries. The streaming quality entry is always added, so this group is never empty.
     */
    private void addPlaybackSettingsGroup(List<TvSettingsGroup> groups, List<MetaSwitch> accessibilitySettings, SessionConfiguration sessionConfiguration)
    {
        final ControllerFactory controllerFactory = this.controllerFactory;
        final NavigationService navService = navigationService;
        // The capacity covers only the accessibility entries, and the list grows for the rest.
        List<TvSetting> settings = new ArrayList<>(accessibilitySettings.size());
        // The device name is read once and used for two checks: the picture-in-picture block list
        // and the surround sound display check.
        String deviceName = PlatformSpecificImplementations.getInstance().getDeviceName();

        for (MetaSwitch accessibilitySetting : accessibilitySettings)
        {
            // Each switch's view id is turned into an ApplicationSetting through Enum.valueOf,
            // which throws IllegalArgumentException when no constant has that exact name. Every
            // switch emitted by the accessibility controller must therefore have a view id that
            // matches a constant.
            settings.add(new TvSettingFromApplicationSetting(ApplicationSetting.valueOf(accessibilitySetting.viewId().toString()), accessibilitySetting, toaster));
        }

        // The guide format entry requires both ACCESSIBILITY_SETTINGS and SIMPLIFIED_EPG. Its
        // callback is given as is, without a TvSettingNavigationCallback around it, so it does not
        // consult the shared tracker.
        if(sessionConfiguration.allFeaturesEnabled(ACCESSIBILITY_SETTINGS, SIMPLIFIED_EPG))
        {
            settings.add(new TvSettingGuideFormat(applicationPreferences, new Executable.Callback<TvSetting>()
            {
                @Override
                public void onExecute(TvSetting setting)
                {

                    navService.navigateToSubsection(
                            NavigationSection.SUB_SECTION_CONTROLLER,
                            controllerFactory.newTvGuideFormatController(),
                            NavigationService.Transition.ANIMATED
                    );
                }
            }));
        }

        // Picture-in-picture needs all three conditions: the feature is enabled, the PiP
        // controller reports that it has settings for this configuration, and the device name is
        // absent from the preference-held block list.
        if(sessionConfiguration.isFeatureEnabled(PICTURE_IN_PICTURE)
                && TvPictureInPictureSettingsController.hasSettings(sessionConfiguration)
                && !applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PIP_DEVICE_BLOCK_LIST).contains(deviceName))
        {
            settings.add(new TvSettingPictureInPicture(new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
            {
                @Override
                public void onExecute(TvSetting tvSetting)
                {
                    navService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                                                    controllerFactory.newTvPictureInPictureSettingsController(),
                                                    NavigationService.Transition.ANIMATED);
                }
            })));
        }

        // The decision to show surround sound is delegated to the setting class itself. The entry
        // gets the live observable of the enabled preference, so it can reflect changes without
        // waiting for a rebuild.
        if (TvSettingSurroundSound.shouldDisplaySetting(applicationPreferences, sessionConfiguration, deviceName))
        {
            settings.add(new TvSettingSurroundSound(applicationPreferences, applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED)));
        }

        // The streaming quality entry is added whatever the flags say. It pairs a navigation
        // callback with the maximum bitrate observable.
        settings.add(new TvSettingStreamingQuality(
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    @Override
                    public void onExecute(TvSetting value)
                    {
                        navService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                                                        controllerFactory.newTvStreamingQualityController(),
                                                        NavigationService.Transition.ANIMATED);
                    }
                }),
                maxBitrateStreamingQuality));

        // The player controls entry appears only with HIDE_OVERLAY_AFTER_FOR_TV. Which controller
        // it opens is decided at tap time.
        if (sessionConfiguration.isFeatureEnabled(HIDE_OVERLAY_AFTER_FOR_TV))
        {
            settings.add(new TvSettingPlayerControls(new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
            {
                @Override
                public void onExecute(TvSetting value)
                {
                    // The PLAYER_CONTROLS_CONFIGURABLE check reads the configuration captured when
                    // this group was built, not a fresh one. If it is on, the full player controls
                    // controller opens; otherwise the simpler hide-overlay delay controller opens.
                    navService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                                                    sessionConfiguration.isFeatureEnabled(PLAYER_CONTROLS_CONFIGURABLE) ?
                                                            controllerFactory.newTvPlayerControlsSettingsController() :
                                                            controllerFactory.newTvHideOverlayAfterDelaySettingsController(),
                                                    NavigationService.Transition.ANIMATED);
                }
            })));
        }

        groups.add(new TvSettingsGroupImpl().setTitle(SETTINGS_PLAYBACK_SECTION_TITLE.get()).setSettings(settings));
    }

    /**
     * Builds the Help group. Diagnostic, legal and licenses are always present, and get-help is
     * added only for non-guest accounts. So the group holds three entries for a guest and four
     * otherwise.
     */
    private void addHelpSettingsGroup(List<TvSettingsGroup> groups, SessionConfiguration sessionConfiguration)
    {
        final ControllerFactory controllerFactory = this.controllerFactory;
        final NavigationService navService = navigationService;
        final MetaUserInterfaceService service = metaUserInterfaceService;
        // Guest status comes from the master TV account in this configuration snapshot.
        final boolean isGuest = sessionConfiguration.getMasterTvAccount().isGuest();
        final List<TvSetting> settings = new ArrayList<>(3);
        if(!isGuest) {
            // Get-help and legal do not navigate. They show the controller's markdown in a
            // descriptive alert through DisplayDescriptiveAlertForMarkdownController. Each of
            // their markdown controllers is created once per rebuild, not once per tap.
            settings.add(new TvSettingImpl(
                    HELP_TAB_TITLE_GET_HELP.get(),
                    null,
                    TvSetting.Image.GET_HELP,
                    TvSetting.Image.RIGHT_ARROW,
                    null,
                    new DisplayDescriptiveAlertForMarkdownController(controllerFactory.newHelpController(), service, navigationTracker)
            ));
        }

        // Diagnostic and licenses navigate to a controller created on each tap, like the other
        // subsection entries.
        settings.add(new TvSettingImpl(
                HELP_TAB_TITLE_DIAGNOSTIC.get(),
                null,
                TvSetting.Image.DIAGNOSTIC,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    public void onExecute(TvSetting tvSetting)
                    {
                        navService.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                controllerFactory.newTvDiagnosticSettingsController(),
                                NavigationService.Transition.ANIMATED
                        );
                    }
                })
        ));
        settings.add(new TvSettingImpl(
                HELP_TAB_TITLE_LEGAL.get(),
                null,
                TvSetting.Image.LEGAL_PRIVACY,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new DisplayDescriptiveAlertForMarkdownController(controllerFactory.newLegalController(), service, navigationTracker)
        ));
        settings.add(new TvSettingImpl(
                HELP_TAB_TITLE_LICENSES.get(),
                null,
                TvSetting.Image.LICENSES,
                TvSetting.Image.RIGHT_ARROW,
                null,
                new TvSettingNavigationCallback(navigationTracker, new Executable.Callback<TvSetting>()
                {
                    public void onExecute(TvSetting tvSetting)
                    {
                        navService.navigateToSubsection(
                                NavigationSection.SUB_SECTION_CONTROLLER,
                                controllerFactory.newLicensesController(),
                                NavigationService.Transition.ANIMATED
                        );
                    }
                })
        ));

        groups.add(new TvSettingsGroupImpl().setTitle(HELP_SUBTITLE.get()).setSettings(settings));
    }

    /**
     * Builds a single-entry group with no title that holds only the logout setting. Since it
     * always has one setting, it is never removed as empty.
     */
    private void addLogoutSettingsGroup(List<TvSettingsGroup> groups, SessionConfiguration sessionConfiguration)
    {
        // This reads the observable field, not the parameter, so the LAUNCHER_LOGIN flag seen by
        // the logout setting stays live between rebuilds.
        final SCRATCHObservable<Boolean> launcherLoginEnabled = this.sessionConfiguration.compose(isFeatureEnabled(Feature.LAUNCHER_LOGIN));
        // In contrast, the merged TV account is a one-value snapshot taken from the configuration
        // used for this rebuild.
        SCRATCHObservable.SCRATCHSingle tvAccountObservable = SCRATCHObservables.just(sessionConfiguration.getMergedTvAccount());
        groups.add(new TvSettingsGroupImpl().setSettings(TiCollectionsUtils.<TvSetting>listOf(new TvSettingLogout(navigationService, metaUserInterfaceService, authenticationService, controllerFactory, tvAccountObservable, launcherLoginEnabled))));
    }

    /**
     * Static consumer for the combined emissions. It receives the controller as an argument
     * instead of capturing it, and it keeps the four source observables so it can pull each value
     * back out by key.
     */
    private static class OnSettingChange implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, TvRootSettingsController>
    {
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<List<MetaSwitch>> accessibilitySettingsObservable;
        private final SCRATCHObservable<Boolean> isLauncherSafeModeActivatedObservable;
        private final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable;

        private OnSettingChange(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                SCRATCHObservable<List<MetaSwitch>> accessibilitySettingsObservable,
                                SCRATCHObservable<Boolean> isLauncherSafeModeActivatedObservable,
                                SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable)
        {
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.accessibilitySettingsObservable = accessibilitySettingsObservable;
            this.isLauncherSafeModeActivatedObservable = isLauncherSafeModeActivatedObservable;
            this.defaultPINObservable = defaultPINObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager, TvRootSettingsController tvRootSettingsController)
        {
            // Each lookup is keyed by the observable instance that was appended to the builder.
            // That is why the constructor receives exactly the same references doAttach combined.
            final SessionConfiguration sessionConfiguration = latestValues.from(sessionConfigurationObservable);
            final List<MetaSwitch> accessibilitySettings = latestValues.from(accessibilitySettingsObservable);
            final Boolean isLauncherSafeModeActivated = latestValues.from(isLauncherSafeModeActivatedObservable);
            final SCRATCHOptional<String> defaultPIN = latestValues.from(defaultPINObservable);

            // A null safe mode value is treated as false, which turns the Boolean into the
            // primitive createSettingsGroups expects without risking a NullPointerException from
            // unboxing.
            tvRootSettingsController.createSettingsGroups(sessionConfiguration, accessibilitySettings, isLauncherSafeModeActivated != null && isLauncherSafeModeActivated, defaultPIN);
        }
    }

    /**
     * Callback that loads one markdown document and shows it as a descriptive alert. It keeps a
     * busy flag so that repeated taps while a load is in flight are ignored.
     */
    private static class DisplayDescriptiveAlertForMarkdownController implements Executable.Callback<TvSetting>
    {
        private final MarkdownController markdownController;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final TvSettingNavigationCallback.Tracker navigationTracker;
        /**
         * True from the moment a tap is accepted until the alert has been shown, or until the
         * tracker refuses navigation.
         */
        private final AtomicBoolean isProcessing = new AtomicBoolean(false);

        DisplayDescriptiveAlertForMarkdownController(MarkdownController markdownController, MetaUserInterfaceService alertFormFactoryFactory, TvSettingNavigationCallback.Tracker navigationTracker)
        {
            this.markdownController = markdownController;
            this.metaUserInterfaceService = alertFormFactoryFactory;
            this.navigationTracker = navigationTracker;
        }

        @Override
        public void onExecute(TvSetting setting)
        {
            // getAndSet makes the busy check and the claim a single atomic step. If two taps race,
            // only the first one proceeds.
            if (isProcessing.getAndSet(true)) return;
            // If the shared tracker forbids navigation, the busy flag is released before
            // returning. Otherwise this callback would stay locked even though nothing was
            // started.
            if (!navigationTracker.canNavigate())
            {
                isProcessing.set(false);
                return;
            }
            // Blocks navigation on the shared tracker for the default delay, so other entries that
            // use the same tracker also see navigation as disabled for that window.
            navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);


            // Local copies let the anonymous consumer use these values directly.
            final AtomicBoolean isProcessing = this.isProcessing;
            final MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
            // A fresh manager is created per accepted tap. It owns both the markdown controller's
            // attachment and the markdown subscription, so one cancel releases both.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            // The markdown controller is attached only for the duration of this load, and only
            // while it is attached does it produce the markdown observed below.
            subscriptionManager.add(markdownController.attach());
            // first() limits handling to a single markdown value, so at most one alert is shown
            // per accepted tap.
            markdownController.markdown()
                              .first()
                              .subscribe(subscriptionManager, new SCRATCHConsumer<String>()
                              {
                                  @Override
                                  public void accept(String markdown)
                                  {
                                      // Cancelling before the alert is displayed detaches the
                                      // markdown controller and ends the subscription, so nothing
                                      // from this load stays subscribed once the text has been
                                      // received.
                                      subscriptionManager.cancel();
                                      metaUserInterfaceService.displayDescriptiveAlert(new MetaDescriptiveAlertImpl.Builder()
                                                                                                   .message(markdown, MetaDescriptiveAlert.TextType.MARKDOWN)
                                                                                                   .build());
                                      // Releasing the flag only after the alert has been requested
                                      // means another tap is accepted only once this load has
                                      // finished.
                                      isProcessing.set(false);
                                  }
                              });
        }

    }
}
