/*
 * Admin settings screen that loads a preference XML, wires buttons for test crashes, routes, logs,
 * file-system debugging and device info, and copies selected Android shared preferences into the
 * core application preferences. onCreate must inject dependencies before anything reads them, and
 * must load the XML before any findPreference call. Changes flow two ways:
 * onSharedPreferenceChanged copies edited values into the core store and then calls updateUi to
 * redraw controls from stored values, while the FILTER and CUSTOM_KEY observers rebuild the
 * generated configuration list on the UI thread. Subscriptions live from onCreate to onDestroy,
 * and the shared-preference listener only between onResume and onPause.
 */
package ca.evtara.fiberemote.admin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.InputType;
import android.util.CrashlyticsLog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.core.locale.LocalizedStringOverrideResolverImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.download.DownloadForegroundService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.evtara.fiberemote.internal.BasePreferenceFragment;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringOverrideResolver;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AdminConfigurationFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Filled by setupComponent during onCreate; each injected field is null until then, so nothing
     * may read them earlier.
     */
    @Inject
    CoreInitializedEnvironment coreEnvironment;

    @Inject
    ApplicationPreferences coreApplicationPreferences;

    @Inject
    AdminPanelService adminPanelService;

    @Inject
    AndroidApplicationPreferencesManager androidApplicationPreferencesManager;

    /**
     * Built in onCreate over the core preferences; it loads existing string overrides and creates
     * custom keys.
     */
    private LocalizedStringOverrideResolver localizedStringOverrideResolver;
    /**
     * Holds the FILTER and CUSTOM_KEY subscriptions from onCreate until onDestroy cancels them.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the resolver construction and updateUi below read the
        // injected fields.
        setupComponent(((BaseFragmentActivity) getActivity()).getComponent().fragmentComponentBuilder().build());
        // The XML must be loaded before any findPreference call, or those lookups return null and
        // the listener setup below fails.
        addPreferencesFromResource(R.xml.admin_configuration);

        // Constructed only after injection, since it needs coreApplicationPreferences.
        localizedStringOverrideResolver = new LocalizedStringOverrideResolverImpl(coreApplicationPreferences);
        loadStringsOverrides();

        // update display of controls based on current preference's values
        updateUi(getPreferenceScreen().getSharedPreferences());

        // Each click listener returns true to mark the click as handled.
        findPreference("pref_key_crash_button").setOnPreferenceClickListener(preference -> {
            adminPanelService.triggerTestCrash();
            return true;
        });
        findPreference("pref_key_non_fatal_error_button").setOnPreferenceClickListener(preference -> {
            adminPanelService.triggerTestNonFatalError();
            return true;
        });
        // Navigation is delegated to the host activity, so this fragment must be hosted by
        // AdminConfigurationActivity or the cast throws ClassCastException.
        findPreference("pref_key_routes").setOnPreferenceClickListener(preference -> {
            ((AdminConfigurationActivity) getActivity()).gotoRoutes();
            return true;
        });
        findPreference("pref_key_show_device_info").setOnPreferenceClickListener(preference -> {
            showDeviceInfoMessage();
            return true;
        });
        findPreference("pref_key_file_system_debug").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), FileSystemDebugActivity.class);
            startActivity(intent);
            return true;
        });
        findPreference("pref_key_logs").setOnPreferenceClickListener(preference -> {
            ((AdminConfigurationActivity) getActivity()).gotoLogs();
            return true;
        });
        // Turning the switch on starts the download foreground service; turning it off starts
        // nothing here. Returning true lets the switch keep its new value.
        findPreference("pref_key_download").setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue)
            {
                // ContextCompat calls startForegroundService on API 26 and up and startService
                // below it.
                ContextCompat.startForegroundService(getActivity(), new Intent(getActivity(), DownloadForegroundService.class));
            }
            return true;
        });

        subscriptionManager = new SCRATCHSubscriptionManager();
        // Preference views may only be changed on the UI thread, so each FILTER value is delivered
        // there before it regenerates the configuration list.
        coreApplicationPreferences.observableValue(FonseApplicationPreferenceKeys.FILTER).observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, this::buildConfigurationPreference);
        coreApplicationPreferences.observableValue(FonseApplicationPreferenceKeys.CUSTOM_KEY).observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, this::createCustomKey);
    }

    /**
     * Creates a string override key named keyName, then consumes the request by resetting
     * CUSTOM_KEY to null, and rebuilds the list so the new key appears.
     */
    private void createCustomKey(String keyName) {
        // Null or blank names, including the null written back on the next line, are ignored.
        if (!SCRATCHStringUtils.isNotBlank(keyName)) {
            return;
        }
        coreApplicationPreferences.putString(FonseApplicationPreferenceKeys.CUSTOM_KEY, null);
        localizedStringOverrideResolver.createCustomKey(keyName);
        // Rebuilds with the stored filter rather than a cleared one, so the current filter stays
        // applied.
        buildConfigurationPreference(coreApplicationPreferences.getString(FonseApplicationPreferenceKeys.FILTER));
    }

    private void loadStringsOverrides() {
        localizedStringOverrideResolver.loadExistingStringsOverrides();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends both preference subscriptions so they stop calling back into this fragment after it
        // is destroyed.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // With a retained instance, onCreate and onDestroy run once across activity recreation, so
        // the subscriptions made in onCreate are not duplicated.
        setRetainInstance(true);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        // Fills this fragment's @Inject fields from the activity's component.
        fragmentComponent.inject(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Listen for preference changes while visible
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        // Stop listening for preference changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (getResources().getString(R.string.PREF_KEY_ENVIRONMENT).equals(key))
        {
            // the environment changed, purge the session data so nothing of the previous environment remains
            coreEnvironment.purgeAllSessionData();
        }

        if (getResources().getString(R.string.PREF_KEY_EPG_REFRESH_TIMER).equals(key))
        {
            // Reads the edited text from the preference itself rather than from sharedPreferences.
            EditTextPreference editTextPref = (EditTextPreference) findPreference(getResources().getString(R.string.PREF_KEY_EPG_REFRESH_TIMER));
            // Empty or non-numeric text keeps the current core value.
            coreApplicationPreferences.putInt(FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS,
                    IntParser.strToIntWithDefault(editTextPref.getText(), coreApplicationPreferences.getInt(FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS)));
        }

        if ("pref_key_load_fake_recordings".equals(key))
        {
            // Defaults to true, the same default updateUi uses; the two places must agree.
            boolean fakeRecordingsEnabled = sharedPreferences.getBoolean("pref_key_load_fake_recordings", true);
            coreApplicationPreferences.putBoolean(FonseApplicationPreferenceKeys.MOCKDATA_PVR_RECORDING_FAKE_ENABLED, fakeRecordingsEnabled);
        }

        updateUi(sharedPreferences);
    }

    /**
     * Redraws the environment list, EPG timer, fake-recordings switch and network-type switch from
     * stored values; called from onCreate and after each shared-preference change.
     */
    private void updateUi(SharedPreferences sharedPreferences)
    {
        String environmentPrefKey = getResources().getString(R.string.PREF_KEY_ENVIRONMENT);
        String epgRefreshTimerPrefKey = getResources().getString(R.string.PREF_KEY_EPG_REFRESH_TIMER);
        String networkKey = getResources().getString(R.string.PREF_KEY_SHOW_NETWORK_TYPE);

        ListPreference environmentListPref = (ListPreference) findPreference(environmentPrefKey);
        // Entries and entry values come from the same array in the same order, so index i of each
        // names the same environment.
        String[] environments = getEnvironmentKeys();
        String[] readbleEnvironments = getHumanReadableEnvironmentKeys(environments);
        // The selected value comes from the Android preferences manager, not from the list
        // preference's own stored value.
        String lastEnvironment = androidApplicationPreferencesManager.getEnvironment();
        environmentListPref.setEntries(readbleEnvironments);
        environmentListPref.setEntryValues(environments);
        environmentListPref.setValue(lastEnvironment);
        environmentListPref.setSummary(EnvironmentUtils.beautifyEnvironmentName(lastEnvironment));

        // The text field mirrors the core value, so the core store decides what the timer field
        // shows.
        String epgRefreshTimerCore = Integer.toString(coreApplicationPreferences.getInt(FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS));
        EditTextPreference epgRefreshTimerPref = (EditTextPreference) findPreference(epgRefreshTimerPrefKey);
        epgRefreshTimerPref.setText(epgRefreshTimerCore);
        epgRefreshTimerPref.setSummary("Current value (seconds): " + epgRefreshTimerCore);

        SwitchPreference useFakeRecordingsPref = (SwitchPreference) findPreference("pref_key_load_fake_recordings");
        useFakeRecordingsPref.setChecked(sharedPreferences.getBoolean("pref_key_load_fake_recordings", true));

        SwitchPreference showNetworkType = (SwitchPreference) findPreference(networkKey);
        // An unset network-type preference shows as off.
        showNetworkType.setChecked(sharedPreferences.getBoolean(networkKey, false));
    }

    /**
     * Returns the keys of Environment constants that start with "MOBILE_", in declaration order;
     * the array is empty when none match.
     */
    private static String[] getEnvironmentKeys()
    {
        List<String> environmentKeys = new ArrayList<>();
        for (Environment env : Environment.values())
        {
            if (env.getKey().startsWith("MOBILE_"))
            {
                environmentKeys.add(env.getKey());
            }
        }

        return environmentKeys.toArray(new String[environmentKeys.size()]);
    }

    /**
     * Maps each key through beautifyEnvironmentName, keeping length and order so the result lines
     * up index by index with the input.
     */
    private static String[] getHumanReadableEnvironmentKeys(String[] environmentKeys)
    {
        List<String> environmentReadableKeys = new ArrayList<>();
        for (String env : environmentKeys)
        {
            environmentReadableKeys.add(EnvironmentUtils.beautifyEnvironmentName(env));
        }

        return environmentReadableKeys.toArray(new String[environmentReadableKeys.size()]);
    }

    /**
     * Builds a five-line text with the tablet flag, screen size in dp and density, and writes it
     * to the log at DEBUG level.
     */
    private void showDeviceInfoMessage()
    {
        // get the screen metrics
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Pixel sizes come from the default display, while density comes from the resources'
        // display metrics.
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        int densityDPI = getResources().getDisplayMetrics().densityDpi;
        // Size in dp is pixels divided by density; e.g. 1080 px at density 2.625 gives about
        // 411.43 dp.
        float heightDP = outMetrics.heightPixels / density;
        float widthDP = outMetrics.widthPixels / density;

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        final String message = "isTablet=" + isTablet + '\n' + "screenHeightDP=" + heightDP + '\n' + "screenWidthDP=" + widthDP + '\n'
                + "screenDensity=" + density + '\n' + "screenDensityDPI=" + densityDPI;
        CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, getClass(), message);
    }

    /**
     * Rebuilds the editable list of application preferences, keeping only the keys matching the filter.
     *
     * @param filter text the key names must contain; blank shows all keys
     */
    private void buildConfigurationPreference(String filter)
    {
        // Search for the preference screen
        PreferenceScreen configurationScreen = (PreferenceScreen) getPreferenceScreen().findPreference("pref_key_configuration");
        // Clears the generated entries first so each call replaces the list instead of appending
        // to it.
        configurationScreen.removeAll();

        List<String> keys = FonseApplicationPreferenceKeys.getAllKeys();

        // When isNotBlank(filter) is false, every key is shown.
        boolean shouldFilter = SCRATCHStringUtils.isNotBlank(filter);

        for (final String currentKeyName : keys)
        {
            // Keys starting with "!" stay visible whatever the filter.
            boolean keyIsCustom = currentKeyName.startsWith("!");

            /*
             * Only display the preference if the filter is not set or the key
             * contains the filter string or the key starts with "!"
             */
            if (!shouldFilter || keyIsCustom || !StringUtils.doesNotContainIgnoreCase(currentKeyName, filter))
            {
                // The key type picks the widget that is built; types without a case below get no
                // entry.
                switch (FonseApplicationPreferenceKeys.getKeyType(currentKeyName))
                {
                    case INT:
                        // Create an IntegerApplicationPreferenceKey with the current key
                        final IntegerApplicationPreferenceKey keyInt = (IntegerApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(currentKeyName);
                        // The current value becomes both the summary and the dialog's starting
                        // text.
                        final int valueInt = coreApplicationPreferences.getInt(keyInt);
                        EditTextPreference editTextPreferenceInt = new EditTextPreference(getActivity());
                        editTextPreferenceInt.setTitle(currentKeyName);
                        editTextPreferenceInt.setSummary(String.valueOf(valueInt));
                        editTextPreferenceInt.setDefaultValue(String.valueOf(valueInt));
                        final EditText editText = editTextPreferenceInt.getEditText();
                        // setRawInputType only selects the numeric keyboard and does not filter
                        // typed text, so the listener still has to parse it.
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

                        // setSingleLineTitle exists from API 26, hence the guard; turning it off
                        // lets long key names wrap.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                        {
                            editTextPreferenceInt.setSingleLineTitle(false);
                        }

                        editTextPreferenceInt.setOnPreferenceChangeListener((preference, newValue) -> {
                            // Unparsable text falls back to the key's own default, not the current
                            // value; e.g. empty text for a key with default 30 stores 30.
                            int newValueInt = IntParser.strToIntWithDefault(String.valueOf(newValue), keyInt.getDefaultValue());
                            String stringNewValueInt = String.valueOf(newValueInt);
                            // Summary and default are updated from the parsed number, so the row
                            // shows what was stored rather than the raw input.
                            editTextPreferenceInt.setSummary(stringNewValueInt);
                            editTextPreferenceInt.setDefaultValue(stringNewValueInt);
                            coreApplicationPreferences.putInt(keyInt, newValueInt);
                            return true;
                        });

                        configurationScreen.addPreference(editTextPreferenceInt);
                        break;
                    case BOOLEAN:
                        // Create an BooleanApplicationPreferenceKey with the current key
                        final BooleanApplicationPreferenceKey keyBool = (BooleanApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(currentKeyName);
                        final boolean valueBool = coreApplicationPreferences.getBoolean(keyBool);
                        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(getActivity());
                        checkBoxPreference.setTitle(currentKeyName);
                        checkBoxPreference.setChecked(valueBool);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                        {
                            checkBoxPreference.setSingleLineTitle(false);
                        }

                        checkBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                            // The cast expects a CheckBoxPreference to pass its new state as a
                            // Boolean.
                            boolean newValueBool = (Boolean) newValue;
                            coreApplicationPreferences.putBoolean(keyBool, newValueBool);
                            return true;
                        });

                        configurationScreen.addPreference(checkBoxPreference);
                        break;
                    case STRING:
                        // Create an StringApplicationPreferenceKey with the current key
                        final StringApplicationPreferenceKey keyString = (StringApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(currentKeyName);
                        final String valueString = coreApplicationPreferences.getString(keyString);
                        EditTextPreference editTextPreferenceString = new EditTextPreference(getActivity());
                        editTextPreferenceString.setTitle(currentKeyName);
                        editTextPreferenceString.setSummary(valueString);
                        editTextPreferenceString.setDefaultValue(valueString);
                        final EditText editTextString = editTextPreferenceString.getEditText();
                        editTextString.setRawInputType(InputType.TYPE_CLASS_TEXT);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                        {
                            editTextPreferenceString.setSingleLineTitle(false);
                        }

                        editTextPreferenceString.setOnPreferenceChangeListener((preference, newValue) -> {
                            String newValueString = String.valueOf(newValue);
                            editTextPreferenceString.setSummary(newValueString);
                            editTextPreferenceString.setDefaultValue(newValueString);
                            coreApplicationPreferences.putString(keyString, newValueString);

                            // For keys starting with "string.", the LocalizedStringsResolver cache
                            // is cleared so later lookups read the new value rather than a cached
                            // one.
                            if (keyString.getKey().startsWith("string."))
                            {
                                LocalizedStringsResolver.clearCachedValues();
                            }

                            return true;
                        });

                        configurationScreen.addPreference(editTextPreferenceString);
                        break;

                    case ENUM:
                        // Create an EnumApplicationPreferenceKey with the current key
                        final EnumApplicationPreferenceKey keyEnum = (EnumApplicationPreferenceKey) FonseApplicationPreferenceKeys.getKey(currentKeyName);
                        // Enum keys are read and written as plain strings through a string key of
                        // the same name; its default is the enum default as text, or "" when
                        // toStringOrDefault falls back.
                        final StringApplicationPreferenceKey keyStringEnum = new StringApplicationPreferenceKeyImpl(keyEnum.getKey(),
                                                                                                                    StringUtils.toStringOrDefault(keyEnum.getDefaultValue(), ""));
                        final String enumValueString = coreApplicationPreferences.getString(keyStringEnum);
                        // Constant names serve as both labels and stored values, in the order
                        // getEnumValues returns them.
                        Enum[] enums = keyEnum.getEnumValues();
                        CharSequence[] values = new CharSequence[enums.length];
                        int index = 0;
                        for (Enum enumValue : enums)
                        {
                            values[index++] = enumValue.name();
                        }
                        ListPreference listPreference = new ListPreference(getActivity());
                        listPreference.setTitle(currentKeyName);
                        listPreference.setSummary(enumValueString);
                        listPreference.setDefaultValue(enumValueString);
                        listPreference.setEntries(values);
                        listPreference.setEntryValues(values);

                        listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                            String newValueString = String.valueOf(newValue);
                            listPreference.setSummary(newValueString);
                            listPreference.setDefaultValue(newValueString);
                            // Stores the chosen constant name through the same string key used for
                            // reading.
                            coreApplicationPreferences.putString(keyStringEnum, newValueString);
                            return true;
                        });

                        configurationScreen.addPreference(listPreference);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
