/*
 * Lists the application's features and the fixed rules about each one. Each feature derives a
 * lowerCamelCase key from its name, which `getFeatureByKey` matches ignoring case. Three static
 * tables answer the per-feature queries: the opt-in set drives `isAvailableByDefault` and
 * `allAvailableByDefaultFeaturesExcept`, the guest lock set drives `isGuestHasAccess`, and the
 * main-feature map drives `getMainFeature`. A fourth table gives the values forced for merged
 * Mobile TV accounts. The tables are filled after all constants exist, so the constructor computes
 * only the key.
 */
package ca.evtara.fiberemote.ticore;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Features of the application that the server, the platform, the TV service and the preferences
 * turn on or off. Each one is known to the server and to preference keys by its key, the
 * lowerCamelCase form of its name (e.g. CAN_DOWNLOAD is "canDownload").
 */
public enum Feature implements SCRATCHKeyTypeWithValue<Feature>
{
    /**
     * Declaration order is the order of `values()`, so it sets the order of `allFeatures` and
     * `allAvailableByDefaultFeaturesExcept`, and the first match `getFeatureByKey` finds.
     */
    ACCESSIBILITY_ADD_HEADER_ITEMS_COUNT_TO_PANEL_ACCESSIBLE_DESCRIPTION,
    ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS,
    ACCESSIBILITY_SETTINGS,
    ALLOW_PAIRING,
    ALWAYS_SHOW_TOOLBAR_PANEL_TITLE,
    ANDROID_LAUNCHER_TV_CHANNEL_ENABLED,
    APPLICATION_STATE_REPORTING,
    APP_STARTUP_AUTO_TV_ACCOUNT_SELECT,
    ASSISTANT_SEARCH,
    ASSISTANT_SEARCH_CLOUD_RESULTS,
    ASSISTANT_SEARCH_LOCAL_RESULTS,
    ASSISTANT_SEARCH_TVOD_RESULTS,
    AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION,
    AVAILABILITY_FILTERING_ON_BY_DEFAULT,
    AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM,
    AVAILABILITY_FILTERING_USER_EDITABLE,
    BETA_BRANDED_ROW,
    BETA_UNIFIED_CAST_ICON,
    CAN_DISPLAY_DEVICE_NAME,
    CAN_DOWNLOAD,
    CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET,
    CAN_MAKE_ASSET_TRANSACTIONS,
    CAN_PAIR_WITH_A_RECEIVER,
    CAN_REDIRECT_TO_MY_BELL_MOBILE,
    CAN_SHOW_ADULT_CONTENT,
    CAN_USE_CARD2,
    CASTING_AIR_PLAY,
    CASTING_AVAILABLE_OUT_OF_HOME,
    CASTING_CHROMECAST,
    CASTING_CHROMECAST_USE_SDK_DIALOG_TO_STOP,
    CASTING_LIVE_AVAILABLE_OUT_OF_HOME,
    CASTING_RECEIVER,
    CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK,
    CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ON_CHROMECAST,
    CONTINUE_ENJOYING,
    COPY_TO_CLIPBOARD,
    CURRENT_DEVICE_PARENTAL_CONTROL,
    DEBUG_MODE,
    DEFAULT_FILTERS,
    DETAIL_PAGE,
    DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
    DOWNLOAD_AND_GO_NATIVE,
    DOWNLOAD_AND_GO_NPVR,
    DOWNLOAD_AND_GO_VOD,
    DOWNLOAD_AND_GO_VOD_ON_BOARDING,
    DYNAMIC_AD_INSERTION,
    EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
    EPG_CAN_OPEN_APP_CHANNEL,
    EPG_REDIRECTION_CHANNELS,
    EXTERNAL_STORAGE,
    EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
    FEATURED_APPS,
    FEATURED_APPS_IN_HOME_PAGE,
    GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
    HIDE_OVERLAY_AFTER_FOR_TV,
    HORIZONTAL_FLOW_PANEL_HEADER_LINK,
    HORIZONTAL_FLOW_PANEL_VIEW_ALL,
    IN_HOME_AVAILABILITY,
    LAUNCHER_KILL_SWITCH,
    LAUNCHER_LOGIN,
    LAUNCHER_NAVIGATION,
    LAUNCHER_SAFE_MODE,
    LIVE_4K,
    LIVE_PAUSE,
    LOGIN_BUP_NO_LINKED_TV_ACCOUNT_FOR_GUEST_TV_SERVICE_ERROR,
    LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED,
    MARQUEE_BANNER_ROW,
    MENU_SECTION_HELP,
    MENU_SECTION_NOTIFICATION,
    MENU_SECTION_PLATFORM_APPS,
    MENU_SECTION_SETTINGS,
    MENU_SECTION_WATCHLIST,
    MROA,
    NPVR,
    NPVR_60_DAYS,
    ON_DEMAND_FILTERING,
    ON_DEMAND_PANEL_WITH_VERTICAL_ITEM_LAYOUT,
    ON_SCREEN_PURCHASE,
    OPTIONS_CARDS_HIDE_FIRST_SECTION_TITLE_WHEN_SAME_AS_TITLE,
    PARENTAL_CONTROL,
    PAY_PER_VIEW,
    PICTURE_IN_PICTURE,
    PICTURE_IN_PICTURE_CLOSE_ON_INACTIVITY_WITHOUT_NOTIFICATION,
    PICTURE_IN_PICTURE_EXPAND_ON_EAS,
    PICTURE_IN_PICTURE_MAIN,
    PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS,
    PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS,
    PICTURE_IN_PICTURE_REDUCE_QUALITY,
    PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS,
    PICTURE_IN_PICTURE_TOAST,
    PICTURE_IN_PICTURE_USE_SPECIFIC_INACTIVITY_DELAY,
    PLAYBACK_ERROR_SUPPORT_BUTTON,
    PLAYBACK_SETTINGS,
    PLAYER_CONTROLS_CONFIGURABLE,
    PLAYER_DRM_REPROVISIONING,
    PLAYER_HIDE_OVERLAY_ON_PLAY,
    PLAYER_KEEP_OVERLAY_VISIBLE_WHEN_PAUSED,
    PPV_CHANNELS_PLAYABLE_ON_NSCREEN,
    PRE_ORDER,
    PRIVATE_VLAN_36,
    PROVIDE_DUMMY_SEARCH_RESULTS,
    PUSH_NOTIFICATIONS,
    PVR_4K,
    PVR_STORAGE_INFO,
    QUALITY_FILTERING,
    RATE_MY_APP,
    RECORDINGS,
    RECORDINGS_CONFLICTS_SHORT_RESOLUTION,
    RECORDINGS_PROMOTION,
    RECORDINGS_PVR_STORE_EPISODES_GRID_VIEW,
    RECORDINGS_PVR_STORE_NEW_GROUPING,
    RECORDINGS_PVR_STORE_SHORTCUT_NAVIGATION,
    RECORDING_SETTINGS_USE_OPTIONS_CARD,
    REGISTERED_DEVICES,
    REMINDERS,
    REMOTE_CONTROL_CHANNEL_DIALING,
    REMOVE_CONTINUE_ENJOYING_ITEMS,
    RENTALS,
    RETAIL_DEMO,
    SAVED_CHANNEL_FAVORITES,
    SCREENSAVER,
    SEARCH_MULTIPLE_PAGES,
    SEND_LOGS_BUTTON,
    SETTINGS,
    SETTINGS_ACCOUNT,
    SETTINGS_ACCOUNT_MANAGE_DEVICES,
    SETTINGS_ACCOUNT_TV_ACCOUNT,
    SETTINGS_ACCOUNT_VISIT,
    SETTINGS_CRAVE_REMOTE_BUTTON,
    SETTINGS_DEVICES,
    SETTINGS_DIAGNOSTIC,
    SETTINGS_HISTORY,
    SETTINGS_IGNORE_STREAMING_QUALITY,
    SETTINGS_LEGAL,
    SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
    SETTINGS_LOGOUT,
    SETTINGS_MERLIN_REMOTE_SETUP,
    SETTINGS_MOBILE_TV,
    SETTINGS_MY_PREFERENCES,
    SETTINGS_OS,
    SETTINGS_OS_ADVANCED,
    SETTINGS_OS_VOLUME,
    SETTINGS_PAIRING,
    SETTINGS_PROGRAMMING,
    SETTINGS_SUPPORT,
    SETTINGS_UNIVERSAL_REMOTE_SETUP,
    SETTINGS_VIDEO_QUALITY,
    SHAPE_API_GUARD,
    SHOW_SEARCH_PANELS_WITH_SLOW_PERFORMANCE,
    SHOW_TITLE_FOR_VFLOW_PANEL_DETAIL_PAGE,
    SIMPLIFIED_EPG,
    SUBSCRIBED_FILTERING,
    SURROUND_SOUND,
    SVOD_4K,
    TARGETED_CUSTOMER_MESSAGING,
    TEST_FEATURE_3,
    TIMESHIFT,
    TRANSACTIONAL_ASSETS_IN_HOME_PAGE,
    TVOD_4K,
    TVOD_PLAYABLE,
    TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
    USER_BASED_RECOMMENDATIONS,
    USER_HAS_UNLIMITED_INTERNET,
    VLAN36,
    VOD_FAVORITE,
    VOD_FAVORITES,
    VOD_GET_RENTALS,
    VOD_RENTALS,
    WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
    WATCH_CONTENT,
    WATCH_ON_SECTION_DESCRIPTION,
    WATCH_ON_SECTION_FAVORITES,
    WATCH_ON_SECTION_ON_NOW,
    WATCH_ON_SECTION_RECENT_CHANNELS,
    WATCH_ON_SECTION_TRENDING,
    WATCH_WHILE_RECORDING,
    ZERO_RATING;

