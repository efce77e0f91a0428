/*
 * Gives each of three platforms a fixed set of blocked features and answers feature queries from
 * that set: a feature is enabled exactly when it is absent from the platform's set. Each
 * constant's constructor runs that constant's configure() override once, when the enum is first
 * initialized, to fill blockedFeatures. The set can later be edited through addBlockedFeature and
 * removeBlockedFeature, and every query reads it directly, so an edit takes effect on the next
 * call. The multi-feature queries hand off to FeaturesConfiguration.Helper, featureStatus wraps a
 * single answer with the platform name as its reason, and getAvailableFeatures filters the full
 * feature list. A static field records which constant the running app has chosen, and it stays
 * null until setCurrentPlatform is called.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.FeatureStatusProcessorResponse;
import ca.evtara.fiberemote.core.authentication.impl.FeatureStatusProcessorResponseImpl;
import ca.evtara.fiberemote.ticore.Feature;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/*
 This class flags feature availability depending on the capabilities of the platform. For example,
 the mobile platform doesn't need the remote control dialing feature.
 */
public enum CorePlatform implements FeaturesConfiguration
{
    /**
     * MOBILE blocks, among others, remote channel dialing, timeshift and pay-per-view, but it
     * leaves PICTURE_IN_PICTURE and CAN_DOWNLOAD enabled because neither is added here.
     */
    MOBILE
            {
                // This override runs from the shared constructor, so blockedFeatures is already an
                // empty HashSet here. The order of the add calls does not matter, and a repeated
                // entry would simply be ignored by the set.
                @Override
                protected void configure()
                {
                    blockedFeatures.add(Feature.ALWAYS_SHOW_TOOLBAR_PANEL_TITLE);
                    blockedFeatures.add(Feature.ANDROID_LAUNCHER_TV_CHANNEL_ENABLED);
                    blockedFeatures.add(Feature.APP_STARTUP_AUTO_TV_ACCOUNT_SELECT);
                    blockedFeatures.add(Feature.AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION);
                    blockedFeatures.add(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM);
                    blockedFeatures.add(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET);
                    blockedFeatures.add(Feature.CAN_SHOW_ADULT_CONTENT);
                    blockedFeatures.add(Feature.DEBUG_MODE);
                    blockedFeatures.add(Feature.DETAIL_PAGE);
                    blockedFeatures.add(Feature.EXTERNAL_STORAGE);
                    blockedFeatures.add(Feature.FEATURED_APPS_IN_HOME_PAGE);
                    blockedFeatures.add(Feature.MENU_SECTION_NOTIFICATION);
                    blockedFeatures.add(Feature.MENU_SECTION_SETTINGS);
                    blockedFeatures.add(Feature.ON_DEMAND_PANEL_WITH_VERTICAL_ITEM_LAYOUT);
                    blockedFeatures.add(Feature.ON_SCREEN_PURCHASE);
                    blockedFeatures.add(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED);
                    blockedFeatures.add(Feature.PAY_PER_VIEW);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_EXPAND_ON_EAS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_REDUCE_QUALITY);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_USE_SPECIFIC_INACTIVITY_DELAY);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_CLOSE_ON_INACTIVITY_WITHOUT_NOTIFICATION);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_TOAST);
                    blockedFeatures.add(Feature.PLAYER_KEEP_OVERLAY_VISIBLE_WHEN_PAUSED);
                    blockedFeatures.add(Feature.PLAYER_HIDE_OVERLAY_ON_PLAY);
                    blockedFeatures.add(Feature.RECORDING_SETTINGS_USE_OPTIONS_CARD);
                    blockedFeatures.add(Feature.RECORDINGS_CONFLICTS_SHORT_RESOLUTION);
                    blockedFeatures.add(Feature.RECORDINGS_PVR_STORE_NEW_GROUPING);
                    blockedFeatures.add(Feature.RECORDINGS_PVR_STORE_SHORTCUT_NAVIGATION);
                    // REMOTE_CONTROL_CHANNEL_DIALING is in all three lists, so isFeatureEnabled
                    // returns false for it on every platform unless removeBlockedFeature is
                    // called.
                    blockedFeatures.add(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
                    blockedFeatures.add(Feature.SCREENSAVER);
                    blockedFeatures.add(Feature.SETTINGS_CRAVE_REMOTE_BUTTON);
                    blockedFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
                    blockedFeatures.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
                    blockedFeatures.add(Feature.SHOW_TITLE_FOR_VFLOW_PANEL_DETAIL_PAGE);
                    blockedFeatures.add(Feature.SURROUND_SOUND);
                    blockedFeatures.add(Feature.TIMESHIFT);
                    blockedFeatures.add(Feature.OPTIONS_CARDS_HIDE_FIRST_SECTION_TITLE_WHEN_SAME_AS_TITLE);
                    blockedFeatures.add(Feature.WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET);
                    blockedFeatures.add(Feature.PLAYER_CONTROLS_CONFIGURABLE);
                    blockedFeatures.add(Feature.HIDE_OVERLAY_AFTER_FOR_TV);
                    blockedFeatures.add(Feature.PLAYER_DRM_REPROVISIONING);
                    blockedFeatures.add(Feature.RETAIL_DEMO);
                    blockedFeatures.add(Feature.TARGETED_CUSTOMER_MESSAGING);
                    blockedFeatures.add(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);

                }
            },
    /**
     * WEB also blocks casting, push notifications and reminders, which MOBILE leaves enabled, and
     * it is the only platform that blocks both PICTURE_IN_PICTURE and PICTURE_IN_PICTURE_MAIN.
     */
    WEB
            {
                @Override
                protected void configure()
                {
                    blockedFeatures.add(Feature.ANDROID_LAUNCHER_TV_CHANNEL_ENABLED);
                    blockedFeatures.add(Feature.APPLICATION_STATE_REPORTING);
                    blockedFeatures.add(Feature.AVAILABILITY_FILTERING_MANAGED_IN_SETTINGS_SECTION);
                    blockedFeatures.add(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM);
                    blockedFeatures.add(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET);
                    blockedFeatures.add(Feature.CAN_SHOW_ADULT_CONTENT);
                    blockedFeatures.add(Feature.CASTING_AIR_PLAY);
                    blockedFeatures.add(Feature.CASTING_CHROMECAST);
                    blockedFeatures.add(Feature.CASTING_RECEIVER);
                    blockedFeatures.add(Feature.DEBUG_MODE);
                    blockedFeatures.add(Feature.DETAIL_PAGE);
                    blockedFeatures.add(Feature.EPG_CAN_DISPLAY_STB_ONLY_CHANNELS);
                    blockedFeatures.add(Feature.EXTERNAL_STORAGE);
                    blockedFeatures.add(Feature.FEATURED_APPS_IN_HOME_PAGE);
                    blockedFeatures.add(Feature.MENU_SECTION_NOTIFICATION);
                    blockedFeatures.add(Feature.MENU_SECTION_SETTINGS);
                    blockedFeatures.add(Feature.ON_DEMAND_PANEL_WITH_VERTICAL_ITEM_LAYOUT);
                    blockedFeatures.add(Feature.ON_SCREEN_PURCHASE);
                    blockedFeatures.add(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED);
                    // PICTURE_IN_PICTURE_MAIN is blocked only on WEB, so MOBILE and TV report it
                    // as enabled.
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_MAIN);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_EXPAND_ON_EAS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_REDUCE_QUALITY);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_USE_SPECIFIC_INACTIVITY_DELAY);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_CLOSE_ON_INACTIVITY_WITHOUT_NOTIFICATION);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_TOAST);
                    blockedFeatures.add(Feature.PLAYER_KEEP_OVERLAY_VISIBLE_WHEN_PAUSED);
                    blockedFeatures.add(Feature.PLAYER_HIDE_OVERLAY_ON_PLAY);
                    blockedFeatures.add(Feature.PUSH_NOTIFICATIONS);
                    blockedFeatures.add(Feature.RATE_MY_APP);
                    blockedFeatures.add(Feature.RECORDINGS_CONFLICTS_SHORT_RESOLUTION);
                    blockedFeatures.add(Feature.RECORDINGS_PVR_STORE_NEW_GROUPING);
                    blockedFeatures.add(Feature.RECORDINGS_PVR_STORE_SHORTCUT_NAVIGATION);
                    blockedFeatures.add(Feature.REMINDERS);
                    blockedFeatures.add(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
                    blockedFeatures.add(Feature.SCREENSAVER);
                    blockedFeatures.add(Feature.SETTINGS_CRAVE_REMOTE_BUTTON);
                    blockedFeatures.add(Feature.SETTINGS_MOBILE_TV);
                    blockedFeatures.add(Feature.SHAPE_API_GUARD);
                    blockedFeatures.add(Feature.SURROUND_SOUND);
                    blockedFeatures.add(Feature.TIMESHIFT);
                    blockedFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
                    blockedFeatures.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
                    blockedFeatures.add(Feature.OPTIONS_CARDS_HIDE_FIRST_SECTION_TITLE_WHEN_SAME_AS_TITLE);
                    blockedFeatures.add(Feature.WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET);
                    blockedFeatures.add(Feature.WATCH_ON_SECTION_DESCRIPTION);
                    blockedFeatures.add(Feature.PLAYER_CONTROLS_CONFIGURABLE);
                    blockedFeatures.add(Feature.HIDE_OVERLAY_AFTER_FOR_TV);
                    blockedFeatures.add(Feature.PLAYER_DRM_REPROVISIONING);
                    blockedFeatures.add(Feature.RETAIL_DEMO);
                    blockedFeatures.add(Feature.TARGETED_CUSTOMER_MESSAGING);
                    blockedFeatures.add(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
                    blockedFeatures.add(Feature.TEST_FEATURE_3);
                }
            },
    /**
     * TV is the only platform that blocks CAN_DOWNLOAD and
     * RECORDINGS_PVR_STORE_EPISODES_GRID_VIEW. It leaves DETAIL_PAGE, TIMESHIFT and
     * MENU_SECTION_SETTINGS enabled, although MOBILE and WEB both block them.
     */
    TV
            {
                @Override
                protected void configure()
                {
                    blockedFeatures.add(Feature.ALWAYS_SHOW_TOOLBAR_PANEL_TITLE);
                    blockedFeatures.add(Feature.ANDROID_LAUNCHER_TV_CHANNEL_ENABLED);
                    blockedFeatures.add(Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE);
                    blockedFeatures.add(Feature.CAN_DOWNLOAD);
                    blockedFeatures.add(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET);
                    blockedFeatures.add(Feature.CAN_SHOW_ADULT_CONTENT);
                    blockedFeatures.add(Feature.CASTING_AIR_PLAY);
                    blockedFeatures.add(Feature.CASTING_CHROMECAST);
                    blockedFeatures.add(Feature.CASTING_RECEIVER);
                    blockedFeatures.add(Feature.DEBUG_MODE);
                    blockedFeatures.add(Feature.EPG_CAN_DISPLAY_STB_ONLY_CHANNELS);
                    blockedFeatures.add(Feature.EXTERNAL_STORAGE);
                    blockedFeatures.add(Feature.FEATURED_APPS_IN_HOME_PAGE);
                    blockedFeatures.add(Feature.HORIZONTAL_FLOW_PANEL_HEADER_LINK);
                    blockedFeatures.add(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED);
                    blockedFeatures.add(Feature.MENU_SECTION_NOTIFICATION);
                    blockedFeatures.add(Feature.ON_SCREEN_PURCHASE);
                    blockedFeatures.add(Feature.PAY_PER_VIEW);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_EXPAND_ON_EAS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_TOAST);
                    blockedFeatures.add(Feature.PICTURE_IN_PICTURE_REDUCE_QUALITY);
                    blockedFeatures.add(Feature.PLAYBACK_ERROR_SUPPORT_BUTTON);
                    blockedFeatures.add(Feature.PLAYER_KEEP_OVERLAY_VISIBLE_WHEN_PAUSED);
                    blockedFeatures.add(Feature.PUSH_NOTIFICATIONS);
                    blockedFeatures.add(Feature.REMINDERS);
                    blockedFeatures.add(Feature.RECORDING_SETTINGS_USE_OPTIONS_CARD);
                    blockedFeatures.add(Feature.RECORDINGS_PVR_STORE_EPISODES_GRID_VIEW);
                    blockedFeatures.add(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
                    blockedFeatures.add(Feature.REMOVE_CONTINUE_ENJOYING_ITEMS);
                    blockedFeatures.add(Feature.SCREENSAVER);
                    blockedFeatures.add(Feature.SEARCH_MULTIPLE_PAGES);
                    blockedFeatures.add(Feature.SETTINGS_CRAVE_REMOTE_BUTTON);
                    blockedFeatures.add(Feature.SETTINGS_MOBILE_TV);
                    blockedFeatures.add(Feature.SURROUND_SOUND);
                    blockedFeatures.add(Feature.SHOW_TITLE_FOR_VFLOW_PANEL_DETAIL_PAGE );
                    blockedFeatures.add(Feature.WATCH_ON_SECTION_DESCRIPTION);
                    blockedFeatures.add(Feature.WATCH_ON_SECTION_ON_NOW);
                    blockedFeatures.add(Feature.SETTINGS_MERLIN_REMOTE_SETUP);
                    blockedFeatures.add(Feature.SETTINGS_IGNORE_STREAMING_QUALITY);
                    blockedFeatures.add(Feature.SETTINGS_UNIVERSAL_REMOTE_SETUP);
                    blockedFeatures.add(Feature.SETTINGS_OS_ADVANCED);
                    blockedFeatures.add(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
                    blockedFeatures.add(Feature.PLAYER_CONTROLS_CONFIGURABLE);
                    blockedFeatures.add(Feature.PLAYER_DRM_REPROVISIONING);
                    blockedFeatures.add(Feature.RETAIL_DEMO);
                    blockedFeatures.add(Feature.TARGETED_CUSTOMER_MESSAGING);
                    blockedFeatures.add(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
                }
            };

    /**
     * Each constant has its own set, held by that constant for as long as the enum class is
     * loaded. The set is protected so that the constant bodies, which are anonymous subclasses,
     * can fill it. It is initialized inside the CorePlatform constructor before the constructor
     * body runs, so it already exists when configure() is called.
     */
    protected final Set<Feature> blockedFeatures = new HashSet<>();
    /**
     * Has no initializer, so it is null until setCurrentPlatform runs; callers of
     * getCurrentPlatform must set it first or handle a null result.
     */
    private static CorePlatform currentPlatform;

    /**
     * Calls an overridable method from the constructor. This works because the constant bodies
     * declare no fields of their own. A field added to a constant body would not yet be
     * initialized when that body's configure() runs.
     */
    CorePlatform()
    {
        configure();
    }

    protected void configure()
    {
        // no feature is blocked by default; each platform overrides this
    }

    /**
     * The result is the negation of membership. With the lists above,
     * TV.isFeatureEnabled(CAN_DOWNLOAD) is false and MOBILE.isFeatureEnabled(CAN_DOWNLOAD) is
     * true. Any feature not named in a list counts as enabled. A null argument also counts as
     * enabled, since HashSet accepts null lookups, unless null was added through
     * addBlockedFeature.
     */
    @Override
    public boolean isFeatureEnabled(Feature feature)
    {
        return !blockedFeatures.contains(feature);
    }

    /**
     * Delegates to the interface's shared helper and passes this, so the helper answers for this
     * platform's blocked set.
     */
    @Override
    public boolean allFeaturesEnabled(Feature... features)
    {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    /**
     * Collection form of the same all-enabled check, which goes to the same helper with this
     * platform.
     */
    @Override
    public boolean allFeaturesEnabled(Collection<Feature> features)
    {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    /**
     * Delegates the any-enabled check to the shared helper, with this platform as the source of
     * each answer.
     */
    @Override
    public boolean anyFeaturesEnabled(Feature... features)
    {
        return FeaturesConfiguration.Helper.anyFeaturesEnabled(this, features);
    }

    /**
     * Collection form of the any-enabled check, which also delegates with this platform.
     */
    @Override
    public boolean anyFeaturesEnabled(Collection<Feature> features)
    {
        return FeaturesConfiguration.Helper.anyFeaturesEnabled(this, features);
    }

    /**
     * Builds a new response on each call and uses the constant's name as the reason. For example,
     * TV.featureStatus(CAN_DOWNLOAD) carries the reason "TV" and enabled false, while
     * MOBILE.featureStatus(CAN_DOWNLOAD) carries the reason "MOBILE" and enabled true.
     */
    @Override
    public FeatureStatusProcessorResponse featureStatus(Feature feature)
    {
        return FeatureStatusProcessorResponseImpl.builder()
                .feature(feature)
                .statusReason(name())
                .featureIsEnabled(isFeatureEnabled(feature))
                .build();
    }

    @Override
    public void resetFeatureCache()
    {
        // blockedFeatures is read directly, so there is no cache to reset
    }

    /**
     * Changes this constant's set, so every later query on the constant sees the change, including
     * queries from other code that holds the same constant. Adding a feature that is already
     * blocked has no effect.
     */
    public void addBlockedFeature(Feature feature)
    {
        blockedFeatures.add(feature);
    }

    /**
     * Checks every feature from Feature.allFeatures() with isFeatureEnabled and collects those
     * that pass into a new set. The result is a snapshot, so blocking a feature afterwards does
     * not shrink a set that was already returned.
     */
    @Override
    public Set<Feature> getAvailableFeatures()
    {
        Set<Feature> enabledFeatures = new HashSet<>();
        for (Feature feature : Feature.allFeatures())
        {
            if (this.isFeatureEnabled(feature))
            {
                enabledFeatures.add(feature);
            }
        }
        return enabledFeatures;
    }


    /**
     * Re-enables a feature at runtime for this constant; removing a feature that was never blocked
     * changes nothing. configure() is not run again, so a removed feature stays enabled until
     * addBlockedFeature blocks it again.
     */
    public void removeBlockedFeature(Feature feature)
    {
        blockedFeatures.remove(feature);
    }

    /**
     * Returns whatever constant was last passed to setCurrentPlatform, or null if it was never
     * called.
     */
    public static CorePlatform getCurrentPlatform()
    {
        return currentPlatform;
    }

    /**
     * Replaces the single choice shared by the whole class; passing null clears it, and later
     * getCurrentPlatform calls then return null.
     */
    public static void setCurrentPlatform(CorePlatform currentPlatform)
    {
        CorePlatform.currentPlatform = currentPlatform;
    }
}
