/*
 * Builds an admin settings screen with three groups in a fixed order: environments, miscellaneous
 * test triggers, and "Configure the World", which lists one editable row per application
 * preference key. The first two groups are built once in the constructor. The third is filled in
 * by reloadConfigureTheWorld, which runs on each FILTER preference emission and after a custom key
 * is created through the CUSTOM_KEY preference. Network state updates rewrite the hint message. A
 * string override resolver backed by the same preferences loads existing overrides at construction
 * and registers the custom keys.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.core.locale.LocalizedStringOverrideResolverImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromBooleanPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromEnumPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromIntPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromStringPreferenceKey;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringOverrideResolver;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvAdminPanelSettingsController extends TvSettingsControllerImpl
{

    /**
     * The same group instance is reused: each reload replaces its settings and then republishes
     * settingsGroups, which holds this instance.
     */
    private final TvSettingsGroupImpl configureTheWorld;
    private final List<TvSettingsGroup> settingsGroups;
    private final NetworkStateService networkStateService;
    private final ApplicationPreferences applicationPreferences;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final LocalizedStringOverrideResolver localizedStringOverrideResolver;

    public TvAdminPanelSettingsController(NavigationService navigationService, AdminPanelService adminPanelService, final NetworkStateService networkStateService,
            final CoreInitializedEnvironment currentInitializedEnvironment, final ApplicationPreferences applicationPreferences, final MetaUserInterfaceService metaUserInterfaceService)
    {
        super(TvSettingsSection.ADMIN, CoreLocalizedStrings.DEBUG_SECTION_ADMIN_PANEL_TITLE.get(), TvSettingsController.Artwork.DEFAULT, navigationService);
        this.networkStateService = networkStateService;
        this.applicationPreferences = applicationPreferences;
        this.metaUserInterfaceService = metaUserInterfaceService;
        // The resolver uses the same preferences object, so overrides are stored alongside the
        // values the preference rows edit.
        this.localizedStringOverrideResolver = new LocalizedStringOverrideResolverImpl(applicationPreferences);

        this.localizedStringOverrideResolver.loadExistingStringsOverrides();

        this.configureTheWorld = new TvSettingsGroupImpl();
        this.configureTheWorld.setTitle("Configure the World");

        // List order is display order: environments, miscellaneous, then configure-the-world.
        this.settingsGroups = new ArrayList<TvSettingsGroup>(3);
        addTvEnvironmentSettings(this.settingsGroups, adminPanelService, currentInitializedEnvironment);
        addMiscellaneousSettings(this.settingsGroups, adminPanelService);
        // No settings are set on this group here; its rows are assigned by
        // reloadConfigureTheWorld.
        this.settingsGroups.add(this.configureTheWorld);
    }

    /**
     * Picks the setting class from the key's declared type and casts the key returned by getKey to
     * the matching key class. The boolean variant is the only one that takes no UI service. Any
     * other type throws UnexpectedEnumValueException.
     */
    private static TvSetting preferenceKeysSettingForKey(String key, final ApplicationPreferences applicationPreferences, MetaUserInterfaceService metaUserInterfaceService)
    {
        switch (FonseApplicationPreferenceKeys.getKeyType(key))
        {
            case INT:
                return new TvSettingFromIntPreferenceKey((IntegerApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(key), applicationPreferences, metaUserInterfaceService);
            case STRING:
                return new TvSettingFromStringPreferenceKey((StringApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(key), applicationPreferences, metaUserInterfaceService);
            case BOOLEAN:
                return new TvSettingFromBooleanPreferenceKey((BooleanApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(key), applicationPreferences);
            case ENUM:
                return new TvSettingFromEnumPreferenceKey((EnumApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(key), applicationPreferences, metaUserInterfaceService);
            default:
                throw new UnexpectedEnumValueException(FonseApplicationPreferenceKeys.getKeyType(key));
        }
    }

    private void addTvEnvironmentSettings(List<TvSettingsGroup> settingsGroups, final AdminPanelService adminPanelService, final CoreInitializedEnvironment currentInitializedEnvironment)
    {
        String currentEnvironment = adminPanelService.currentEnvironmentName();
        // Capacity covers every environment, but only those whose names start with "TV_" are
        // added.
        List<TvSetting> settings = new ArrayList<TvSetting>(Environment.values().length);
        for (Environment environment: Environment.values())
        {
            String envName = environment.name();
            if (envName.startsWith("TV_"))
            {
                // Selection compares the environment's key, not its enum name, with the current
                // environment name from the admin service.
                TvSetting.Image settingImage = environment.getKey().equals(currentEnvironment) ? TvSetting.Image.SELECTED : TvSetting.Image.NONE;
                // The row label is the beautified enum name, and selecting the row switches to
                // this environment.
                settings.add(new TvSettingImpl(EnvironmentUtils.beautifyEnvironmentName(envName), null, null, settingImage, null, new TvEnvironmentSettingCallback(currentInitializedEnvironment, adminPanelService, environment)));
            }
        }
        settingsGroups.add((new TvSettingsGroupImpl()).setTitle("Environments").setSettings(settings));
    }

    private void addMiscellaneousSettings(List<TvSettingsGroup> settingsGroups, final AdminPanelService adminPanelService)
    {
        List<TvSetting> settings = new ArrayList<TvSetting>(1);
        settings.add(new TvSettingImpl("Trigger Crash", null, TvSetting.Image.NONE, null, new TriggerTestCrash(adminPanelService)));
        settings.add(new TvSettingImpl("Trigger Non Fatal Error", null, TvSetting.Image.NONE, null, new TriggerTestNonFatalError(adminPanelService)));

        settingsGroups.add((new TvSettingsGroupImpl()).setTitle("Miscellaneous").setSettings(settings));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Each network state emission replaces the hint message.
        this.networkStateService.networkState().subscribe(subscriptionManager, this, new NetworkStateChangeDataCallback());
        // Each FILTER emission rebuilds configure-the-world with the emitted filter text.
        this.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.FILTER).subscribe(subscriptionManager, this,
                new ReloadConfigureTheWorld(this.applicationPreferences, this.metaUserInterfaceService));
        // Each CUSTOM_KEY emission is handed to createCustomKey.
        this.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.CUSTOM_KEY).subscribe(subscriptionManager, this, new CreateCustomKey());
    }

    private void createCustomKey(String customKey)
    {
        // The request preference is cleared before the key is created, so the stored value does
        // not remain set after handling.
        this.applicationPreferences.putString(FonseApplicationPreferenceKeys.CUSTOM_KEY, null);
        this.localizedStringOverrideResolver.createCustomKey(customKey);

        /*
         Reload the setting group with the current filter
         so the custom key shows up immediately
         */
        reloadConfigureTheWorld(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.FILTER),
                this.applicationPreferences, this.metaUserInterfaceService);
    }

    private void reloadConfigureTheWorld(String filter, final ApplicationPreferences applicationPreferences, MetaUserInterfaceService metaUserInterfaceService)
    {
        // A blank filter keeps every key. Keys starting with "!" are always kept. Other keys are
        // kept only if they contain the filter, ignoring case, so filter "abc" keeps "X_ABC_Y" but
        // drops "X_Y".
        boolean hasFilter = SCRATCHStringUtils.isNotBlank(filter);
        List<TvSetting> settings = new ArrayList<TvSetting>();
        for (String preferenceKey : FonseApplicationPreferenceKeys.getAllKeys())
        {
            boolean isCustomKey = preferenceKey.startsWith("!");
            if (hasFilter && !isCustomKey && StringUtils.doesNotContainIgnoreCase(preferenceKey, filter))
            {
                continue;
            }
            // Rows follow the order returned by getAllKeys, one row per kept key.
            settings.add(preferenceKeysSettingForKey(preferenceKey, applicationPreferences, metaUserInterfaceService));
        }
        this.configureTheWorld.setSettings(settings);

        // Republishes all three groups so the updated configure-the-world rows are shown.
        setSettingsGroups(this.settingsGroups);
    }

    /**
     * Static callback that forwards the emitted value to the controller passed in.
     */
    private static class CreateCustomKey implements SCRATCHConsumer2<String, TvAdminPanelSettingsController>
    {
        @Override
        public void accept(String customKey, TvAdminPanelSettingsController parameter)
        {
            parameter.createCustomKey(customKey);
        }
    }

    private static class NetworkStateChangeDataCallback implements SCRATCHConsumer2<NetworkState, TvAdminPanelSettingsController>
    {
        public void accept(NetworkState networkState, TvAdminPanelSettingsController controller)
        {
            // Hint format is "<network type name> on <network name>".
            controller.setHintMessage(networkState.getNetworkType().name() + " on " + networkState.getNetworkName());
        }
    }

    /**
     * Captures one environment per row so that row's action switches to it.
     */
    private static class TvEnvironmentSettingCallback implements Executable.Callback<TvSetting>
    {
        private final CoreInitializedEnvironment currentInitializedEnvironment;
        private final AdminPanelService adminPanelService;
        private final Environment environment;

        public TvEnvironmentSettingCallback(CoreInitializedEnvironment currentInitializedEnvironment, AdminPanelService adminPanelService, Environment environment)
        {
            this.currentInitializedEnvironment = currentInitializedEnvironment;
            this.adminPanelService = adminPanelService;
            this.environment = environment;
        }

        public void onExecute(TvSetting parameter)
        {
            // Session data is purged first, because the next call switches the environment and
            // restarts.
            this.currentInitializedEnvironment.purgeAllSessionData();
            this.adminPanelService.changeEnvironmentAndRestart(this.environment.getKey());
        }
    }

    /**
     * Row action that delegates to the admin service's test crash trigger; the selected setting is
     * ignored.
     */
    private static class TriggerTestCrash implements Executable.Callback<TvSetting>
    {
        private final AdminPanelService adminPanelService;

        public TriggerTestCrash(AdminPanelService adminPanelService)
        {
            this.adminPanelService = adminPanelService;
        }

        public void onExecute(TvSetting parameter)
        {
            this.adminPanelService.triggerTestCrash();
        }
    }

    /**
     * Row action that delegates to the admin service's non-fatal error trigger; the selected
     * setting is ignored.
     */
    private static class TriggerTestNonFatalError implements Executable.Callback<TvSetting>
    {
        private final AdminPanelService adminPanelService;

        public TriggerTestNonFatalError(AdminPanelService adminPanelService)
        {
            this.adminPanelService = adminPanelService;
        }

        public void onExecute(TvSetting parameter)
        {
            this.adminPanelService.triggerTestNonFatalError();
        }
    }

    /**
     * Carries the preferences and UI service so the static callback can rebuild the group on the
     * controller passed in with each filter value.
     */
    private static class ReloadConfigureTheWorld implements SCRATCHConsumer2<String, TvAdminPanelSettingsController>
    {
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;

        private ReloadConfigureTheWorld(ApplicationPreferences applicationPreferences, MetaUserInterfaceService metaUserInterfaceService)
        {
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public void accept(String filter, TvAdminPanelSettingsController controller)
        {
            controller.reloadConfigureTheWorld(filter, this.applicationPreferences, this.metaUserInterfaceService);
        }
    }
}