    /**
     * Set once the session configuration is known; read where the rights of an asset are parsed,
     * which has no access to the session.
     */
    public static boolean isTVODPlayableFeatureEnabled = false;

    /**
     * A single zero-length array shared by every call to `noFeatures`.
     */
    private static final Feature[] NO_FEATURES = new Feature[0];

    /**
     * Features that a TV service has only when it asks for them; every other feature is part of
     * the default set.
     */
    private static final Set<Feature> OPT_IN_FEATURES = EnumSet.of(
            BETA_BRANDED_ROW,
            BETA_UNIFIED_CAST_ICON,
            DEBUG_MODE,
            MROA,
            NPVR_60_DAYS,
            PRIVATE_VLAN_36,
            PROVIDE_DUMMY_SEARCH_RESULTS,
            RETAIL_DEMO,
            SHAPE_API_GUARD,
            TEST_FEATURE_3,
            TVOD_PLAYABLE);

    /**
     * Features that guest accounts (free access without a subscription) never get.
     */
    private static final Set<Feature> LOCKED_FOR_GUESTS = EnumSet.of(
            CAN_MAKE_ASSET_TRANSACTIONS,
            PAY_PER_VIEW,
            PRE_ORDER,
            RENTALS,
            VOD_RENTALS,
            VOD_GET_RENTALS,
            ON_SCREEN_PURCHASE,
            RECORDINGS,
            NPVR,
            CAN_DOWNLOAD,
            SAVED_CHANNEL_FAVORITES,
            VOD_FAVORITES,
            VOD_FAVORITE,
            CAN_PAIR_WITH_A_RECEIVER,
            SETTINGS_PAIRING,
            SETTINGS_ACCOUNT_TV_ACCOUNT,
            SETTINGS_ACCOUNT_MANAGE_DEVICES,
            CONTINUE_ENJOYING,
            USER_BASED_RECOMMENDATIONS,
            SETTINGS_HISTORY);

    /**
     * Features that are turned off whenever their main feature is off.
     */
    private static final Map<Feature, Feature> MAIN_FEATURES = new EnumMap<>(Feature.class);

    /**
     * Values forced on a feature when a Mobile TV account is merged with the master account.
     */
    private static final Map<Feature, Boolean> MERGED_EXPERIENCE_OVERRIDES = new EnumMap<>(Feature.class);

    /**
     * This block runs after every constant has been built. None of the main features below is
     * itself a key in the map, so each dependency is one step long. If a feature were put twice,
     * the last put would win.
     */
    static
    {
        MAIN_FEATURES.put(ASSISTANT_SEARCH_CLOUD_RESULTS, ASSISTANT_SEARCH);
        MAIN_FEATURES.put(ASSISTANT_SEARCH_LOCAL_RESULTS, ASSISTANT_SEARCH);
        MAIN_FEATURES.put(ASSISTANT_SEARCH_TVOD_RESULTS, ASSISTANT_SEARCH);
        MAIN_FEATURES.put(DOWNLOAD_AND_GO_NATIVE, CAN_DOWNLOAD);
        MAIN_FEATURES.put(DOWNLOAD_AND_GO_NPVR, CAN_DOWNLOAD);
        MAIN_FEATURES.put(DOWNLOAD_AND_GO_VOD, CAN_DOWNLOAD);
        MAIN_FEATURES.put(DOWNLOAD_AND_GO_VOD_ON_BOARDING, CAN_DOWNLOAD);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_CLOSE_ON_INACTIVITY_WITHOUT_NOTIFICATION, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_EXPAND_ON_EAS, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_REDUCE_QUALITY, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_TOAST, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(PICTURE_IN_PICTURE_USE_SPECIFIC_INACTIVITY_DELAY, PICTURE_IN_PICTURE);
        MAIN_FEATURES.put(RECORDINGS_CONFLICTS_SHORT_RESOLUTION, RECORDINGS);
        MAIN_FEATURES.put(RECORDINGS_PROMOTION, RECORDINGS);
        MAIN_FEATURES.put(RECORDINGS_PVR_STORE_EPISODES_GRID_VIEW, RECORDINGS);
        MAIN_FEATURES.put(RECORDINGS_PVR_STORE_NEW_GROUPING, RECORDINGS);
        MAIN_FEATURES.put(RECORDINGS_PVR_STORE_SHORTCUT_NAVIGATION, RECORDINGS);
        MAIN_FEATURES.put(SETTINGS_ACCOUNT_MANAGE_DEVICES, SETTINGS_ACCOUNT);
        MAIN_FEATURES.put(SETTINGS_ACCOUNT_TV_ACCOUNT, SETTINGS_ACCOUNT);
        MAIN_FEATURES.put(SETTINGS_ACCOUNT_VISIT, SETTINGS_ACCOUNT);
        MAIN_FEATURES.put(SETTINGS_OS_ADVANCED, SETTINGS_OS);
        MAIN_FEATURES.put(SETTINGS_OS_VOLUME, SETTINGS_OS);
        MAIN_FEATURES.put(CASTING_CHROMECAST_USE_SDK_DIALOG_TO_STOP, CASTING_CHROMECAST);
        MAIN_FEATURES.put(CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ON_CHROMECAST, CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK);
        MAIN_FEATURES.put(CASTING_LIVE_AVAILABLE_OUT_OF_HOME, CASTING_AVAILABLE_OUT_OF_HOME);
        // `NPVR_60_DAYS` is also opt-in, so it is absent from the default set and depends on
        // `NPVR` besides.
        MAIN_FEATURES.put(NPVR_60_DAYS, NPVR);
        MAIN_FEATURES.put(FEATURED_APPS_IN_HOME_PAGE, FEATURED_APPS);
        MAIN_FEATURES.put(VOD_GET_RENTALS, VOD_RENTALS);
        MAIN_FEATURES.put(PVR_4K, RECORDINGS);
        MAIN_FEATURES.put(PVR_STORAGE_INFO, RECORDINGS);
        MAIN_FEATURES.put(REMOVE_CONTINUE_ENJOYING_ITEMS, CONTINUE_ENJOYING);
        MAIN_FEATURES.put(ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS, ACCESSIBILITY_SETTINGS);
        // Only these two features have an override, and both are forced on;
        // `mergedExperienceOverride` returns null for every other feature.
        MERGED_EXPERIENCE_OVERRIDES.put(ZERO_RATING, Boolean.TRUE);
        MERGED_EXPERIENCE_OVERRIDES.put(SETTINGS_MOBILE_TV, Boolean.TRUE);
    }

    /**
     * Computed once per constant in the constructor and returned by `getKey`.
     */
    private final String key;

    Feature()
    {
        // Enum constants are built before the static fields below, so the constructor may only
        // call `toKey`, which reads no static state.
        this.key = toKey(name());
    }

    /**
     * Each underscore is dropped and makes the next character uppercase; every other character is
     * lowercased. For example, `NPVR_60_DAYS` gives "npvr60Days": "npvr", then '6' unchanged by
     * uppercasing, then '0', then "Days".
     */
    private static String toKey(String name)
    {
        StringBuilder key = new StringBuilder(name.length());
        boolean upperNext = false;
        for (char c : name.toCharArray())
        {
            if (c == '_')
            {
                upperNext = true;
            }
            else
            {
                // Digits pass through both case changes unchanged, so `PRIVATE_VLAN_36` gives
                // "privateVlan36".
                key.append(upperNext ? Character.toUpperCase(c) : Character.toLowerCase(c));
                upperNext = false;
            }
        }
        return key.toString();
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public Feature getValue()
    {
        // The feature is its own value for the key-with-value contract.
        return this;
    }

    /**
     * @return the feature this one depends on, or null when it stands alone
     */
    public Feature getMainFeature()
    {
        // Reads the map filled in the static block. For example, `PVR_4K` gives `RECORDINGS`, and
        // `RECORDINGS` gives null.
        return MAIN_FEATURES.get(this);
    }

    public boolean isGuestHasAccess()
    {
        // Only the lock set is checked, so `NPVR` reports false while `NPVR_60_DAYS`, which
        // depends on it, reports true.
        return !LOCKED_FOR_GUESTS.contains(this);
    }

    /**
     * @return the value forced when a Mobile TV account is part of the merged accounts, or null
     *         when such accounts don't change it
     */
    public Boolean mergedExperienceOverride()
    {
        // Gives `TRUE` for `ZERO_RATING` and `SETTINGS_MOBILE_TV`, and null otherwise.
        return MERGED_EXPERIENCE_OVERRIDES.get(this);
    }

    public boolean isAvailableByDefault()
    {
        // True for every feature outside the opt-in set; for example, `DEBUG_MODE` gives false.
        return !OPT_IN_FEATURES.contains(this);
    }

    /**
     * @return the feature with this key (case ignored), or null if none has it
     */
    public static Feature getFeatureByKey(String key)
    {
        if (key == null)
        {
            return null;
        }
        // A linear scan comparing case-insensitively, so "CANDOWNLOAD" also finds `CAN_DOWNLOAD`.
        for (Feature feature : values())
        {
            if (feature.key.equalsIgnoreCase(key))
            {
                return feature;
            }
        }
        return null;
    }

    public static Feature[] allFeatures()
    {
        // `values()` returns a new array on each call, so callers may change it without affecting
        // other callers.
        return values();
    }

    public static Feature[] noFeatures()
    {
        return NO_FEATURES;
    }

    /**
     * @return every feature of the default set, less the given ones
     */
    public static Feature[] allAvailableByDefaultFeaturesExcept(Feature... excludedFeatures)
    {
        // Exclusion uses list containment, so duplicates in the arguments are harmless and no
        // arguments exclude nothing. Excluding an opt-in feature such as `DEBUG_MODE` changes
        // nothing, since it is already left out. The result keeps declaration order.
        List<Feature> excluded = Arrays.asList(excludedFeatures);
        List<Feature> result = new ArrayList<>();
        for (Feature feature : values())
        {
            if (feature.isAvailableByDefault() && !excluded.contains(feature))
            {
                result.add(feature);
            }
        }
        return result.toArray(new Feature[0]);
    }
}
