/*
 * Declares every application preference as a typed key with a name and a default value, and keeps
 * a registry of these keys by name. Each static key is built by one of the newXxxKey helpers,
 * which hand it to register, so loading the class fills KNOWN_KEYS before any lookup can run. Keys
 * made later, for a TV account or through getExistingOrCreateNewApplicationPreferenceKey, go
 * through registerCustom, which also records their names in CUSTOM_KEY_NAMES. getAllKeys, getKey,
 * getKeyType and getKnownKeys only read that registry. A name registered twice keeps only the
 * later key.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelPresentationAsset;
import ca.evtara.fiberemote.core.demo.retail.preferences.RetailDemoEnvironment;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadState;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.eas.EASFakeLocation;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.http.HttpClient;
import ca.evtara.fiberemote.core.killswitch.impl.FakeKillSwitchService;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingShouldResetStepsSeen;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.playback.player.ExoPlayerLogLevel;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.FakeAvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.vod.Resolution;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.EnumApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every preference of the application, with its type and its default value. A key is known by
 * its name, which is also the name it has in the bootstrap configuration and in the other
 * preference layers. Keys created while the application runs (per TV account, per logger, ...) are
 * registered too, so they can be listed and edited like the declared ones.
 */
public final class FonseApplicationPreferenceKeys
{
    /**
     * Type of a key, for the screens that edit preferences by name.
     */
    public enum KeyType
    {
        BOOLEAN,
        INT,
        STRING,
        ENUM,
        /**
         * getKeyType returns this when no key has the name, or when the key is none of the four
         * kinds above.
         */
        UNKNOWN
    }

    /**
     * Prefix that getAllKeys puts before the names of keys created while the application runs.
     */
    private static final String CUSTOM_KEY_PREFIX = "!";

    /**
     * Maps each name to its key. It is declared before the key constants because static
     * initializers run in textual order: every key initializer calls register, which would find
     * this field still null if it came later. It is concurrent because keys are also registered
     * while the application runs.
     */
    private static final Map<String, ApplicationPreferenceKey> KNOWN_KEYS = new ConcurrentHashMap<>();
    /**
     * A concurrent set backed by a ConcurrentHashMap. It holds only names added through
     * registerCustom, and getAllKeys reads it to decide which names get the prefix.
     */
    private static final Set<String> CUSTOM_KEY_NAMES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * 500 ms, half a second. The delay key on the next line has the same default.
     */
    public static final IntegerApplicationPreferenceKey ACCESSIBILITY_DEFAULT_SEND_ANNOUNCEMENT_NOTIFICATION_DEBOUNCE_IN_MILLIS = newIntegerKey("accessibility.default.send.announcement.notification.debounce.in.millis", 500);
    public static final IntegerApplicationPreferenceKey ACCESSIBILITY_DEFAULT_SEND_ANNOUNCEMENT_NOTIFICATION_DELAY_IN_MILLIS = newIntegerKey("accessibility.default.send.announcement.notification.delay.in.millis", 500);
    /**
     * 10000 ms is 10 seconds. This is an int key, so getKeyType reports INT for its name.
     */
    public static final IntegerApplicationPreferenceKey ACCESSIBILITY_HIDE_PLAYER_OVERLAY_CUSTOM_DELAY_IN_MS = newIntegerKey("accessibility.hide.player.overlay.custom.delay.in.ms", 10000);
    /**
     * Enum keys receive the full values() array, so every AccessibilityHidePlayerOverlayDelayType
     * constant is accepted and SYSTEM_RECOMMENDED is the starting value.
     */
    public static final EnumApplicationPreferenceKey<AccessibilityHidePlayerOverlayDelayType> ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE = newEnumKey("accessibility.hide.player.overlay.delay.type", AccessibilityHidePlayerOverlayDelayType.values(), AccessibilityHidePlayerOverlayDelayType.SYSTEM_RECOMMENDED);
    /**
     * Like every static key, it is created and registered while the class initializes, before any
     * caller can look it up by name.
     */
    public static final StringApplicationPreferenceKey ACTIVE_TV_ACCOUNT_ID = newStringKey("active.tv.account.id", "");
    public static final StringApplicationPreferenceKey ACTIVE_WATCHABLE_DEVICE_ID = newStringKey("active.watchable.device.id", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey ACTIVITY_INDICATOR_DELAY_BEFORE_DISPLAY_IN_MS = newIntegerKey("activity.indicator.delay.before.display.in.ms", 500);
    /**
     * One of the few boolean keys in this class that default to true.
     */
    public static final BooleanApplicationPreferenceKey ADD_APPLICATION_VERSION_IN_HTTP_HEADERS = newBooleanKey("add.application.version.in.http.headers", true);
    public static final StringApplicationPreferenceKey AD_REPORTING_PATH = newStringKey("ad.reporting.path", "");
    public static final BooleanApplicationPreferenceKey ANALYTICS_REPORT_LAUNCHER_SAFE_MODE = newBooleanKey("analytics.report.launcher.safe.mode", false);
    public static final BooleanApplicationPreferenceKey ANALYTICS_REPORT_NETWORK_CONNECTIVITY = newBooleanKey("analytics.report.network.connectivity", false);
    /**
     * 900 seconds is 15 minutes, the most common interval default in this class. The play-next key
     * below uses the same value.
     */
    public static final IntegerApplicationPreferenceKey ANDROID_TV_CHANNEL_DEFAULT_REFRESH_INTERVAL_SECONDS = newIntegerKey("android.tv.channel.default.refresh.interval.seconds", 900);
    /**
     * One of an en and fr pair of string keys declared with the same default. The other is on the
     * next line.
     */
    public static final StringApplicationPreferenceKey ANDROID_TV_CHANNEL_FEATURED_DYNAMIX_EN = newStringKey("android.tv.channel.featured.dynamix.en", "");
    public static final StringApplicationPreferenceKey ANDROID_TV_CHANNEL_FEATURED_DYNAMIX_FR = newStringKey("android.tv.channel.featured.dynamix.fr", "");
    /**
     * 900 seconds, 15 minutes, matching the default refresh interval above.
     */
    public static final IntegerApplicationPreferenceKey ANDROID_TV_CHANNEL_PLAY_NEXT_REFRESH_INTERVAL_SECONDS = newIntegerKey("android.tv.channel.play.next.refresh.interval.seconds", 900);
    public static final BooleanApplicationPreferenceKey APPLE_PRIVATE_RELAY_TOAST = newBooleanKey("apple.private.relay.toast", false);
    public static final StringApplicationPreferenceKey APPLICATION_API_KEY = newStringKey("application.api.key", "");
    public static final StringApplicationPreferenceKey APPLICATION_AUTHNZ_PART = newStringKey("application.authnz.part", "");
    /**
     * Defaults to "en". The key's name gives ISO 639-1 as the expected code format, and codes in
     * that standard are two letters.
     */
    public static final StringApplicationPreferenceKey APPLICATION_LANGUAGE_CODE_ISO639_1 = newStringKey("application.language.code.iso639.1", "en");
    public static final StringApplicationPreferenceKey APPLICATION_NAME = newStringKey("application.name", "");
    /**
     * One of two deep-link keys, one per app store, declared alike.
     */
    public static final StringApplicationPreferenceKey APPLICATION_PLATFORM_STORE_DEEP_LINK_AMAZON = newStringKey("application.platform.store.deep.link.amazon", "");
    public static final StringApplicationPreferenceKey APPLICATION_PLATFORM_STORE_DEEP_LINK_GOOGLE = newStringKey("application.platform.store.deep.link.google", "");
    public static final StringApplicationPreferenceKey APPLICATION_VERSION = newStringKey("application.version", "");
    public static final StringApplicationPreferenceKey APPS_MOST_RECENTLY_USED = newStringKey("apps.most.recently.used", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_BACKGROUND_DELAY_SECONDS = newIntegerKey("app.auto.restart.background.delay.seconds", 5);
    /**
     * 400 MB while in the background, lower than the 600 MB foreground threshold a few keys down.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_BACKGROUND_MEMORY_THRESHOLD_MB = newIntegerKey("app.auto.restart.background.memory.threshold.mb", 400);
    /**
     * With the start hour of 2 on the next line, the default preferred window runs from hour 2 to
     * hour 5.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_BACKGROUND_PREFERRED_TIME_RANGE_END_HOUR = newIntegerKey("app.auto.restart.background.preferred.time.range.end.hour", 5);
    /**
     * Nothing in this class checks the start hour against the end hour; each is stored on its own.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_BACKGROUND_PREFERRED_TIME_RANGE_START_HOUR = newIntegerKey("app.auto.restart.background.preferred.time.range.start.hour", 2);
    public static final BooleanApplicationPreferenceKey APP_AUTO_RESTART_ENABLED = newBooleanKey("app.auto.restart.enabled", false);
    /**
     * 600 MB in the foreground, against 400 MB in the background.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_FOREGROUND_MEMORY_THRESHOLD_MB = newIntegerKey("app.auto.restart.foreground.memory.threshold.mb", 600);
    /**
     * With the 300-second interval on the next line, 3 checks span 3 × 300 = 900 seconds, 15
     * minutes, by default.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_MEMORY_CHECK_COUNT = newIntegerKey("app.auto.restart.memory.check.count", 3);
    /**
     * 300 seconds is 5 minutes.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_MEMORY_CHECK_INTERVAL_SECONDS = newIntegerKey("app.auto.restart.memory.check.interval.seconds", 300);
    /**
     * 72 hours is 3 days.
     */
    public static final IntegerApplicationPreferenceKey APP_AUTO_RESTART_UPTIME_MAX_HOURS = newIntegerKey("app.auto.restart.uptime.max.hours", 72);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey APP_UPDATE_MESSAGE_MAX_DURATION_VISIBLE_WITHOUT_PROGRESS_IN_SECONDS = newIntegerKey("app.update.message.max.duration.visible.without.progress.in.seconds", 5);
    public static final StringApplicationPreferenceKey AUDIO_SESSION_FAKE_PORT_TYPE = newStringKey("audio.session.fake.port.type", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey AUTHENTICATION_AUTO_NETWORK_LOGIN_DISCOVERY_DELAY_IN_MS = newIntegerKey("authentication.auto.network.login.discovery.delay.in.ms", 500);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_FORCE_OAUTH_LOGIN = newBooleanKey("authentication.force.oauth.login", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_FORCE_SELECT_ORGANIZATION = newBooleanKey("authentication.force.select.organization", false);
    public static final StringApplicationPreferenceKey AUTHENTICATION_FORGOT_PASSWORD_URL = newStringKey("authentication.forgot.password.url", "");
    /**
     * One boolean per organization, all false by default. The MULTI_FACTOR keys further down cover
     * the same four organizations.
     */
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_ALIANT = newBooleanKey("authentication.organization.oauth.login.enabled.aliant", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_BELL = newBooleanKey("authentication.organization.oauth.login.enabled.bell", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_MTS = newBooleanKey("authentication.organization.oauth.login.enabled.mts", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_VIRGIN = newBooleanKey("authentication.organization.oauth.login.enabled.virgin", false);
    /**
     * 30 seconds.
     */
    public static final IntegerApplicationPreferenceKey AUTHENTICATION_SERVER_BOOTSTRAP_TIME_TO_SEND_ERROR_SECONDS = newIntegerKey("authentication.server.bootstrap.time.to.send.error.seconds", 30);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_USE_AUTHNZ_CSTOKEN = newBooleanKey("authentication.use.authnz.cstoken", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_USE_AUTHNZ_UDID_SIGNATURE = newBooleanKey("authentication.use.authnz.udid.signature", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_USE_AUTHNZ_V4 = newBooleanKey("authentication.use.authnz.v4", false);
    public static final BooleanApplicationPreferenceKey AUTHENTICATION_USE_GOOGLE_RECAPTCHA = newBooleanKey("authentication.use.google.recaptcha", false);
    public static final IntegerApplicationPreferenceKey AUTHNZ_DEBUG_OVERRIDE_MAXIMUM_REFRESH_INTERVAL_SECONDS = newIntegerKey("authnz.debug.override.maximum.refresh.interval.seconds", 0);
    /**
     * 60 seconds, one minute.
     */
    public static final IntegerApplicationPreferenceKey AUTHNZ_DEFAULT_REFRESH_AFTER_ERROR_IN_SECONDS = newIntegerKey("authnz.default.refresh.after.error.in.seconds", 60);
    public static final BooleanApplicationPreferenceKey BELL_RETAIL_DEMO_BLUETOOTH_ON = newBooleanKey("bell.retail.demo.bluetooth.on", false);
    /**
     * Accepts every RetailDemoEnvironment constant; PRODUCTION is the default.
     */
    public static final EnumApplicationPreferenceKey<RetailDemoEnvironment> BELL_RETAIL_DEMO_ENVIRONMENT = newEnumKey("bell.retail.demo.environment", RetailDemoEnvironment.values(), RetailDemoEnvironment.PRODUCTION);
    public static final BooleanApplicationPreferenceKey BELL_RETAIL_DEMO_HAS_PAIRING = newBooleanKey("bell.retail.demo.has.pairing", false);
    public static final StringApplicationPreferenceKey BELL_RETAIL_DEMO_PIN = newStringKey("bell.retail.demo.pin", "");
    /**
     * One of three resource URL keys: a production key, a staging key and a key without a suffix,
     * each registered under its own name.
     */
    public static final StringApplicationPreferenceKey BELL_RETAIL_DEMO_RESOURCES_PRODUCTION_URL = newStringKey("bell.retail.demo.resources.production.url", "");
    public static final StringApplicationPreferenceKey BELL_RETAIL_DEMO_RESOURCES_STAGING_URL = newStringKey("bell.retail.demo.resources.staging.url", "");
    public static final StringApplicationPreferenceKey BELL_RETAIL_DEMO_RESOURCES_URL = newStringKey("bell.retail.demo.resources.url", "");
    /**
     * Accepts every Quality constant of RetailDemoModelPresentationAsset; HD is the default.
     */
    public static final EnumApplicationPreferenceKey<RetailDemoModelPresentationAsset.Quality> BELL_RETAIL_DEMO_STB_VIDEO_QUALITY = newEnumKey("bell.retail.demo.stb.video.quality", RetailDemoModelPresentationAsset.Quality.values(), RetailDemoModelPresentationAsset.Quality.HD);
    /**
     * The only key in this class held inside a BuildNumberAwareStringApplicationPreference instead
     * of as a bare key. The wrapped string key is still built by newStringKey, so it is registered
     * and listed as bootstrap.alert.info.
     */
    public static final BuildNumberAwareStringApplicationPreference BOOTSTRAP_ALERT_INFO = new BuildNumberAwareStringApplicationPreference(newStringKey("bootstrap.alert.info", ""));
    public static final StringApplicationPreferenceKey BOOTSTRAP_CONFIG_CACHE = newStringKey("bootstrap.config.cache", "");
    public static final StringApplicationPreferenceKey BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION = newStringKey("bootstrap.config.cache.application.version", "");
    /**
     * Lookups use the name exactly as spelled here; map gets compare whole strings.
     */
    public static final BooleanApplicationPreferenceKey BOOTSTRAP_CONFIG_CACHE_HAS_PREVIOUS_BOOSTRAP_CONFIG = newBooleanKey("bootstrap.config.cache.has.previous.boostrap.config", false);
    /**
     * 86400 seconds is 24 hours.
     */
    public static final IntegerApplicationPreferenceKey BOOTSTRAP_CONFIG_CACHE_TTL_SECONDS = newIntegerKey("bootstrap.config.cache.ttl.seconds", 86400);
    public static final IntegerApplicationPreferenceKey BOOTSTRAP_CONFIG_LAST_TIME_CACHED_MS = newIntegerKey("bootstrap.config.last.time.cached.ms", 0);
    /**
     * 3600 seconds is one hour. The .v3 suffix is part of the name, so getKey needs it too.
     */
    public static final IntegerApplicationPreferenceKey BOOTSTRAP_CONFIG_REFRESH_INTERVAL_SECONDS_V3 = newIntegerKey("bootstrap.config.refresh.interval.seconds.v3", 3600);
    public static final StringApplicationPreferenceKey BOOTSTRAP_PARENTAL_CONTROL_BUNDLE = newStringKey("bootstrap.parental.control.bundle", "");
    public static final BooleanApplicationPreferenceKey BYPASS_FORCED_ORGANIZATION_FOR_FLAVOR = newBooleanKey("bypass.forced.organization.for.flavor", false);
    public static final BooleanApplicationPreferenceKey CAPABILITY_EXTERNAL_STORAGE = newBooleanKey("capability.external.storage", false);
    /**
     * 2000 ms, two seconds. The confirm-on-last-digit delay on the next line is shorter, at 500
     * ms.
     */
    public static final IntegerApplicationPreferenceKey CHANNEL_DIALER_AUTO_CONFIRM_DELAY_IN_MS = newIntegerKey("channel.dialer.auto.confirm.delay.in.ms", 2000);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey CHANNEL_DIALER_CONFIRM_ON_LAST_DIGIT_DELAY_IN_MS = newIntegerKey("channel.dialer.confirm.on.last.digit.delay.in.ms", 500);
    /**
     * Four digits at most by default.
     */
    public static final IntegerApplicationPreferenceKey CHANNEL_DIALER_MAX_DIGITS_COUNT = newIntegerKey("channel.dialer.max.digits.count", 4);
    public static final StringApplicationPreferenceKey CHICLET_LAUNCHER_FEATURED_APPS_URL = newStringKey("chiclet.launcher.featured.apps.url", "");
    /**
     * The fake flags here and the hide flags after them come in matching sets for low battery,
     * network, picture-in-picture and system update. All default to false.
     */
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_FAKE_LOW_BATTERY = newBooleanKey("chiclet.notifications.fake.low.battery", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_FAKE_NETWORK_ERROR = newBooleanKey("chiclet.notifications.fake.network.error", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_FAKE_PIP = newBooleanKey("chiclet.notifications.fake.pip", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_FAKE_SYSTEM_UPDATE = newBooleanKey("chiclet.notifications.fake.system.update", false);
    /**
     * Hide flags matching the four fake flags above, also false by default.
     */
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_HIDE_LOW_BATTERY = newBooleanKey("chiclet.notifications.hide.low.battery", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_HIDE_NO_NETWORK = newBooleanKey("chiclet.notifications.hide.no.network", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_HIDE_PIP = newBooleanKey("chiclet.notifications.hide.pip", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_HIDE_SYSTEM_UPDATE = newBooleanKey("chiclet.notifications.hide.system.update", false);
    public static final BooleanApplicationPreferenceKey CHICLET_NOTIFICATIONS_SHOW_ONLY_WITH_INTENT = newBooleanKey("chiclet.notifications.show.only.with.intent", false);
    /**
     * 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey CHICLET_REMOTE_BATTERY_LEVEL_CHECK_INTERVAL_MINUTES = newIntegerKey("chiclet.remote.battery.level.check.interval.minutes", 15);
    /**
     * 15 percent.
     */
    public static final IntegerApplicationPreferenceKey CHICLET_REMOTE_BATTERY_LOW_LEVEL_THRESHOLD_PERCENT = newIntegerKey("chiclet.remote.battery.low.level.threshold.percent", 15);
    public static final StringApplicationPreferenceKey CHROMECAST_APP_ID = newStringKey("chromecast.app.id", "");
    /**
     * The override key sits beside the base app id as a separate string key with its own name.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_APP_ID_OVERRIDE = newStringKey("chromecast.app.id.override", "");
    /**
     * One of a block list for error codes and an allow list for error types. An unprefixed pair
     * with the same suffixes is declared further down.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_CODE_BLOCK_LIST = newStringKey("chromecast.client.initiated.automatic.retries.for.playback.error.code.block.list", "");
    public static final StringApplicationPreferenceKey CHROMECAST_CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_TYPE_ALLOW_LIST = newStringKey("chromecast.client.initiated.automatic.retries.for.playback.error.type.allow.list", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_DATA_USAGE_WARNING_DELAY_IN_SECONDS = newIntegerKey("chromecast.data.usage.warning.delay.in.seconds", 5);
    public static final StringApplicationPreferenceKey CHROMECAST_DATA_USAGE_WARNING_TIMESTAMP = newStringKey("chromecast.data.usage.warning.timestamp", "");
    public static final BooleanApplicationPreferenceKey CHROMECAST_DEBUG_DISPLAY_LOGS = newBooleanKey("chromecast.debug.display.logs", false);
    public static final BooleanApplicationPreferenceKey CHROMECAST_DEBUG_LOGIN_WITH_CREDENTIALS = newBooleanKey("chromecast.debug.login.with.credentials", false);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_DELAY_BETWEEN_LOAD_COMMAND_IN_MILLIS = newIntegerKey("chromecast.delay.between.load.command.in.millis", 500);
    public static final BooleanApplicationPreferenceKey CHROMECAST_DISREGARD_PARENTAL_CONTROLS = newBooleanKey("chromecast.disregard.parental.controls", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_FETCH_SCHEDULE_ITEMS_FOR_LIVE_ASSET_IN_SECONDS = newIntegerKey("chromecast.fetch.schedule.items.for.live.asset.in.seconds", 5);
    /**
     * First of twelve app-id keys for one receiver app: production, staging, and stages 1 to 10.
     * getAllKeys sorts names as strings, so stage.10 lands between stage.1 and stage.2.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_PRODUCTION = newStringKey("chromecast.fonse.app.id.production", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_1 = newStringKey("chromecast.fonse.app.id.stage.1", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_10 = newStringKey("chromecast.fonse.app.id.stage.10", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_2 = newStringKey("chromecast.fonse.app.id.stage.2", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_3 = newStringKey("chromecast.fonse.app.id.stage.3", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_4 = newStringKey("chromecast.fonse.app.id.stage.4", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_5 = newStringKey("chromecast.fonse.app.id.stage.5", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_6 = newStringKey("chromecast.fonse.app.id.stage.6", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_7 = newStringKey("chromecast.fonse.app.id.stage.7", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_8 = newStringKey("chromecast.fonse.app.id.stage.8", "");
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGE_9 = newStringKey("chromecast.fonse.app.id.stage.9", "");
    /**
     * Last of the twelve; ".staging" sorts after every ".stage.N" name, because 'i' comes after
     * '.'.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_FONSE_APP_ID_STAGING = newStringKey("chromecast.fonse.app.id.staging", "");
    /**
     * 10 assets.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_MAXIMUM_NUMBER_OF_ASSETS_TO_LOAD = newIntegerKey("chromecast.maximum.number.of.assets.to.load", 10);
    public static final StringApplicationPreferenceKey CHROMECAST_NAMESPACE = newStringKey("chromecast.namespace", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_PLAYBACK_AUTO_RESUME_DURATION_IN_SECONDS = newIntegerKey("chromecast.playback.auto.resume.duration.in.seconds", 5);
    /**
     * 3000 kbps.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_PLAYBACK_INITIAL_BANDWIDTH_IN_KBPS = newIntegerKey("chromecast.playback.initial.bandwidth.in.kbps", 3000);
    /**
     * 3600 seconds is one hour.
     */
    public static final IntegerApplicationPreferenceKey CHROMECAST_PLAYER_EVENT_THRESHOLD_IN_SECONDS = newIntegerKey("chromecast.player.event.threshold.in.seconds", 3600);
    /**
     * First of eight tunnel app-id keys, numbered 4301 to 4308 in their names. Each is an
     * independent string key.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4301_APP_ID = newStringKey("chromecast.tunnel.4301.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4302_APP_ID = newStringKey("chromecast.tunnel.4302.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4303_APP_ID = newStringKey("chromecast.tunnel.4303.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4304_APP_ID = newStringKey("chromecast.tunnel.4304.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4305_APP_ID = newStringKey("chromecast.tunnel.4305.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4306_APP_ID = newStringKey("chromecast.tunnel.4306.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4307_APP_ID = newStringKey("chromecast.tunnel.4307.app.id", "");
    public static final StringApplicationPreferenceKey CHROMECAST_TUNNEL_4308_APP_ID = newStringKey("chromecast.tunnel.4308.app.id", "");
    /**
     * The same twelve-key layout as the app ids above, production, staging and stages 1 to 10, for
     * a second receiver app.
     */
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_PRODUCTION = newStringKey("chromecast.volt.app.id.production", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_1 = newStringKey("chromecast.volt.app.id.stage.1", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_10 = newStringKey("chromecast.volt.app.id.stage.10", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_2 = newStringKey("chromecast.volt.app.id.stage.2", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_3 = newStringKey("chromecast.volt.app.id.stage.3", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_4 = newStringKey("chromecast.volt.app.id.stage.4", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_5 = newStringKey("chromecast.volt.app.id.stage.5", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_6 = newStringKey("chromecast.volt.app.id.stage.6", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_7 = newStringKey("chromecast.volt.app.id.stage.7", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_8 = newStringKey("chromecast.volt.app.id.stage.8", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGE_9 = newStringKey("chromecast.volt.app.id.stage.9", "");
    public static final StringApplicationPreferenceKey CHROMECAST_VOLT_APP_ID_STAGING = newStringKey("chromecast.volt.app.id.staging", "");
    /**
     * The unprefixed block list and allow list pair that matches the one declared earlier with a
     * prefix.
     */
    public static final StringApplicationPreferenceKey CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_CODE_BLOCK_LIST = newStringKey("client.initiated.automatic.retries.for.playback.error.code.block.list", "");
    public static final StringApplicationPreferenceKey CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_TYPE_ALLOW_LIST = newStringKey("client.initiated.automatic.retries.for.playback.error.type.allow.list", "");
    public static final BooleanApplicationPreferenceKey CLOUD_TO_CLOUD_CTA_PLAY_ENABLED = newBooleanKey("cloud.to.cloud.cta.play.enabled", false);
    public static final StringApplicationPreferenceKey CLOUD_TO_CLOUD_DEVICE_MODEL_ID = newStringKey("cloud.to.cloud.device.model.id", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey CMS_ROOT_REFRESH_DELAY_IN_SECONDS = newIntegerKey("cms.root.refresh.delay.in.seconds", 5);
    public static final StringApplicationPreferenceKey CMS_WS_URLS_PRIVATE_HEADERS = newStringKey("cms.ws.urls.private.headers", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey COMPANION_REMOTE_SETTINGS_MINIMUM_DELAY_BETWEEN_PLAYBACKS_IN_MILLIS = newIntegerKey("companion.remote.settings.minimum.delay.between.playbacks.in.millis", 500);
    /**
     * 20 items.
     */
    public static final IntegerApplicationPreferenceKey CONTINUE_ENJOYING_MAX_ITEMS_TO_FETCH = newIntegerKey("continue.enjoying.max.items.to.fetch", 20);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey CONTINUE_ENJOYING_REFRESH_INTERVAL_IN_SECONDS = newIntegerKey("continue.enjoying.refresh.interval.in.seconds", 900);
    /**
     * A declared key despite its name. It is built with newStringKey, not registerCustom, so
     * getAllKeys lists custom.key without the ! prefix.
     */
    public static final StringApplicationPreferenceKey CUSTOM_KEY = newStringKey("custom.key", "");
    public static final BooleanApplicationPreferenceKey DEBUG_ANALYTICS = newBooleanKey("debug.analytics", false);
    public static final BooleanApplicationPreferenceKey DEBUG_ANALYTICS_SHOW_CONSOLE_DESTINATION = newBooleanKey("debug.analytics.show.console.destination", false);
    public static final BooleanApplicationPreferenceKey DEBUG_ANALYTICS_SHOW_NEW_RELIC_DESTINATION_IN_CONSOLE_DESTINATION = newBooleanKey("debug.analytics.show.new.relic.destination.in.console.destination", false);
    /**
     * 1000 lines.
     */
    public static final IntegerApplicationPreferenceKey DEBUG_ANDROID_LOGGER_ACCUMULATED_LINES_MAX = newIntegerKey("debug.android.logger.accumulated.lines.max", 1000);
    public static final BooleanApplicationPreferenceKey DEBUG_CHROMECAST_INTEGRATION_TEST = newBooleanKey("debug.chromecast.integration.test", false);
    public static final StringApplicationPreferenceKey DEBUG_CHROMECAST_INTEGRATION_TEST_DEVICE_NAME = newStringKey("debug.chromecast.integration.test.device.name", "");
    public static final BooleanApplicationPreferenceKey DEBUG_DIAGNOSTIC = newBooleanKey("debug.diagnostic", false);
    /**
     * 1000 ms spent in the queue, against 500 ms of task execution for the next key.
     */
    public static final IntegerApplicationPreferenceKey DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_IN_QUEUE = newIntegerKey("debug.dispatch.queue.warning.duration.ms.in.queue", 1000);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_TASK_EXECUTION = newIntegerKey("debug.dispatch.queue.warning.duration.ms.task.execution", 500);
    public static final BooleanApplicationPreferenceKey DEBUG_DISPLAY_NON_FATAL_EXCEPTIONS = newBooleanKey("debug.display.non.fatal.exceptions", false);
    public static final BooleanApplicationPreferenceKey DEBUG_DISPLAY_NON_FATAL_EXCEPTIONS_THAT_CAN_CRASH_IN_DEBUG_ONLY = newBooleanKey("debug.display.non.fatal.exceptions.that.can.crash.in.debug.only", false);
    public static final BooleanApplicationPreferenceKey DEBUG_FORCE_INVALID_AD_REPORTING_URL = newBooleanKey("debug.force.invalid.ad.reporting.url", false);
    public static final BooleanApplicationPreferenceKey DEBUG_HTTP_CHAOTIC_NETWORK = newBooleanKey("debug.http.chaotic.network", false);
    public static final BooleanApplicationPreferenceKey DEBUG_LOCATION_SHOW_TOAST_ON_LOCATION_CHANGED = newBooleanKey("debug.location.show.toast.on.location.changed", false);
    /**
     * Accepts every SCRATCHLogLevel; INFO is the default.
     */
    public static final EnumApplicationPreferenceKey<SCRATCHLogLevel> DEBUG_LOG_LEVEL = newEnumKey("debug.log.level", SCRATCHLogLevel.values(), SCRATCHLogLevel.INFO);
    public static final IntegerApplicationPreferenceKey DEBUG_MAIN_THREAD_WATCHDOG_CHECK_INTERVAL_MS = newIntegerKey("debug.main.thread.watchdog.check.interval.ms", 0);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey DEBUG_MAIN_THREAD_WATCHDOG_MIN_DELAY_TO_LOG_MS = newIntegerKey("debug.main.thread.watchdog.min.delay.to.log.ms", 500);
    public static final BooleanApplicationPreferenceKey DEBUG_NON_FATAL_EXCEPTIONS_THROW_IMMEDIATELY = newBooleanKey("debug.non.fatal.exceptions.throw.immediately", false);
    /**
     * One of four proxy URL keys (backup CDN, backup, CDN and main), next to a single boolean
     * switch declared false.
     */
    public static final StringApplicationPreferenceKey DEBUG_PROXY_BACKUP_CDN_URL = newStringKey("debug.proxy.backup.cdn.url", "");
    public static final StringApplicationPreferenceKey DEBUG_PROXY_BACKUP_URL = newStringKey("debug.proxy.backup.url", "");
    public static final StringApplicationPreferenceKey DEBUG_PROXY_CDN_URL = newStringKey("debug.proxy.cdn.url", "");
    public static final BooleanApplicationPreferenceKey DEBUG_PROXY_ENABLED = newBooleanKey("debug.proxy.enabled", false);
    public static final StringApplicationPreferenceKey DEBUG_PROXY_URL = newStringKey("debug.proxy.url", "");
    public static final StringApplicationPreferenceKey DEBUG_REQUEST_INVALID_URL = newStringKey("debug.request.invalid.url", "");
    public static final BooleanApplicationPreferenceKey DEBUG_SHOWCARD_SEND_DEBUG_INFO_BUTTON = newBooleanKey("debug.showcard.send.debug.info.button", false);
    public static final BooleanApplicationPreferenceKey DEBUG_SHOW_CONTRAST_OVERLAY = newBooleanKey("debug.show.contrast.overlay", false);
    public static final BooleanApplicationPreferenceKey DEBUG_SHOW_DEBUG_NAVIGATION_SECTION = newBooleanKey("debug.show.debug.navigation.section", false);
    public static final BooleanApplicationPreferenceKey DEBUG_SHOW_DESCRIPTION_TO_LOG = newBooleanKey("debug.show.description.to.log", false);
    public static final BooleanApplicationPreferenceKey DEBUG_VODSTORE_MOCK_CONTENT_ITEMS = newBooleanKey("debug.vodstore.mock.content.items", false);
    /**
     * Accepts every SecurityLevel constant; UNKNOWN is the default.
     */
    public static final EnumApplicationPreferenceKey<WidevineSecurityLevelSelector.SecurityLevel> DEBUG_WIDEVINE_SECURITY_LEVEL = newEnumKey("debug.widevine.security.level", WidevineSecurityLevelSelector.SecurityLevel.values(), WidevineSecurityLevelSelector.SecurityLevel.UNKNOWN);
    public static final IntegerApplicationPreferenceKey DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS = newIntegerKey("device.cumulative.playback.time.in.seconds", 0);
    public static final StringApplicationPreferenceKey DEVICE_ENROLLMENT = newStringKey("device.enrollment", "");
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey DEVICE_ENROLLMENT_REFRESH_INTERVAL_SECONDS = newIntegerKey("device.enrollment.refresh.interval.seconds", 900);
    public static final BooleanApplicationPreferenceKey DID_CRASH_DURING_PREVIOUS_EXECUTION = newBooleanKey("did.crash.during.previous.execution", false);
    /**
     * NetworkType with UNKNOWN as the default. The same enum backs the fake network type key
     * further down, whose default is WIFI_IN_HOME.
     */
    public static final EnumApplicationPreferenceKey<NetworkType> DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK = newEnumKey("did.show.unlimited.internet.launch.screen.network", NetworkType.values(), NetworkType.UNKNOWN);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_ALLOW_DOWNLOAD_OVER_MOBILE_NETWORK = newBooleanKey("download.and.go.allow.download.over.mobile.network", true);
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_ANDROID_ALLOW_SURROUND = newBooleanKey("download.and.go.android.allow.surround", false);
    public static final StringApplicationPreferenceKey DOWNLOAD_AND_GO_BITMOVIN_EXPIRATION_DATE = newStringKey("download.and.go.bitmovin.expiration.date", "");
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_BUP_LOGIN_REQUIRED = newBooleanKey("download.and.go.bup.login.required", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOADING_ASSETS_CHANGES_DEBOUNCE_IN_SECONDS = newIntegerKey("download.and.go.downloading.assets.changes.debounce.in.seconds", 5);
    /**
     * 128 kbps.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOADS_AUDIO_BITRATE_IN_KPBS = newIntegerKey("download.and.go.downloads.audio.bitrate.in.kpbs", 128);
    /**
     * 10 percent.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOADS_SIZE_ESTIMATION_EXTRA_PERCENTAGE = newIntegerKey("download.and.go.downloads.size.estimation.extra.percentage", 10);
    /**
     * High 3000 kbps and low 1000 kbps on the next line. The nPVR and VOD max-bitrate pairs below
     * use the same two defaults.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_BITRATE_IN_KBPS_HIGH = newIntegerKey("download.and.go.downloads.video.bitrate.in.kbps.high", 3000);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_BITRATE_IN_KBPS_LOW = newIntegerKey("download.and.go.downloads.video.bitrate.in.kbps.low", 1000);
    /**
     * Accepts every DownloadsVideoQuality; HIGH is the default.
     */
    public static final EnumApplicationPreferenceKey<DownloadsVideoQuality> DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY = newEnumKey("download.and.go.downloads.video.quality", DownloadsVideoQuality.values(), DownloadsVideoQuality.HIGH);
    /**
     * 5 minutes.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_DOWNLOAD_ASSET_DURATION_BUFFER_IN_MINS = newIntegerKey("download.and.go.download.asset.duration.buffer.in.mins", 5);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS = newIntegerKey("download.and.go.fake.deletion.delay.in.seconds", 0);
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_FAKE_DELETION_ERROR = newBooleanKey("download.and.go.fake.deletion.error", false);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_FAKE_VOD_ASSET_EXPIRATION_IN_SECONDS_FROM_NOW = newIntegerKey("download.and.go.fake.vod.asset.expiration.in.seconds.from.now", 0);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_FAKE_VOD_ASSET_WATCH_WINDOW_EXPIRATION_IN_MINUTES = newIntegerKey("download.and.go.fake.vod.asset.watch.window.expiration.in.minutes", 0);
    /**
     * One download at a time by default.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_MAX_CONCURRENT_DOWNLOADS = newIntegerKey("download.and.go.max.concurrent.downloads", 1);
    /**
     * Same 3000 and 1000 kbps pair as the download bitrates above.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_NPVR_MAX_BITRATE_IN_KBPS_HIGH = newIntegerKey("download.and.go.npvr.max.bitrate.in.kbps.high", 3000);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_NPVR_MAX_BITRATE_IN_KBPS_LOW = newIntegerKey("download.and.go.npvr.max.bitrate.in.kbps.low", 1000);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_OFFLINE_PVR_CAN_PLAY_ASSET_TIME_RANGE_IN_SECONDS = newIntegerKey("download.and.go.offline.pvr.can.play.asset.time.range.in.seconds", 5);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_PROGRESS_CONSIDERED_STALLED_AFTER_INACTIVITY_IN_SECONDS = newIntegerKey("download.and.go.progress.considered.stalled.after.inactivity.in.seconds", 5);
    /**
     * Starts at 1, like the VOD disk storage version further down.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_RECORDINGS_DISK_STORAGE_VERSION = newIntegerKey("download.and.go.recordings.disk.storage.version", 1);
    /**
     * 95 percent.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_RESET_BOOKMARK_THRESHOLD_PERCENTAGE = newIntegerKey("download.and.go.reset.bookmark.threshold.percentage", 95);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_SHOULD_REFRESH_TOKEN_BEFORE_RENEWING_LICENSE_SINCE_LAST_REFRESH_IN_SECONDS = newIntegerKey("download.and.go.should.refresh.token.before.renewing.license.since.last.refresh.in.seconds", 5);
    /**
     * 500 MB.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES = newIntegerKey("download.and.go.space.storage.limit.in.megabytes", 500);
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_SPACE_STORAGE_MOCK_ENABLED = newBooleanKey("download.and.go.space.storage.mock.enabled", false);
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ENABLED = newBooleanKey("download.and.go.space.storage.monitoring.enabled", false);
    /**
     * 5 percent.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ESTIMATED_SIZE_REMAINING_WHEN_TO_STOP_PERCENTAGE = newIntegerKey("download.and.go.space.storage.monitoring.estimated.size.remaining.when.to.stop.percentage", 5);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_SPACE_STORAGE_REFRESH_TIME_IN_SECONDS = newIntegerKey("download.and.go.space.storage.refresh.time.in.seconds", 900);
    public static final BooleanApplicationPreferenceKey DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER = newBooleanKey("download.and.go.use.fake.downloader", false);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_DELAY_IN_SECONDS = newIntegerKey("download.and.go.use.fake.downloader.complete.delay.in.seconds", 0);
    /**
     * Accepts every VideoDownloadState; DOWNLOAD_COMPLETED is the default.
     */
    public static final EnumApplicationPreferenceKey<VideoDownloadState> DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_WITH_STATE = newEnumKey("download.and.go.use.fake.downloader.complete.with.state", VideoDownloadState.values(), VideoDownloadState.DOWNLOAD_COMPLETED);
    public static final StringApplicationPreferenceKey DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_ONLY_FOR_ASSET_ID = newStringKey("download.and.go.use.fake.downloader.only.for.asset.id", "");
    /**
     * Starts at 1, like the recordings disk storage version above.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_VOD_DISK_STORAGE_VERSION = newIntegerKey("download.and.go.vod.disk.storage.version", 1);
    /**
     * Same 3000 and 1000 kbps pair as the other max-bitrate keys.
     */
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_VOD_MAX_BITRATE_IN_KBPS_HIGH = newIntegerKey("download.and.go.vod.max.bitrate.in.kbps.high", 3000);
    public static final IntegerApplicationPreferenceKey DOWNLOAD_AND_GO_VOD_MAX_BITRATE_IN_KBPS_LOW = newIntegerKey("download.and.go.vod.max.bitrate.in.kbps.low", 1000);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey DTH_DELAY_BEFORE_RETURNING_NO_CONTENT_OPERATION_IN_MS = newIntegerKey("dth.delay.before.returning.no.content.operation.in.ms", 500);
    public static final BooleanApplicationPreferenceKey DTH_HAS_BEEN_SEEN_IN_HOME = newBooleanKey("dth.has.been.seen.in.home", false);
    public static final BooleanApplicationPreferenceKey DTH_IN_HOME_LOGIC_SERVER_ENABLED = newBooleanKey("dth.in.home.logic.server.enabled", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS = newIntegerKey("eas.delay.between.checks.for.alerts.in.seconds", 5);
    /**
     * The fake alert text comes in en and fr pairs for audio URL, description and title, each
     * registered as its own string key.
     */
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_AUDIO_URL_EN = newStringKey("eas.fake.alert.audio.url.en", "");
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_AUDIO_URL_FR = newStringKey("eas.fake.alert.audio.url.fr", "");
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_DESCRIPTION_EN = newStringKey("eas.fake.alert.description.en", "");
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_DESCRIPTION_FR = newStringKey("eas.fake.alert.description.fr", "");
    public static final BooleanApplicationPreferenceKey EAS_FAKE_ALERT_ENABLED = newBooleanKey("eas.fake.alert.enabled", false);
    /**
     * Accepts every EASLocationAlgorithm; POLYGON is the default.
     */
    public static final EnumApplicationPreferenceKey<EASLocationAlgorithm> EAS_FAKE_ALERT_LOCATION_ALGORITHM = newEnumKey("eas.fake.alert.location.algorithm", EASLocationAlgorithm.values(), EASLocationAlgorithm.POLYGON);
    public static final IntegerApplicationPreferenceKey EAS_FAKE_ALERT_MESSAGE_REPEAT_COUNT = newIntegerKey("eas.fake.alert.message.repeat.count", 0);
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_TITLE_EN = newStringKey("eas.fake.alert.title.en", "");
    public static final StringApplicationPreferenceKey EAS_FAKE_ALERT_TITLE_FR = newStringKey("eas.fake.alert.title.fr", "");
    /**
     * Accepts every EASFakeLocation; DISABLED is the default.
     */
    public static final EnumApplicationPreferenceKey<EASFakeLocation> EAS_FAKE_LOCATION = newEnumKey("eas.fake.location", EASFakeLocation.values(), EASFakeLocation.DISABLED);
    public static final BooleanApplicationPreferenceKey EAS_SHOULD_INSERT_ANOTHER_ALERT_AFTER_FIRST_CHECK = newBooleanKey("eas.should.insert.another.alert.after.first.check", false);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey EAS_SHOULD_SAVE_ALERTS = newBooleanKey("eas.should.save.alerts", true);
    public static final StringApplicationPreferenceKey EAS_TONE_AUDIO_URL = newStringKey("eas.tone.audio.url", "");
    /**
     * Paired with the last-executed key on the next line; both are plain strings, and nothing here
     * compares them.
     */
    public static final StringApplicationPreferenceKey EMERGENCY_DATA_INVALIDATION_TOKEN = newStringKey("emergency.data.invalidation.token", "");
    public static final StringApplicationPreferenceKey EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED = newStringKey("emergency.data.invalidation.token.last.executed", "");
    /**
     * 264 hours is 11 days ahead. The past-hours key two lines down allows 24 hours, one day,
     * back.
     */
    public static final IntegerApplicationPreferenceKey EPG_AVAILABLE_FUTURE_HOURS = newIntegerKey("epg.available.future.hours", 264);
    public static final BooleanApplicationPreferenceKey EPG_AVAILABLE_FUTURE_HOURS_UNSTUCK = newBooleanKey("epg.available.future.hours.unstuck", false);
    /**
     * 24 hours, one day.
     */
    public static final IntegerApplicationPreferenceKey EPG_AVAILABLE_PAST_HOURS = newIntegerKey("epg.available.past.hours", 24);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS = newIntegerKey("epg.channellist.refresh.interval.seconds", 900);
    /**
     * Accepts every EpgFormat; GRID is the default.
     */
    public static final EnumApplicationPreferenceKey<EpgFormat> EPG_FORMAT = newEnumKey("epg.format", EpgFormat.values(), EpgFormat.GRID);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_AUDIO_SAMPLE_RATE_DATA_INCONSISTENCY_NON_FATAL_ENABLED = newBooleanKey("exoplayer.audio.sample.rate.data.inconsistency.non.fatal.enabled", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_AUDIO_SAMPLE_RATE_DATA_INCONSISTENCY_WORKAROUND_ENABLED = newBooleanKey("exoplayer.audio.sample.rate.data.inconsistency.workaround.enabled", false);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_AUDIO_VIDEO_DELTA_ERROR_THRESHOLD_MS = newIntegerKey("exoplayer.audio.video.delta.error.threshold.ms", 500);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_AUDIO_VIDEO_DESYNC_NON_FATAL_ENABLED = newBooleanKey("exoplayer.audio.video.desync.non.fatal.enabled", false);
    /**
     * 20 percent.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_AUDIO_VOLUME_DUCKING_PERCENTAGE = newIntegerKey("exoplayer.audio.volume.ducking.percentage", 20);
    /**
     * 10000 ms is 10 seconds.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_DETACH_SURFACE_TIMEOUT_MS = newIntegerKey("exoplayer.detach.surface.timeout.ms", 10000);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_EVENT_LOGGER_ENABLED = newBooleanKey("exoplayer.event.logger.enabled", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_IGNORE_VIDEO_CODEC_FPS_LIMIT = newBooleanKey("exoplayer.ignore.video.codec.fps.limit", false);
    /**
     * Both logger levels accept every ExoPlayerLogLevel and default to WARNING.
     */
    public static final EnumApplicationPreferenceKey<ExoPlayerLogLevel> EXOPLAYER_LOGGER_CONSOLE_LEVEL = newEnumKey("exoplayer.logger.console.level", ExoPlayerLogLevel.values(), ExoPlayerLogLevel.WARNING);
    public static final EnumApplicationPreferenceKey<ExoPlayerLogLevel> EXOPLAYER_LOGGER_LEVEL = newEnumKey("exoplayer.logger.level", ExoPlayerLogLevel.values(), ExoPlayerLogLevel.WARNING);
    public static final StringApplicationPreferenceKey EXOPLAYER_MULTIMEDIA_TUNNELING_DEVICE_BLOCK_LIST = newStringKey("exoplayer.multimedia.tunneling.device.block.list", "");
    public static final BooleanApplicationPreferenceKey EXOPLAYER_MULTIMEDIA_TUNNELING_DISABLE_DURING_FORWARD_OR_REWIND = newBooleanKey("exoplayer.multimedia.tunneling.disable.during.forward.or.rewind", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_MULTIMEDIA_TUNNELING_ENABLED = newBooleanKey("exoplayer.multimedia.tunneling.enabled", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_MULTIMEDIA_TUNNELING_UHD_ENABLED = newBooleanKey("exoplayer.multimedia.tunneling.uhd.enabled", false);
    public static final IntegerApplicationPreferenceKey EXOPLAYER_SAVED_WIFI_BANDWIDTH_IN_KBPS = newIntegerKey("exoplayer.saved.wifi.bandwidth.in.kbps", 0);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_SKIP_RENDER_ERROR_THRESHOLD_MS = newIntegerKey("exoplayer.skip.render.error.threshold.ms", 500);
    /**
     * Starting bitrates are 3000 kbps for HD and 8000 kbps for UHD, the same for live, nPVR and
     * VOD.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_HD_LIVE_KBPS = newIntegerKey("exoplayer.starting.bitrate.hd.live.kbps", 3000);
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_HD_NPVR_KBPS = newIntegerKey("exoplayer.starting.bitrate.hd.npvr.kbps", 3000);
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_HD_VOD_KBPS = newIntegerKey("exoplayer.starting.bitrate.hd.vod.kbps", 3000);
    /**
     * 8000 kbps, the UHD counterpart of the 3000 kbps HD defaults above.
     */
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_UHD_LIVE_KBPS = newIntegerKey("exoplayer.starting.bitrate.uhd.live.kbps", 8000);
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_UHD_NPVR_KBPS = newIntegerKey("exoplayer.starting.bitrate.uhd.npvr.kbps", 8000);
    public static final IntegerApplicationPreferenceKey EXOPLAYER_STARTING_BITRATE_UHD_VOD_KBPS = newIntegerKey("exoplayer.starting.bitrate.uhd.vod.kbps", 8000);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_USE_DISTINCT_AUDIO_SESSION_FOR_TUNNELING = newBooleanKey("exoplayer.use.distinct.audio.session.for.tunneling", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_USE_OKHTTP = newBooleanKey("exoplayer.use.okhttp", false);
    public static final BooleanApplicationPreferenceKey EXOPLAYER_USE_SINGLE_INSTANCE = newBooleanKey("exoplayer.use.single.instance", false);
    public static final StringApplicationPreferenceKey FAKE_ARTWORK_WS_BASEURL = newStringKey("fake.artwork.ws.baseurl", "");
    public static final StringApplicationPreferenceKey FAKE_ARTWORK_WS_DASH_STREAM_URL = newStringKey("fake.artwork.ws.dash.stream.url", "");
    public static final StringApplicationPreferenceKey FAKE_ARTWORK_WS_HLS_STREAM_URL = newStringKey("fake.artwork.ws.hls.stream.url", "");
    public static final BooleanApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED = newBooleanKey("fake.targeted.customer.messaging.enabled", false);
    public static final BooleanApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_INTEGRATION_TEST_CLEAR_DISPLAY_GROUPS = newBooleanKey("fake.targeted.customer.messaging.integration.test.clear.display.groups", false);
    public static final BooleanApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE = newBooleanKey("fake.targeted.customer.messaging.message.display.once", false);
    public static final StringApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_EN = newStringKey("fake.targeted.customer.messaging.message.en", "");
    public static final StringApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_FR = newStringKey("fake.targeted.customer.messaging.message.fr", "");
    public static final StringApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_EN = newStringKey("fake.targeted.customer.messaging.title.en", "");
    public static final StringApplicationPreferenceKey FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_FR = newStringKey("fake.targeted.customer.messaging.title.fr", "");
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey FAVORITES_REFRESH_INTERVAL_SECONDS = newIntegerKey("favorites.refresh.interval.seconds", 900);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey FEATURED_APPS_REFRESH_INTERVAL_IN_SECONDS = newIntegerKey("featured.apps.refresh.interval.in.seconds", 900);
    /**
     * Built by featureOverrideKeys while the fields initialize. It holds one string key per
     * Feature constant, and each key is registered by name like the others.
     */
    public static final Map<Feature, StringApplicationPreferenceKey> FEATURES_OVERRIDE_KEYS = featureOverrideKeys();
    public static final StringApplicationPreferenceKey FIBE_TV_ANDROID_STORE_URL = newStringKey("fibe.tv.android.store.url", "");
    public static final StringApplicationPreferenceKey FIBE_TV_IOS_STORE_URL = newStringKey("fibe.tv.ios.store.url", "");
    public static final StringApplicationPreferenceKey FILTER = newStringKey("filter", "");
    /**
     * Built by fonseFeatureKeys; only two features get a key.
     */
    public static final Map<FonseFeature, BooleanApplicationPreferenceKey> FONSE_FEATURES = fonseFeatureKeys();
    public static final StringApplicationPreferenceKey FONSE_PANEL_NIP = newStringKey("fonse.panel.nip", "");
    public static final StringApplicationPreferenceKey HANDHELD_DEVICE_LAST_CHANNEL_ID = newStringKey("handheld.device.last.channel.id", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey HDCP_ERROR_CLOSE_PLAYER_DELAY_IN_MS = newIntegerKey("hdcp.error.close.player.delay.in.ms", 500);
    public static final StringApplicationPreferenceKey HELP_BUTTON_URL = newStringKey("help.button.url", "");
    public static final StringApplicationPreferenceKey HELP_URL_TROUBLESHOOTING_PLAYER_ERROR = newStringKey("help.url.troubleshooting.player.error", "");
    /**
     * 5000 ms, five seconds, for mobile and TV alike. Each of these int keys has a string _LIST
     * key next to it.
     */
    public static final IntegerApplicationPreferenceKey HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE = newIntegerKey("hide.playback.overlay.delay.in.millis.mobile", 5000);
    public static final StringApplicationPreferenceKey HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_MOBILE_LIST = newStringKey("hide.playback.overlay.delay.in.millis.mobile.list", "");
    /**
     * Same 5000 ms default as the mobile key.
     */
    public static final IntegerApplicationPreferenceKey HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV = newIntegerKey("hide.playback.overlay.delay.in.millis.tv", 5000);
    public static final StringApplicationPreferenceKey HIDE_PLAYBACK_OVERLAY_DELAY_IN_MILLIS_TV_LIST = newStringKey("hide.playback.overlay.delay.in.millis.tv.list", "");
    public static final StringApplicationPreferenceKey HOME_CONTENT_FILTERS = newStringKey("home.content.filters", "");
    public static final StringApplicationPreferenceKey HOME_CONTENT_LANGUAGE_FILTER = newStringKey("home.content.language.filter", "");
    public static final StringApplicationPreferenceKey HOME_DEBUG_INSERT_PANELS_JSON_HEAD = newStringKey("home.debug.insert.panels.json.head", "");
    public static final BooleanApplicationPreferenceKey HOME_IS_FILTERED_LAST_KNOWN_VALUE = newBooleanKey("home.is.filtered.last.known.value", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey HOME_MAX_DELAY_BEFORE_SHOWING_PANELS_IN_SECONDS = newIntegerKey("home.max.delay.before.showing.panels.in.seconds", 5);
    /**
     * 20 cells. The next key sets 5 as the fewest cells that get the view-all tile.
     */
    public static final IntegerApplicationPreferenceKey HOME_PANEL_MAX_CELL_COUNT_BEFORE_VIEW_ALL = newIntegerKey("home.panel.max.cell.count.before.view.all", 20);
    public static final IntegerApplicationPreferenceKey HOME_PANEL_MIN_CELL_COUNT_TO_INSERT_VIEW_ALL_TILE = newIntegerKey("home.panel.min.cell.count.to.insert.view.all.tile", 5);
    /**
     * Accepts every HttpClient; SCRATCH is the default.
     */
    public static final EnumApplicationPreferenceKey<HttpClient> HTTP_CLIENT = newEnumKey("http.client", HttpClient.values(), HttpClient.SCRATCH);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey INACTIVITY_DELAY_IN_SECONDS = newIntegerKey("inactivity.delay.in.seconds", 5);
    /**
     * Maximum and minimum both default to 0.
     */
    public static final IntegerApplicationPreferenceKey INDEXING_REINDEX_DELAY_MS_MAXIMUM = newIntegerKey("indexing.reindex.delay.ms.maximum", 0);
    public static final IntegerApplicationPreferenceKey INDEXING_REINDEX_DELAY_MS_MINIMUM = newIntegerKey("indexing.reindex.delay.ms.minimum", 0);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_AUTORERUN_FAILED_TESTS_ONCE = newBooleanKey("integration.tests.autorerun.failed.tests.once", false);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_CURRENT_TEST_ID = newStringKey("integration.tests.current.test.id", "");
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS = newBooleanKey("integration.tests.fake.available.networks", false);
    /**
     * Accepts every FakeAvailableInternalNetwork; NONE is the default. It is paired with the
     * boolean switch on the line above.
     */
    public static final EnumApplicationPreferenceKey<FakeAvailableInternalNetwork> INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS_VALUE = newEnumKey("integration.tests.fake.available.networks.value", FakeAvailableInternalNetwork.values(), FakeAvailableInternalNetwork.NONE);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_FAKE_DELETED_RECORDING_ID = newStringKey("integration.tests.fake.deleted.recording.id", "");
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR = newBooleanKey("integration.tests.fake.download.and.go.fetch.meta.data.error", false);
    /**
     * Accepts every FetchMetaDataErrorConstant; UNKNOWN is the default.
     */
    public static final EnumApplicationPreferenceKey<FetchMetaDataErrorConstant> INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR_VALUE = newEnumKey("integration.tests.fake.download.and.go.fetch.meta.data.error.value", FetchMetaDataErrorConstant.values(), FetchMetaDataErrorConstant.UNKNOWN);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY = newBooleanKey("integration.tests.fake.network.connectivity", false);
    /**
     * Accepts every Connectivity value; WIFI is the default. It is paired with the boolean switch
     * above.
     */
    public static final EnumApplicationPreferenceKey<Connectivity> INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY_VALUE = newEnumKey("integration.tests.fake.network.connectivity.value", Connectivity.values(), Connectivity.WIFI);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_FAKE_NETWORK_TYPE = newBooleanKey("integration.tests.fake.network.type", false);
    /**
     * NetworkType again, here with WIFI_IN_HOME as the default.
     */
    public static final EnumApplicationPreferenceKey<NetworkType> INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE = newEnumKey("integration.tests.fake.network.type.value", NetworkType.values(), NetworkType.WIFI_IN_HOME);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_FAVORITE_TEST_IDS = newStringKey("integration.tests.favorite.test.ids", "");
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_FAVORITE_TEST_SUITE_NAME = newStringKey("integration.tests.favorite.test.suite.name", "");
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_FORCE_PENDING_AVAILABLE_NETWORK = newBooleanKey("integration.tests.force.pending.available.network", false);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_IMAGES_BUCKET_CREDENTIALS = newStringKey("integration.tests.images.bucket.credentials", "");
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_IMAGES_BUCKET_URL = newStringKey("integration.tests.images.bucket.url", "");
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS = newStringKey("integration.tests.latest.run.failure.and.incomplete.tests.ids", "");
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_LATEST_RUN_ID = newStringKey("integration.tests.latest.run.id", "");
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_MEMORY_LEAKS_TESTS_DUMP_HEAPS = newBooleanKey("integration.tests.memory.leaks.tests.dump.heaps", false);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_POCKETBASE_URL = newStringKey("integration.tests.pocketbase.url", "");
    /**
     * Both repetition counts, this one and the suite run count below, default to 1.
     */
    public static final IntegerApplicationPreferenceKey INTEGRATION_TESTS_REPEATED_RUN_MAX_REPETITIONS = newIntegerKey("integration.tests.repeated.run.max.repetitions", 1);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_REPEATED_RUN_STOP_AT_FAILURE = newBooleanKey("integration.tests.repeated.run.stop.at.failure", false);
    public static final IntegerApplicationPreferenceKey INTEGRATION_TESTS_REPEAT_SUITE_RUN_COUNT = newIntegerKey("integration.tests.repeat.suite.run.count", 1);
    /**
     * The URL, body and status code of a rewritten response are three separate keys; the status
     * code is an int that defaults to 0.
     */
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_BODY = newStringKey("integration.tests.rewrite.http.response.body", "");
    public static final IntegerApplicationPreferenceKey INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_STATUS_CODE = newIntegerKey("integration.tests.rewrite.http.response.status.code", 0);
    public static final StringApplicationPreferenceKey INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_URL = newStringKey("integration.tests.rewrite.http.response.url", "");
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_RUN_IN_RANDOM_ORDER = newBooleanKey("integration.tests.run.in.random.order", false);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_SCREENSHOT_TEST_IS_RUNNING = newBooleanKey("integration.tests.screenshot.test.is.running", false);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_SEND_REPORTS = newBooleanKey("integration.tests.send.reports", false);
    public static final BooleanApplicationPreferenceKey INTEGRATION_TESTS_TRENDING_SECTION_FORCE_AUTOREFRESH_IS_ACTIVE = newBooleanKey("integration.tests.trending.section.force.autorefresh.is.active", false);
    public static final BooleanApplicationPreferenceKey KEEP_ME_LOGGED_IN = newBooleanKey("keep.me.logged.in", false);
    /**
     * Accepts every Mode of FakeKillSwitchService; DISABLED is the default.
     */
    public static final EnumApplicationPreferenceKey<FakeKillSwitchService.Mode> KILLSWITCH_FAKE_SERVICE_MODE = newEnumKey("killswitch.fake.service.mode", FakeKillSwitchService.Mode.values(), FakeKillSwitchService.Mode.DISABLED);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey KILLSWITCH_REFRESH_TASK_INTERVAL_SECONDS = newIntegerKey("killswitch.refresh.task.interval.seconds", 900);
    public static final StringApplicationPreferenceKey LAST_ACTIVE_WATCHABLE_STB_ID = newStringKey("last.active.watchable.stb.id", "");
    /**
     * Accepts every NavigationSection; NONE is the default.
     */
    public static final EnumApplicationPreferenceKey<NavigationSection> LAST_USED_NAVIGATION_SECTION = newEnumKey("last.used.navigation.section", NavigationSection.values(), NavigationSection.NONE);
    public static final BooleanApplicationPreferenceKey LAUNCHER_FIRST_BOOT_LOGIN_SHOWN = newBooleanKey("launcher.first.boot.login.shown", false);
    /**
     * 10000 ms is 10 seconds.
     */
    public static final IntegerApplicationPreferenceKey LAUNCHER_SAFE_MODE_ACTIVATION_DELAY_MS = newIntegerKey("launcher.safe.mode.activation.delay.ms", 10000);
    /**
     * 5 minutes.
     */
    public static final IntegerApplicationPreferenceKey LOCAL_NOTIFICATION_MINUTES_BEFORE_EPG_REMINDER = newIntegerKey("local.notification.minutes.before.epg.reminder", 5);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_LIMIT_TIME_TO_SKIP_TO_PREVIOUS_IN_SECONDS = newIntegerKey("media.player.limit.time.to.skip.to.previous.in.seconds", 5);
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_SAVE_AS_RECENT_PLAYABLE_DEBOUNCE_DURATION_IN_SECONDS = newIntegerKey("media.player.save.as.recent.playable.debounce.duration.in.seconds", 5);
    public static final BooleanApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_BYPASS_RIGHTS = newBooleanKey("media.player.trick.play.bypass.rights", false);
    /**
     * 500 ms, like the on-activation debounce on the next line.
     */
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_ENFORCER_DEBOUNCE_DURATION_IN_MILLIS = newIntegerKey("media.player.trick.play.enforcer.debounce.duration.in.millis", 500);
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_ENFORCER_DEBOUNCE_ON_ACTIVATION_DURATION_IN_MILLIS = newIntegerKey("media.player.trick.play.enforcer.debounce.on.activation.duration.in.millis", 500);
    /**
     * One of three position-jump margins, live pause buffer, position offset and seek, each 5
     * seconds.
     */
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_LIVE_PAUSE_BUFFER_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS = newIntegerKey("media.player.trick.play.live.pause.buffer.enforcer.position.jump.margin.to.prevent.false.positives.in.seconds", 5);
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_POSITION_OFFSET_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS = newIntegerKey("media.player.trick.play.position.offset.enforcer.position.jump.margin.to.prevent.false.positives.in.seconds", 5);
    public static final IntegerApplicationPreferenceKey MEDIA_PLAYER_TRICK_PLAY_SEEK_ENFORCER_POSITION_JUMP_MARGIN_TO_PREVENT_FALSE_POSITIVES_IN_SECONDS = newIntegerKey("media.player.trick.play.seek.enforcer.position.jump.margin.to.prevent.false.positives.in.seconds", 5);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey MENU_ALLOW_ROW_UPDATES_AFTER_USER_INTERACTION_DELAY_SECONDS = newIntegerKey("menu.allow.row.updates.after.user.interaction.delay.seconds", 5);
    /**
     * 60 days. The next two keys give 24 hours and 30 days.
     */
    public static final IntegerApplicationPreferenceKey MERLIN_NPVR_60_DAYS_RECORDING_AVAILABILITY_IN_DAYS = newIntegerKey("merlin.npvr.60.days.recording.availability.in.days", 60);
    public static final IntegerApplicationPreferenceKey MERLIN_NPVR_REACH_RECORDING_EXPIRATION_IN_HOURS = newIntegerKey("merlin.npvr.reach.recording.expiration.in.hours", 24);
    /**
     * 30 days, the same as the nPVR default availability further down.
     */
    public static final IntegerApplicationPreferenceKey MERLIN_NPVR_RECORDING_AVAILABILITY_IN_DAYS = newIntegerKey("merlin.npvr.recording.availability.in.days", 30);
    public static final StringApplicationPreferenceKey MERLIN_RECEIVER_DEVICE_MODELS_LIST = newStringKey("merlin.receiver.device.models.list", "");
    /**
     * The subscriber id and its override are two independent string keys.
     */
    public static final StringApplicationPreferenceKey MOBILE_TV_SUBSCRIBER_ID = newStringKey("mobile.tv.subscriber.id", "");
    public static final StringApplicationPreferenceKey MOBILE_TV_SUBSCRIBER_ID_OVERRIDE = newStringKey("mobile.tv.subscriber.id.override", "");
    public static final IntegerApplicationPreferenceKey MOBILE_TV_TBR_INTERACTIVE_NOTIFICATION_DURATION = newIntegerKey("mobile.tv.tbr.interactive.notification.duration", 0);
    public static final StringApplicationPreferenceKey MOBILE_TV_TBR_SERVICE_ACCEPTED_BILLING_CYCLE_OVERAGE_DATE = newStringKey("mobile.tv.tbr.service.accepted.billing.cycle.overage.date", "");
    /**
     * 80 percent.
     */
    public static final IntegerApplicationPreferenceKey MOBILE_TV_WARNINGS_MAXIMUM_PERCENTAGE = newIntegerKey("mobile.tv.warnings.maximum.percentage", 80);
    public static final StringApplicationPreferenceKey MOBILE_TV_WARNING_VALUES = newStringKey("mobile.tv.warning.values", "");
    public static final StringApplicationPreferenceKey MOCKDATA_CHANNEL_DELETED = newStringKey("mockdata.channel.deleted", "");
    public static final StringApplicationPreferenceKey MOCKDATA_CHANNEL_SUBSCRIBED = newStringKey("mockdata.channel.subscribed", "");
    public static final StringApplicationPreferenceKey MOCKDATA_CHANNEL_UNSUBSCRIBED = newStringKey("mockdata.channel.unsubscribed", "");
    public static final BooleanApplicationPreferenceKey MOCKDATA_MOBILE_TV_SETTINGS_FAKE_ENABLED = newBooleanKey("mockdata.mobile.tv.settings.fake.enabled", false);
    public static final BooleanApplicationPreferenceKey MOCKDATA_PVR_RECORDING_FAKE_ENABLED = newBooleanKey("mockdata.pvr.recording.fake.enabled", false);
    public static final BooleanApplicationPreferenceKey MOCK_TVOD_EST_TO_PRE_ORDER = newBooleanKey("mock.tvod.est.to.pre.order", false);
    /**
     * 10000 listeners.
     */
    public static final IntegerApplicationPreferenceKey MONITORING_LEAK_MAXIMUM_SCRATCH_REGISTERED_LISTENER = newIntegerKey("monitoring.leak.maximum.scratch.registered.listener", 10000);
    public static final BooleanApplicationPreferenceKey MONITORING_LEAK_SCRATCH_REGISTERED_LISTENER = newBooleanKey("monitoring.leak.scratch.registered.listener", false);
    /**
     * Three keys per organization (base URL, client id, issuer) for four organizations, twelve
     * keys in all.
     */
    public static final StringApplicationPreferenceKey MULTI_FACTOR_ALIANT_BASE_URL = newStringKey("multi.factor.aliant.base.url", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_ALIANT_CLIENT_ID = newStringKey("multi.factor.aliant.client.id", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_ALIANT_ISSUER = newStringKey("multi.factor.aliant.issuer", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_BELL_BASE_URL = newStringKey("multi.factor.bell.base.url", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_BELL_CLIENT_ID = newStringKey("multi.factor.bell.client.id", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_BELL_ISSUER = newStringKey("multi.factor.bell.issuer", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_MTS_BASE_URL = newStringKey("multi.factor.mts.base.url", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_MTS_CLIENT_ID = newStringKey("multi.factor.mts.client.id", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_MTS_ISSUER = newStringKey("multi.factor.mts.issuer", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_VIRGIN_BASE_URL = newStringKey("multi.factor.virgin.base.url", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_VIRGIN_CLIENT_ID = newStringKey("multi.factor.virgin.client.id", "");
    public static final StringApplicationPreferenceKey MULTI_FACTOR_VIRGIN_ISSUER = newStringKey("multi.factor.virgin.issuer", "");
    public static final StringApplicationPreferenceKey MY_BELL_MOBILE_ANDROID_PACKAGE_NAME = newStringKey("my.bell.mobile.android.package.name", "");
    public static final StringApplicationPreferenceKey MY_BELL_MOBILE_ANDROID_STORE_URL = newStringKey("my.bell.mobile.android.store.url", "");
    public static final StringApplicationPreferenceKey NAVIGATION_ADULT_SECTION_COMMA_SEPARATED_ROUTES = newStringKey("navigation.adult.section.comma.separated.routes", "");
    public static final StringApplicationPreferenceKey NETFLIX_DEEP_LINK_PATH = newStringKey("netflix.deep.link.path", "");
    /**
     * 500 ms, like the preemptive refresh delay two lines down.
     */
    public static final IntegerApplicationPreferenceKey NETFLIX_DET_DISCOVERY_DEFAULT_REFRESH_DELAY_MS = newIntegerKey("netflix.det.discovery.default.refresh.delay.ms", 500);
    public static final StringApplicationPreferenceKey NETFLIX_DET_DISCOVERY_GRAPHQL_PAYLOAD = newStringKey("netflix.det.discovery.graphql.payload", "");
    public static final IntegerApplicationPreferenceKey NETFLIX_DET_DISCOVERY_PREEMPTIVE_REFRESH_DELAY_MS = newIntegerKey("netflix.det.discovery.preemptive.refresh.delay.ms", 500);
    public static final StringApplicationPreferenceKey NETFLIX_DET_DISCOVERY_QUERY_COMMAND = newStringKey("netflix.det.discovery.query.command", "");
    public static final StringApplicationPreferenceKey NETFLIX_DET_DISCOVERY_RESPONSE = newStringKey("netflix.det.discovery.response", "");
    public static final StringApplicationPreferenceKey NETFLIX_DET_IMPRESSION_GRAPHQL_PAYLOAD = newStringKey("netflix.det.impression.graphql.payload", "");
    public static final StringApplicationPreferenceKey NETFLIX_DET_IMPRESSION_QUERY_COMMAND = newStringKey("netflix.det.impression.query.command", "");
    public static final StringApplicationPreferenceKey NETFLIX_IID_APPS_LIST = newStringKey("netflix.iid.apps.list", "");
    public static final StringApplicationPreferenceKey NETFLIX_IID_APPS_ROW_IN_HOME = newStringKey("netflix.iid.apps.row.in.home", "");
    public static final StringApplicationPreferenceKey NETFLIX_IID_CHANNEL_SURFING = newStringKey("netflix.iid.channel.surfing", "");
    public static final StringApplicationPreferenceKey NETFLIX_IID_IN_HOME = newStringKey("netflix.iid.in.home", "");
    public static final StringApplicationPreferenceKey NETFLIX_MERLIN_PARTNER_ID = newStringKey("netflix.merlin.partner.id", "");
    public static final StringApplicationPreferenceKey NETFLIX_STREAMER_PARTNER_ID = newStringKey("netflix.streamer.partner.id", "");
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey NETWORK_OPERATION_WAIT_FOR_CONNECTIVITY = newBooleanKey("network.operation.wait.for.connectivity", true);
    public static final BooleanApplicationPreferenceKey NOTIFICATIONS_ENABLED = newBooleanKey("notifications.enabled", false);
    public static final BooleanApplicationPreferenceKey NOTIFICATIONS_SOFT_PERMISSION_GRANTED = newBooleanKey("notifications.soft.permission.granted", false);
    /**
     * 500 ms each, for the connectivity and foreground-state debounces.
     */
    public static final IntegerApplicationPreferenceKey NO_NETWORK_CONNECTION_STICKY_TOAST_CONNECTIVITY_DEBOUNCE_DELAY_IN_MILLIS = newIntegerKey("no.network.connection.sticky.toast.connectivity.debounce.delay.in.millis", 500);
    public static final IntegerApplicationPreferenceKey NO_NETWORK_CONNECTION_STICKY_TOAST_FOREGROUND_STATE_DEBOUNCE_DELAY_IN_MILLIS = newIntegerKey("no.network.connection.sticky.toast.foreground.state.debounce.delay.in.millis", 500);
    public static final StringApplicationPreferenceKey NO_PVR_PLACEHOLDER_LINK_URL = newStringKey("no.pvr.placeholder.link.url", "");
    public static final StringApplicationPreferenceKey NO_PVR_PLACEHOLDER_TEXT = newStringKey("no.pvr.placeholder.text", "");
    public static final StringApplicationPreferenceKey NO_PVR_PLACEHOLDER_TITLE = newStringKey("no.pvr.placeholder.title", "");
    /**
     * 30 days.
     */
    public static final IntegerApplicationPreferenceKey NPVR_DEFAULT_AVAILABILITY_DURATION_IN_DAYS = newIntegerKey("npvr.default.availability.duration.in.days", 30);
    /**
     * Accepts every OnBoardingShouldResetStepsSeen; NO is the default.
     */
    public static final EnumApplicationPreferenceKey<OnBoardingShouldResetStepsSeen> ONBOARDING_SHOULD_RESET_STEPS_SEEN = newEnumKey("onboarding.should.reset.steps.seen", OnBoardingShouldResetStepsSeen.values(), OnBoardingShouldResetStepsSeen.NO);
    /**
     * A factor of 1 with a 500 ms value on the next line.
     */
    public static final IntegerApplicationPreferenceKey ON_NOW_FETCH_NEXT_SCHEDULE_ITEM_MODULATION_FACTOR = newIntegerKey("on.now.fetch.next.schedule.item.modulation.factor", 1);
    public static final IntegerApplicationPreferenceKey ON_NOW_FETCH_NEXT_SCHEDULE_ITEM_MODULATION_VALUE_IN_MILLIS = newIntegerKey("on.now.fetch.next.schedule.item.modulation.value.in.millis", 500);
    /**
     * 30 seconds.
     */
    public static final IntegerApplicationPreferenceKey ON_SCREEN_PURCHASE_COMPLETE_TRANSACTION_TIMEOUT_IN_SECONDS = newIntegerKey("on.screen.purchase.complete.transaction.timeout.in.seconds", 30);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey ON_SCREEN_PURCHASE_REFRESH_INTERVAL_IN_SECONDS = newIntegerKey("on.screen.purchase.refresh.interval.in.seconds", 900);
    public static final StringApplicationPreferenceKey ON_SCREEN_PURCHASE_TRANSACTION_FAKE_ERROR = newStringKey("on.screen.purchase.transaction.fake.error", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey ON_SCREEN_PURCHASE_TRANSACTION_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS = newIntegerKey("on.screen.purchase.transaction.wait.before.refresh.duration.in.millis", 500);
    public static final BooleanApplicationPreferenceKey OUTSIDE_CANADA_FAKE_LOCATION = newBooleanKey("outside.canada.fake.location", false);
    public static final StringApplicationPreferenceKey PARENTAL_CONTROL_BUNDLE_URL_V3 = newStringKey("parental.control.bundle.url.v3", "");
    /**
     * 300000 ms is five minutes.
     */
    public static final IntegerApplicationPreferenceKey PARENTAL_CONTROL_LOCK_AFTER_PLAYBACK_INACTIVITY_TIMEOUT_DELAY_IN_MS = newIntegerKey("parental.control.lock.after.playback.inactivity.timeout.delay.in.ms", 300000);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey PARENTAL_CONTROL_SETTINGS_REFRESH_INTERVAL_SECONDS = newIntegerKey("parental.control.settings.refresh.interval.seconds", 900);
    /**
     * Accepts every PersonalizedRecommendationsOptInState; OPT_IN_DEFAULT is the default.
     */
    public static final EnumApplicationPreferenceKey<PersonalizedRecommendationsOptInState> PERSONALIZED_RECOMMENDATIONS_FAKE_SETTINGS_OPT_IN_STATE = newEnumKey("personalized.recommendations.fake.settings.opt.in.state", PersonalizedRecommendationsOptInState.values(), PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT);
    public static final BooleanApplicationPreferenceKey PERSONALIZED_RECOMMENDATIONS_USE_FAKE_SETTINGS = newBooleanKey("personalized.recommendations.use.fake.settings", false);
    /**
     * A desired count of 3, while the seen count on the next line starts at 0.
     */
    public static final IntegerApplicationPreferenceKey PIP_TOAST_DESIRED_SHOW_COUNT = newIntegerKey("pip.toast.desired.show.count", 3);
    public static final IntegerApplicationPreferenceKey PIP_TOAST_SEEN_COUNT = newIntegerKey("pip.toast.seen.count", 0);
    public static final BooleanApplicationPreferenceKey PLAYBACK_ALLOW_SCREENSHOTS = newBooleanKey("playback.allow.screenshots", false);
    /**
     * The per-device bitrate limits are three string keys: high, low and medium.
     */
    public static final StringApplicationPreferenceKey PLAYBACK_BITRATE_LIMIT_PER_DEVICE_HIGH = newStringKey("playback.bitrate.limit.per.device.high", "");
    public static final StringApplicationPreferenceKey PLAYBACK_BITRATE_LIMIT_PER_DEVICE_LOW = newStringKey("playback.bitrate.limit.per.device.low", "");
    public static final StringApplicationPreferenceKey PLAYBACK_BITRATE_LIMIT_PER_DEVICE_MEDIUM = newStringKey("playback.bitrate.limit.per.device.medium", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_FORCE_LONG_PAUSE_BUFFER_DELAY_IN_SECONDS = newIntegerKey("playback.force.long.pause.buffer.delay.in.seconds", 5);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_POLICY_END_TIME_REFRESH_PADDING_IN_SECONDS = newIntegerKey("playback.policy.end.time.refresh.padding.in.seconds", 5);
    /**
     * 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_POLICY_FALLBACK_SCHEDULE_REFRESH_INTERVAL_IN_MINUTES = newIntegerKey("playback.policy.fallback.schedule.refresh.interval.in.minutes", 15);
    /**
     * The random range runs from the 1000 ms minimum on the next line to this 5000 ms maximum, one
     * to five seconds. Nothing here checks that the minimum stays at or below the maximum.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_RETRY_RANDOM_RANGE_MAX_MS = newIntegerKey("playback.retry.random.range.max.ms", 5000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_RETRY_RANDOM_RANGE_MIN_MS = newIntegerKey("playback.retry.random.range.min.ms", 1000);
    /**
     * 3000 kbps.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ABSOLUTE_LIMIT_OVER_CELLULAR_KBPS = newIntegerKey("playback.settings.absolute.limit.over.cellular.kbps", 3000);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_ACC_URL = newStringKey("playback.settings.acc.url", "");
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_ENABLED = newBooleanKey("playback.settings.allow.streaming.over.cellular.enabled", true);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_QUESTION_ANSWERED = newBooleanKey("playback.settings.allow.streaming.over.cellular.question.answered", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_WARNING_DELAY_IN_SECONDS = newIntegerKey("playback.settings.allow.streaming.over.cellular.warning.delay.in.seconds", 5);
    /**
     * 3000 kbps for HD and 8000 kbps for UHD on the next line, the same split as the ExoPlayer
     * starting bitrates.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ALTERED_SPEED_HD_STREAMING_QUALITY_BITRATE_IN_KBPS = newIntegerKey("playback.settings.altered.speed.hd.streaming.quality.bitrate.in.kbps", 3000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ALTERED_SPEED_UHD_STREAMING_QUALITY_BITRATE_IN_KBPS = newIntegerKey("playback.settings.altered.speed.uhd.streaming.quality.bitrate.in.kbps", 8000);
    /**
     * Accepts every StreamingUrlValidity; NONE is the default.
     */
    public static final EnumApplicationPreferenceKey<StreamingUrlValidity> PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY = newEnumKey("playback.settings.alternate.streaming.urls.validity", StreamingUrlValidity.values(), StreamingUrlValidity.NONE);
    /**
     * 500 ms, as are the two buffering delays that follow.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS = newIntegerKey("playback.settings.analytics.heartbeat.delay.in.ms", 500);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ANALYTICS_MINIMUM_DELAY_BEFORE_SENDING_BUFFERING_AFTER_SEEK_EVENT_IN_MS = newIntegerKey("playback.settings.analytics.minimum.delay.before.sending.buffering.after.seek.event.in.ms", 500);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_ANALYTICS_MINIMUM_DELAY_BEFORE_SENDING_BUFFERING_IN_MS = newIntegerKey("playback.settings.analytics.minimum.delay.before.sending.buffering.in.ms", 500);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST = newStringKey("playback.settings.audio.surround.blocklist", "");
    /**
     * 10000 ms is 10 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_AVAILABLE_NETWORK_TIMEOUT_IN_MILLIS = newIntegerKey("playback.settings.available.network.timeout.in.millis", 10000);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_CDN_PROFILE = newStringKey("playback.settings.cdn.profile", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE = newStringKey("playback.settings.certificate.url.override", "");
    /**
     * Two booleans side by side: the choice itself and whether it was set. Both are false by
     * default.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_CLOSED_CAPTIONING = newBooleanKey("playback.settings.closed.captioning", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_CLOSED_CAPTIONING_SET = newBooleanKey("playback.settings.closed.captioning.set", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_CLOSE_PLAYER_FOR_PACKAGE_NAME_LIST = newStringKey("playback.settings.close.player.for.package.name.list", "");
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_DEBUG_MODE = newBooleanKey("playback.settings.debug.mode", false);
    /**
     * 30 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS = newIntegerKey("playback.settings.default.buffering.timeout.in.seconds", 30);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_DEFAULT_VIDEO_AUDIO_TRACK_IDENTIFIERS = newStringKey("playback.settings.default.video.audio.track.identifiers", "");
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO = newBooleanKey("playback.settings.descriptive.video", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO_AUDIO_TRACK_IDENTIFIERS = newStringKey("playback.settings.descriptive.video.audio.track.identifiers", "");
    /**
     * 3 retries, the same as the two ExoPlayer retry counts below.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_DRM_MAX_RETRY_COUNT = newIntegerKey("playback.settings.drm.max.retry.count", 3);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS = newBooleanKey("playback.settings.duplicate.streaming.url.in.alternate.urls", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_STEREO = newStringKey("playback.settings.exoplayer.audio.codecs.priority.list.stereo", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_SURROUND = newStringKey("playback.settings.exoplayer.audio.codecs.priority.list.surround", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_DRM_ERRORS_TO_FALLBACK_TO_L3 = newStringKey("playback.settings.exoplayer.drm.errors.to.fallback.to.l3", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_DRM_ERRORS_TO_REPROVISION = newStringKey("playback.settings.exoplayer.drm.errors.to.reprovision", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_IO_RESPONSE_CODES_REPORTING_BLOCK_LIST = newStringKey("playback.settings.exoplayer.errors.io.response.codes.reporting.block.list", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_REPORTING_BLOCK_LIST = newStringKey("playback.settings.exoplayer.errors.reporting.block.list", "");
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_RETRY_COUNT = newIntegerKey("playback.settings.exoplayer.errors.retry.count", 3);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_TO_RETRY_LIST = newStringKey("playback.settings.exoplayer.errors.to.retry.list", "");
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_FAKE_URL_ERROR_COUNT = newIntegerKey("playback.settings.exoplayer.fake.url.error.count", 0);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_EXOPLAYER_HTTP_ERROR_RETRY_COUNT = newIntegerKey("playback.settings.exoplayer.http.error.retry.count", 3);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_BUFFERING_ENABLED = newBooleanKey("playback.settings.fake.buffering.enabled", false);
    /**
     * Accepts every CreateUpdatePlaybackSessionErrorConstant; PLAYBACK_MUST_BE_IN_HOME is the
     * default.
     */
    public static final EnumApplicationPreferenceKey<CreateUpdatePlaybackSessionErrorConstant> PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT = newEnumKey("playback.settings.fake.error.ws.restriction.constant", CreateUpdatePlaybackSessionErrorConstant.values(), CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_MUST_BE_IN_HOME);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED = newBooleanKey("playback.settings.fake.error.ws.restriction.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_MISSING_LOCATION_ENABLED = newBooleanKey("playback.settings.fake.missing.location.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_PLAYBACK_START_TIMEOUT_ENABLED = newBooleanKey("playback.settings.fake.playback.start.timeout.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_POST_ERROR_UNKNOWN_ENABLED = newBooleanKey("playback.settings.fake.post.error.unknown.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_POST_ERROR_WS_INTERACTION_ENABLED = newBooleanKey("playback.settings.fake.post.error.ws.interaction.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_PUT_ERROR_UNKNOWN_ENABLED = newBooleanKey("playback.settings.fake.put.error.unknown.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_PUT_ERROR_WS_INTERACTION_ENABLED = newBooleanKey("playback.settings.fake.put.error.ws.interaction.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FAKE_PUT_TIMEOUT_ENABLED = newBooleanKey("playback.settings.fake.put.timeout.enabled", false);
    /**
     * A multiplier of 2.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_FAST_FORWARD_REWIND_SPEED_MULTIPLIER = newIntegerKey("playback.settings.fast.forward.rewind.speed.multiplier", 2);
    /**
     * 250 ms, paired with 10-second steps on the next line.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_FAST_SEEKING_TIMER_INTERVAL_IN_MILLIS = newIntegerKey("playback.settings.fast.seeking.timer.interval.in.millis", 250);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_FAST_SEEKING_VALUE_IN_SECONDS = newIntegerKey("playback.settings.fast.seeking.value.in.seconds", 10);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_FORCE_IN_APP_PIP_FOR_DEVICES_SUPPORTING_SYSTEM_PIP = newBooleanKey("playback.settings.force.in.app.pip.for.devices.supporting.system.pip", false);
    /**
     * 300 seconds is 5 minutes.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS = newIntegerKey("playback.settings.force.put.update.interval.in.seconds", 300);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS = newIntegerKey("playback.settings.generate.fake.blackout.for.debug.after.delay.in.seconds", 0);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS = newIntegerKey("playback.settings.generate.fake.blackout.for.debug.unix.timestamp.in.seconds", 0);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_HDCP_ALLOWED_DEVICE_LIST = newStringKey("playback.settings.hdcp.allowed.device.list", "");
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_HIDE_PLAYER_PANELS = newBooleanKey("playback.settings.hide.player.panels", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_CAN_SHOW_HDCP_ERROR_PAGE_PLACEHOLDER = newBooleanKey("playback.settings.insufficient.external.protection.detector.can.show.hdcp.error.page.placeholder", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_DELAY_IN_SECONDS = newIntegerKey("playback.settings.insufficient.external.protection.detector.delay.in.seconds", 5);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_ENABLED = newBooleanKey("playback.settings.insufficient.external.protection.detector.enabled", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_IGNORE_ONCE_AFTER_RETRY = newBooleanKey("playback.settings.insufficient.external.protection.ignore.once.after.retry", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK = newBooleanKey("playback.settings.integration.test.ignore.bookmark", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS = newBooleanKey("playback.settings.invalidate.alternate.urls", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE = newStringKey("playback.settings.license.url.override", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_AVAILABLE_SCHEDULE_ITEMS_RETRY_DELAY_IN_SECONDS = newIntegerKey("playback.settings.live.pause.available.schedule.items.retry.delay.in.seconds", 5);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO = newStringKey("playback.settings.live.pause.buffer.info", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_DELAY_BEFORE_CLEARING_PERSISTED_BUFFER_INFO_IN_SECONDS = newIntegerKey("playback.settings.live.pause.delay.before.clearing.persisted.buffer.info.in.seconds", 5);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED = newBooleanKey("playback.settings.live.pause.infinite.live.buffer.enabled", false);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS = newIntegerKey("playback.settings.live.pause.is.time.shifted.tolerance.in.seconds", 5);
    /**
     * 3600 seconds is one hour.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS = newIntegerKey("playback.settings.live.pause.maximum.buffer.in.seconds", 3600);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_LIVE_UHD_ALLOWED_DEVICE_LIST = newStringKey("playback.settings.live.uhd.allowed.device.list", "");
    /**
     * 10080 minutes is 7 days.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_LOOKBACK_AVAILABILITY_PERIOD_IN_MINUTES = newIntegerKey("playback.settings.lookback.availability.period.in.minutes", 10080);
    /**
     * 100 bookmarks.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_MAX_BOOKMARK_SAVED_IN_CACHE = newIntegerKey("playback.settings.max.bookmark.saved.in.cache", 100);
    /**
     * Accepts every StreamingQuality; AUTO is the default.
     */
    public static final EnumApplicationPreferenceKey<StreamingQuality> PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY = newEnumKey("playback.settings.max.streaming.quality", StreamingQuality.values(), StreamingQuality.AUTO);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_MINIMUM_DELAY_BETWEEN_PLAYBACKS_IN_MILLIS = newIntegerKey("playback.settings.minimum.delay.between.playbacks.in.millis", 500);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_NATIVE_HLS_BITRATE_MAPPING = newStringKey("playback.settings.native.hls.bitrate.mapping", "");
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_NATIVE_PLAYER_ENABLED = newBooleanKey("playback.settings.native.player.enabled", false);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_NEXPLAYER_OFFSET_FROM_LIVE_EDGE_IN_MS = newIntegerKey("playback.settings.nexplayer.offset.from.live.edge.in.ms", 500);
    /**
     * 30 seconds, the same as the default buffering timeout.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS = newIntegerKey("playback.settings.optimistic.buffering.timeout.in.seconds", 30);
    /**
     * The accepted count starts at 0; the next key caps it at 3 by default.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT = newIntegerKey("playback.settings.out.of.home.limited.warnings.accepted.count", 0);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT = newIntegerKey("playback.settings.out.of.home.max.limited.warnings.to.accept", 3);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_OWNER_ID = newStringKey("playback.settings.owner.id", "");
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_MAX_REMOTE_KEY_PRESSED_BEFORE_DISPLAY_CONFIGURATION_DIALOG = newIntegerKey("playback.settings.picture.in.picture.max.remote.key.pressed.before.display.configuration.dialog", 0);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY = newBooleanKey("playback.settings.picture.in.picture.on.back.key", false);
    /**
     * The back-key default flag is true, while the back-key flag above it is false.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY_DEFAULT = newBooleanKey("playback.settings.picture.in.picture.on.back.key.default", true);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_HOME_KEY = newBooleanKey("playback.settings.picture.in.picture.on.home.key", true);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_REMOTE_KEY_PRESSED_COUNT = newIntegerKey("playback.settings.picture.in.picture.remote.key.pressed.count", 0);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER = newBooleanKey("playback.settings.picture.in.picture.was.configured.by.user", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_PIP_DEVICE_BLOCK_LIST = newStringKey("playback.settings.pip.device.block.list", "");
    /**
     * The three player-control flags default to true, while the was-configured flag after them is
     * false.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_PLAY_PAUSE = newBooleanKey("playback.settings.player.controls.show.play.pause", true);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK = newBooleanKey("playback.settings.player.controls.show.skip.back", true);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_FORWARD = newBooleanKey("playback.settings.player.controls.show.skip.forward", true);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_CONTROLS_WAS_CONFIGURED_BY_USER = newBooleanKey("playback.settings.player.controls.was.configured.by.user", false);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_DISABLE_ERROR_RETRY_BUTTON_ACTION = newBooleanKey("playback.settings.player.disable.error.retry.button.action", false);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_ERROR_MAPPINGS_REFRESH_INTERVAL_IN_SECONDS = newIntegerKey("playback.settings.player.error.mappings.refresh.interval.in.seconds", 900);
    /**
     * Accepts every PlaybackError.Code; UNKNOWN is the default.
     */
    public static final EnumApplicationPreferenceKey<PlaybackError.Code> PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_CODE = newEnumKey("playback.settings.player.fake.error.code", PlaybackError.Code.values(), PlaybackError.Code.UNKNOWN);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS = newIntegerKey("playback.settings.player.fake.error.delay.in.seconds", 0);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_PLAYER_FAKE_LEGACY_ERROR_CODE = newStringKey("playback.settings.player.fake.legacy.error.code", "");
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_PREFERRED_AUDIO_CODECS = newStringKey("playback.settings.preferred.audio.codecs", "");
    /**
     * The same 1000 to 5000 ms range as the playback retry keys, minimum on the next line.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SESSION_UPDATE_FAIL_OPEN_RANDOM_RANGE_MAX_IN_MILLIS = newIntegerKey("playback.settings.session.update.fail.open.random.range.max.in.millis", 5000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SESSION_UPDATE_FAIL_OPEN_RANDOM_RANGE_MIN_IN_MILLIS = newIntegerKey("playback.settings.session.update.fail.open.random.range.min.in.millis", 1000);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE = newBooleanKey("playback.settings.show.next.playable", true);
    /**
     * 10 seconds, with 30 seconds before the end on the next line.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS = newIntegerKey("playback.settings.show.next.playable.delay.in.seconds", 10);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS = newIntegerKey("playback.settings.show.next.playable.time.before.end.to.show.in.seconds", 30);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_SHOW_STILL_WATCHING = newBooleanKey("playback.settings.show.still.watching", true);
    /**
     * 10 seconds back, against 30 seconds forward on the next line.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SKIP_BACK_VALUE_IN_SECONDS = newIntegerKey("playback.settings.skip.back.value.in.seconds", 10);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SKIP_FORWARD_VALUE_IN_SECONDS = newIntegerKey("playback.settings.skip.forward.value.in.seconds", 30);
    /**
     * 14400000 ms is four hours. The default and mobile delays below match it, while
     * picture-in-picture uses 3600000 ms, one hour.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STILL_WATCHING_CHROMECAST_DELAY_IN_MS = newIntegerKey("playback.settings.still.watching.chromecast.delay.in.ms", 14400000);
    /**
     * 60 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STILL_WATCHING_CONFIRMATION_DELAY_IN_SECONDS = newIntegerKey("playback.settings.still.watching.confirmation.delay.in.seconds", 60);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STILL_WATCHING_DEFAULT_DELAY_IN_MS = newIntegerKey("playback.settings.still.watching.default.delay.in.ms", 14400000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STILL_WATCHING_MOBILE_DELAY_IN_MS = newIntegerKey("playback.settings.still.watching.mobile.delay.in.ms", 14400000);
    /**
     * 3600000 ms is one hour.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STILL_WATCHING_PIP_DELAY_IN_MS = newIntegerKey("playback.settings.still.watching.pip.delay.in.ms", 3600000);
    /**
     * Max bitrates by quality: best 8000, high 5000, low 1500, medium 3000 and ultimate 25000
     * kbps, so ascending they run low, medium, high, best, ultimate.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_BEST = newIntegerKey("playback.settings.streaming.quality.max.bitrate.in.kbps.best", 8000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_HIGH = newIntegerKey("playback.settings.streaming.quality.max.bitrate.in.kbps.high", 5000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_LOW = newIntegerKey("playback.settings.streaming.quality.max.bitrate.in.kbps.low", 1500);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_MEDIUM = newIntegerKey("playback.settings.streaming.quality.max.bitrate.in.kbps.medium", 3000);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_ULTIMATE = newIntegerKey("playback.settings.streaming.quality.max.bitrate.in.kbps.ultimate", 25000);
    /**
     * An enum key, not a kbps value. It picks one StreamingQuality, LOW by default, although its
     * name matches the kbps keys around it.
     */
    public static final EnumApplicationPreferenceKey<StreamingQuality> PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_PIP = newEnumKey("playback.settings.streaming.quality.max.bitrate.pip", StreamingQuality.values(), StreamingQuality.LOW);
    /**
     * 300 kbps, below the 1500 kbps low maximum.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_QUALITY_MIN_BITRATE_IN_KBPS = newIntegerKey("playback.settings.streaming.quality.min.bitrate.in.kbps", 300);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE = newStringKey("playback.settings.streaming.url.override", "");
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED = newBooleanKey("playback.settings.surround.sound.enabled", true);
    /**
     * 6 channels.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_SURROUND_SOUND_MINIMUM_CHANNELS = newIntegerKey("playback.settings.surround.sound.minimum.channels", 6);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_SURROUND_SOUND_WAS_CONFIGURED_BY_USER = newBooleanKey("playback.settings.surround.sound.was.configured.by.user", false);
    /**
     * 5 seconds, like the playable information delay on the next line.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_TV_FEEDBACK_DISPLAY_DELAY_IN_SECONDS = newIntegerKey("playback.settings.tv.feedback.display.delay.in.seconds", 5);
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_TV_PLAYABLE_INFORMATION_DISPLAY_DELAY_IN_SECONDS = newIntegerKey("playback.settings.tv.playable.information.display.delay.in.seconds", 5);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST = newStringKey("playback.settings.vod.uhd.allowed.device.list", "");
    /**
     * 5 percent.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_SETTINGS_VOLUME_CHANGE_PERCENTAGE = newIntegerKey("playback.settings.volume.change.percentage", 5);
    public static final BooleanApplicationPreferenceKey PLAYBACK_SETTINGS_WIDEVINE_SW_DECRYPTION_NEED_STORAGE_PERMISSION = newBooleanKey("playback.settings.widevine.sw.decryption.need.storage.permission", false);
    public static final StringApplicationPreferenceKey PLAYBACK_SETTINGS_WIDEVINE_SW_DECRYPTION_OVERRIDE_DEVICES_FOR_EXOPLAYER = newStringKey("playback.settings.widevine.sw.decryption.override.devices.for.exoplayer", "");
    /**
     * 30 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_START_TIMEOUT_IN_SECONDS = newIntegerKey("playback.start.timeout.in.seconds", 30);
    /**
     * 10000 ms is 10 seconds.
     */
    public static final IntegerApplicationPreferenceKey PLAYBACK_UPDATE_BOOKMARK_THRESHOLD_IN_MILLIS = newIntegerKey("playback.update.bookmark.threshold.in.millis", 10000);
    /**
     * 20 cells, like the home panel maximum.
     */
    public static final IntegerApplicationPreferenceKey PLAYER_PANEL_MAX_CELL_COUNT = newIntegerKey("player.panel.max.cell.count", 20);
    public static final StringApplicationPreferenceKey PRIVATE_VLAN36 = newStringKey("private.vlan36", "");
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PROFILER_ANALYSIS_OUTPUT_ANALYTICS_EVENTS = newBooleanKey("profiler.analysis.output.analytics.events", true);
    /**
     * 500 ms, as is the debounce on start on the next line.
     */
    public static final IntegerApplicationPreferenceKey PUSH_NOTIFICATIONS_DEBOUNCE_ON_PLAYER_HIDDEN_IN_MILLIS = newIntegerKey("push.notifications.debounce.on.player.hidden.in.millis", 500);
    public static final IntegerApplicationPreferenceKey PUSH_NOTIFICATIONS_DEBOUNCE_ON_START_IN_MILLIS = newIntegerKey("push.notifications.debounce.on.start.in.millis", 500);
    /**
     * 3600 seconds is one hour.
     */
    public static final IntegerApplicationPreferenceKey PUSH_NOTIFICATIONS_DEVICE_CUMULATIVE_PLAYBACK_TIME_THRESHOLD_IN_SECONDS = newIntegerKey("push.notifications.device.cumulative.playback.time.threshold.in.seconds", 3600);
    /**
     * Defaults to true.
     */
    public static final BooleanApplicationPreferenceKey PUSH_NOTIFICATIONS_SHOULD_REPORT_REGISTRATION_TOKEN = newBooleanKey("push.notifications.should.report.registration.token", true);
    public static final BooleanApplicationPreferenceKey PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED = newBooleanKey("push.notifications.soft.permission.asked", false);
    /**
     * 900 seconds, 15 minutes, as is the storage info interval on the next line.
     */
    public static final IntegerApplicationPreferenceKey PVR_RECORDINGS_REFRESH_INTERVAL_SECONDS = newIntegerKey("pvr.recordings.refresh.interval.seconds", 900);
    public static final IntegerApplicationPreferenceKey PVR_STORAGE_INFO_REFRESH_INTERVAL_SECONDS = newIntegerKey("pvr.storage.info.refresh.interval.seconds", 900);
    public static final StringApplicationPreferenceKey PVR_VOD_ASSET_BASE_URL = newStringKey("pvr.vod.asset.base.url", "");
    public static final StringApplicationPreferenceKey PVR_VOD_MEDIA_PLAY_URL = newStringKey("pvr.vod.media.play.url", "");
    public static final IntegerApplicationPreferenceKey QOE_APP_NOT_RESPONDING_DETECTION_COUNTER = newIntegerKey("qoe.app.not.responding.detection.counter", 0);
    /**
     * 10 errors within 3600 seconds, one hour, set two lines down. The flag between them is false
     * by default.
     */
    public static final IntegerApplicationPreferenceKey QOE_HTTP_429_ERROR_COUNT_LIMIT = newIntegerKey("qoe.http.429.error.count.limit", 10);
    public static final BooleanApplicationPreferenceKey QOE_HTTP_429_ERROR_SHOULD_CRASH_WHEN_LIMIT_IS_REACHED = newBooleanKey("qoe.http.429.error.should.crash.when.limit.is.reached", false);
    public static final IntegerApplicationPreferenceKey QOE_HTTP_429_ERROR_TIME_THRESHOLD_IN_SECONDS = newIntegerKey("qoe.http.429.error.time.threshold.in.seconds", 3600);
    /**
     * Accepts every SCRATCHApplicationState.State; BACKGROUND is the default.
     */
    public static final EnumApplicationPreferenceKey<SCRATCHApplicationState.State> QOE_LAST_APPLICATION_STATE = newEnumKey("qoe.last.application.state", SCRATCHApplicationState.State.values(), SCRATCHApplicationState.State.BACKGROUND);
    public static final IntegerApplicationPreferenceKey QOE_LAST_PLAYBACK_BITRATE = newIntegerKey("qoe.last.playback.bitrate", 0);
    /**
     * Accepts every Resolution; UNKNOWN is the default.
     */
    public static final EnumApplicationPreferenceKey<Resolution> QOE_LAST_PLAYBACK_RESOLUTION = newEnumKey("qoe.last.playback.resolution", Resolution.values(), Resolution.UNKNOWN);
    public static final BooleanApplicationPreferenceKey RATE_MY_APP_DEVICE_ASKED = newBooleanKey("rate.my.app.device.asked", false);
    /**
     * 3600 seconds is one hour, the same threshold as the push notifications key.
     */
    public static final IntegerApplicationPreferenceKey RATE_MY_APP_DEVICE_CUMULATIVE_PLAYBACK_TIME_THRESHOLD_IN_SECONDS = newIntegerKey("rate.my.app.device.cumulative.playback.time.threshold.in.seconds", 3600);
    /**
     * One of four fallback URL keys, one per platform and app flavor. Four store URL keys with the
     * same layout follow a few lines down.
     */
    public static final StringApplicationPreferenceKey RATE_MY_APP_FALLBACK_URL_ANDROID_FONSE = newStringKey("rate.my.app.fallback.url.android.fonse", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_FALLBACK_URL_ANDROID_VOLT = newStringKey("rate.my.app.fallback.url.android.volt", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_FALLBACK_URL_FIRE_TV_FONSE = newStringKey("rate.my.app.fallback.url.fire.tv.fonse", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_FALLBACK_URL_FIRE_TV_VOLT = newStringKey("rate.my.app.fallback.url.fire.tv.volt", "");
    public static final BooleanApplicationPreferenceKey RATE_MY_APP_INTEGRATION_TEST_RATE_APPLICATION_ON_STORE_ASKED = newBooleanKey("rate.my.app.integration.test.rate.application.on.store.asked", false);
    /**
     * Panel index 2.
     */
    public static final IntegerApplicationPreferenceKey RATE_MY_APP_PANEL_INDEX = newIntegerKey("rate.my.app.panel.index", 2);
    public static final StringApplicationPreferenceKey RATE_MY_APP_STORE_URL_ANDROID_FONSE = newStringKey("rate.my.app.store.url.android.fonse", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_STORE_URL_ANDROID_VOLT = newStringKey("rate.my.app.store.url.android.volt", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_STORE_URL_FIRE_TV_FONSE = newStringKey("rate.my.app.store.url.fire.tv.fonse", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_STORE_URL_FIRE_TV_VOLT = newStringKey("rate.my.app.store.url.fire.tv.volt", "");
    public static final StringApplicationPreferenceKey RATE_MY_APP_VERSION_WHEN_LAST_ASKED = newStringKey("rate.my.app.version.when.last.asked", "");
    public static final StringApplicationPreferenceKey RECEIVERS_SELECTED_RECEIVER_ID = newStringKey("receivers.selected.receiver.id", "");
    /**
     * 7 days, like the two other recordings day intervals below.
     */
    public static final IntegerApplicationPreferenceKey RECORDINGS_60_DAYS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL = newIntegerKey("recordings.60.days.recorded.expiring.soon.days.interval", 7);
    /**
     * Accepts every PvrStore.Style; HORIZONTAL_PANELS_WITH_SHORTCUTS_ROW is the default.
     */
    public static final EnumApplicationPreferenceKey<PvrStore.Style> RECORDINGS_PVR_STORE_NEW_GROUPING_STYLE = newEnumKey("recordings.pvr.store.new.grouping.style", PvrStore.Style.values(), PvrStore.Style.HORIZONTAL_PANELS_WITH_SHORTCUTS_ROW);
    public static final IntegerApplicationPreferenceKey RECORDINGS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL = newIntegerKey("recordings.recorded.expiring.soon.days.interval", 7);
    public static final IntegerApplicationPreferenceKey RECORDINGS_RECORDED_IN_RECENT_MAXIMUM_DAYS_INTERVAL = newIntegerKey("recordings.recorded.in.recent.maximum.days.interval", 7);
    /**
     * A 1000 ms base between the 500 ms minimum and the 60000 ms (one minute) maximum that follow.
     */
    public static final IntegerApplicationPreferenceKey REFRESH_SESSION_BASE_DEBOUNCE_INTERVAL_MILLIS = newIntegerKey("refresh.session.base.debounce.interval.millis", 1000);
    public static final IntegerApplicationPreferenceKey REFRESH_SESSION_MAX_DEBOUNCE_INTERVAL_MILLIS = newIntegerKey("refresh.session.max.debounce.interval.millis", 60000);
    public static final IntegerApplicationPreferenceKey REFRESH_SESSION_MIN_DEBOUNCE_INTERVAL_MILLIS = newIntegerKey("refresh.session.min.debounce.interval.millis", 500);
    /**
     * 30000 ms is 30 seconds.
     */
    public static final IntegerApplicationPreferenceKey REFRESH_SESSION_TIMEOUT_MILLIS = newIntegerKey("refresh.session.timeout.millis", 30000);
    public static final StringApplicationPreferenceKey REGISTERED_EXCEPTION_ID = newStringKey("registered.exception.id", "");
    public static final StringApplicationPreferenceKey REGISTRATION_URL = newStringKey("registration.url", "");
    public static final IntegerApplicationPreferenceKey RESUME_LIVE_TV_STARTING_CHANNEL_NUMBER = newIntegerKey("resume.live.tv.starting.channel.number", 0);
    public static final BooleanApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_DEBUG_SHOW_START_STOP_TOAST = newBooleanKey("retail.demo.autotune.debug.show.start.stop.toast", false);
    /**
     * The fake autotune configuration keys default to 0 or to an empty list, and the switch after
     * them is false.
     */
    public static final IntegerApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_ARTWORK_DELAY_IN_SECONDS = newIntegerKey("retail.demo.autotune.fake.configuration.artwork.delay.in.seconds", 0);
    public static final IntegerApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_CHANNEL_NUMBER = newIntegerKey("retail.demo.autotune.fake.configuration.channel.number", 0);
    public static final IntegerApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_LIVE_DELAY_IN_SECONDS = newIntegerKey("retail.demo.autotune.fake.configuration.live.delay.in.seconds", 0);
    public static final StringApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_POSTER_URLS = newStringKey("retail.demo.autotune.fake.configuration.poster.urls", "");
    public static final IntegerApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS = newIntegerKey("retail.demo.autotune.fake.configuration.refresh.delay.in.seconds", 0);
    public static final BooleanApplicationPreferenceKey RETAIL_DEMO_AUTOTUNE_USE_FAKE_CONFIGURATION = newBooleanKey("retail.demo.autotune.use.fake.configuration", false);
    public static final IntegerApplicationPreferenceKey RETAIL_DEMO_PCON_RATING_LEVEL = newIntegerKey("retail.demo.pcon.rating.level", 0);
    public static final BooleanApplicationPreferenceKey SAFE_FOR_WORK_MODE = newBooleanKey("safe.for.work.mode", false);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey SAFE_MODE_NO_NETWORK_CONNECTION_STICKY_TOAST_CONNECTIVITY_DEBOUNCE_DELAY_IN_MILLIS = newIntegerKey("safe.mode.no.network.connection.sticky.toast.connectivity.debounce.delay.in.millis", 500);
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey SCREENSAVER_DELAY_BETWEEN_SLIDE_IN_SECONDS = newIntegerKey("screensaver.delay.between.slide.in.seconds", 5);
    public static final BooleanApplicationPreferenceKey SCREENSAVER_USE_FAKE_ASSETS = newBooleanKey("screensaver.use.fake.assets", false);
    /**
     * A limit of 5.
     */
    public static final IntegerApplicationPreferenceKey SDK_AUTHENTICATION_THROTTLING_LIMIT = newIntegerKey("sdk.authentication.throttling.limit", 5);
    public static final StringApplicationPreferenceKey SDK_AUTHORIZED_OPERATORS = newStringKey("sdk.authorized.operators", "");
    public static final StringApplicationPreferenceKey SDK_GEOCODING_LAST_KNOWN_LOCATION = newStringKey("sdk.geocoding.last.known.location", "");
    /**
     * 1000 meters, with 3600000 ms, one hour, on the next line.
     */
    public static final IntegerApplicationPreferenceKey SDK_GEOCODING_UPDATE_DISTANCE_METERS = newIntegerKey("sdk.geocoding.update.distance.meters", 1000);
    public static final IntegerApplicationPreferenceKey SDK_GEOCODING_UPDATE_INTERVAL_MS = newIntegerKey("sdk.geocoding.update.interval.ms", 3600000);
    public static final StringApplicationPreferenceKey SDK_GEOCODING_URL = newStringKey("sdk.geocoding.url", "");
    /**
     * Its name is in camel case, sdk.nsiAppId, unlike the dotted lower-case names around it. Map
     * lookups compare strings exactly, so getKey needs this case.
     */
    public static final StringApplicationPreferenceKey SDK_NSI_APPID = newStringKey("sdk.nsiAppId", "");
    /**
     * 86400 seconds is 24 hours. The null variant on the next line uses 3600 seconds, one hour.
     */
    public static final IntegerApplicationPreferenceKey SDK_NSI_CHECK_DELAY_IN_SECONDS = newIntegerKey("sdk.nsi.check.delay.in.seconds", 86400);
    public static final IntegerApplicationPreferenceKey SDK_NSI_CHECK_DELAY_IN_SECONDS_WHEN_NULL = newIntegerKey("sdk.nsi.check.delay.in.seconds.when.null", 3600);
    /**
     * Also camel case: the key is known as sdk.nsiUrl.
     */
    public static final StringApplicationPreferenceKey SDK_NSI_URL = newStringKey("sdk.nsiUrl", "");
    public static final StringApplicationPreferenceKey SDK_WS_AUTHNZ_DIAGNOSTIC_V3 = newStringKey("sdk.ws.authnz.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey SDK_WS_AUTHNZ_URL_V3 = newStringKey("sdk.ws.authnz.url.v3", "");
    public static final StringApplicationPreferenceKey SDK_WS_PAIRING_URL_V3 = newStringKey("sdk.ws.pairing.url.v3", "");
    public static final StringApplicationPreferenceKey SEND_LOGS_SETTINGS_EMAIL = newStringKey("send.logs.settings.email", "");
    /**
     * 5000 ms, five seconds.
     */
    public static final IntegerApplicationPreferenceKey SERVER_TIME_MIN_DELTA_TO_REFRESH_MILLISECONDS = newIntegerKey("server.time.min.delta.to.refresh.milliseconds", 5000);
    public static final BooleanApplicationPreferenceKey SETTINGS_CRAVE_REMOTE_BUTTON_CALL_TO_ACTION_OPEN_APP = newBooleanKey("settings.crave.remote.button.call.to.action.open.app", false);
    public static final BooleanApplicationPreferenceKey SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT = newBooleanKey("settings.lock.purchases.skip.bup.requirement", false);
    /**
     * 900 seconds, with 50 events, a 5-second initial delay and a 300-second (5-minute) interval
     * on the following lines.
     */
    public static final IntegerApplicationPreferenceKey STATS_REFRESH_INTERVAL_SECONDS = newIntegerKey("stats.refresh.interval.seconds", 900);
    public static final IntegerApplicationPreferenceKey STATS_REPORT_TARGET_EVENTS_COUNT = newIntegerKey("stats.report.target.events.count", 50);
    public static final IntegerApplicationPreferenceKey STATS_SAVE_INITIAL_DELAY_SECONDS = newIntegerKey("stats.save.initial.delay.seconds", 5);
    public static final IntegerApplicationPreferenceKey STATS_SAVE_INTERVAL_SECONDS = newIntegerKey("stats.save.interval.seconds", 300);
    /**
     * One string key holds all stored local notifications together.
     */
    public static final StringApplicationPreferenceKey STORED_LOCAL_NOTIFICATIONS = newStringKey("stored.local.notifications", "");
    /**
     * 5 seconds.
     */
    public static final IntegerApplicationPreferenceKey TARGETED_CUSTOMER_MESSAGE_SNOOZE_DELAY_IN_SECONDS = newIntegerKey("targeted.customer.message.snooze.delay.in.seconds", 5);
    public static final StringApplicationPreferenceKey TARGETED_CUSTOMER_MESSAGE_TIMER_SNOOZED_TIMESTAMP = newStringKey("targeted.customer.message.timer.snoozed.timestamp", "");
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey TARGETED_CUSTOMER_MESSAGING_REFRESH_INTERVAL_IN_SECONDS = newIntegerKey("targeted.customer.messaging.refresh.interval.in.seconds", 900);
    public static final IntegerApplicationPreferenceKey TESTING_OVERRIDE_NPVR_AVAILABILITY_END_TIME_AFTER_START_TIME_IN_MINUTES = newIntegerKey("testing.override.npvr.availability.end.time.after.start.time.in.minutes", 0);
    /**
     * 5 minutes.
     */
    public static final IntegerApplicationPreferenceKey TIME_DIFFERENCE_THRESHOLD_IN_MINUTES = newIntegerKey("time.difference.threshold.in.minutes", 5);
    public static final IntegerApplicationPreferenceKey TOAST_DURATION_IN_MILLIS_OVERRIDE = newIntegerKey("toast.duration.in.millis.override", 0);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey TRENDING_SERVICE_REFRESH_INTERVAL_SECONDS = newIntegerKey("trending.service.refresh.interval.seconds", 900);
    public static final StringApplicationPreferenceKey TVOD_PURCHASE_FAKE_ERROR = newStringKey("tvod.purchase.fake.error", "");
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey TVOD_PURCHASE_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS = newIntegerKey("tvod.purchase.wait.before.refresh.duration.in.millis", 500);
    public static final BooleanApplicationPreferenceKey UNIVERSAL_DEBUG_FAKE_VOD_ASSETS_EMPTY = newBooleanKey("universal.debug.fake.vod.assets.empty", false);
    public static final BooleanApplicationPreferenceKey UNIVERSAL_DISPLAY_DEBUG_INFO_BUTTON = newBooleanKey("universal.display.debug.info.button", false);
    /**
     * Each cache size in this group defaults to 50.
     */
    public static final IntegerApplicationPreferenceKey UNIVERSAL_LIVE_SERIES_INFO_SERVICE_CACHE_SIZE = newIntegerKey("universal.live.series.info.service.cache.size", 50);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey UNIVERSAL_REFRESH_INTERVAL_SECONDS = newIntegerKey("universal.refresh.interval.seconds", 900);
    public static final StringApplicationPreferenceKey UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST = newStringKey("universal.smartplay.provider.priority.list", "");
    public static final IntegerApplicationPreferenceKey UNIVERSAL_VOD_ASSETS_PROGRAM_SCHEDULES_CACHE_SIZE = newIntegerKey("universal.vod.assets.program.schedules.cache.size", 50);
    public static final IntegerApplicationPreferenceKey UNIVERSAL_VOD_ASSETS_USE_CASE_CACHE_SIZE = newIntegerKey("universal.vod.assets.use.case.cache.size", 50);
    public static final IntegerApplicationPreferenceKey UNIVERSAL_VOD_SERIES_ASSETS_SERVICE_CACHE_SIZE = newIntegerKey("universal.vod.series.assets.service.cache.size", 50);
    public static final IntegerApplicationPreferenceKey UNIVERSAL_VOD_SERIES_PROGRAM_SCHEDULES_CACHE_SIZE = newIntegerKey("universal.vod.series.program.schedules.cache.size", 50);
    public static final IntegerApplicationPreferenceKey UNIVERSAL_VOD_SERIES_SERVICE_CACHE_SIZE = newIntegerKey("universal.vod.series.service.cache.size", 50);
    /**
     * 500 ms.
     */
    public static final IntegerApplicationPreferenceKey UNLIMITED_INTERNET_LAUNCH_SCREEN_DEBOUNCE_DURATION_IN_MILLISECONDS = newIntegerKey("unlimited.internet.launch.screen.debounce.duration.in.milliseconds", 500);
    /**
     * 900 seconds, 15 minutes.
     */
    public static final IntegerApplicationPreferenceKey VOD_PROVIDERS_REFRESH_INTERVAL_SECONDS = newIntegerKey("vod.providers.refresh.interval.seconds", 900);
    /**
     * Accepts every AssetAvailabilityOption; PHONE_AND_TV is the default.
     */
    public static final EnumApplicationPreferenceKey<AssetAvailabilityOption> VOD_STORE_FILTER_AVAILABILITY = newEnumKey("vod.store.filter.availability", AssetAvailabilityOption.values(), AssetAvailabilityOption.PHONE_AND_TV);
    public static final IntegerApplicationPreferenceKey VOD_TRANSACTION_RENTALS_FAKE_EXPIRATION_IN_SECONDS_FROM_RENTAL_START_DATE = newIntegerKey("vod.transaction.rentals.fake.expiration.in.seconds.from.rental.start.date", 0);
    /**
     * 900 seconds, 15 minutes, as is the watchlist interval on the next line.
     */
    public static final IntegerApplicationPreferenceKey VOD_TRANSACTION_RENTALS_REFRESH_INTERVAL_SECONDS = newIntegerKey("vod.transaction.rentals.refresh.interval.seconds", 900);
    public static final IntegerApplicationPreferenceKey WATCHLIST_REFRESH_INTERVAL_SECONDS = newIntegerKey("watchlist.refresh.interval.seconds", 900);
    /**
     * Start of the web service base URL keys. Most of their names end in a service version such as
     * .v3, which getKey needs in full.
     */
    public static final StringApplicationPreferenceKey WS_BASEURL = newStringKey("ws.baseurl", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_ARTWORK_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.artwork.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_ARTWORK_SERVICE_V3 = newStringKey("ws.baseurl.artwork.service.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_AUTHNZ = newStringKey("ws.baseurl.authnz", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_CDN = newStringKey("ws.baseurl.cdn", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_CMS_CONTENTBUNDLE_HOME_V3 = newStringKey("ws.baseurl.cms.contentbundle.home.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3 = newStringKey("ws.baseurl.cms.contentbundle.vod.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_CMS_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.cms.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_DEVICE_SERVICE_V3 = newStringKey("ws.baseurl.device.service.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_EAS_CDN = newStringKey("ws.baseurl.eas.cdn", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_EPG_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.epg.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PAIRING_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.pairing.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PLAYBACK = newStringKey("ws.baseurl.playback", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PLAYBACK_CDN = newStringKey("ws.baseurl.playback.cdn", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PLAYBACK_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.playback.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PVR_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.pvr.service.diagnostic.v3", "");
    /**
     * Three PVR service base URLs, v3, v4 and v5, each its own key.
     */
    public static final StringApplicationPreferenceKey WS_BASEURL_PVR_SERVICE_V3 = newStringKey("ws.baseurl.pvr.service.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PVR_SERVICE_V4 = newStringKey("ws.baseurl.pvr.service.v4", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_PVR_SERVICE_V5 = newStringKey("ws.baseurl.pvr.service.v5", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_RECO_CDN = newStringKey("ws.baseurl.reco.cdn", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.search.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_PEOPLE_BY_STRING_V3 = newStringKey("ws.baseurl.search.service.search.people.by.string.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_PROGRAMS_BY_ID_V3 = newStringKey("ws.baseurl.search.service.search.programs.by.id.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_SCHEDULES_BY_PERSON_ID_V3 = newStringKey("ws.baseurl.search.service.search.schedules.by.person.id.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_SCHEDULES_BY_STRING_V3 = newStringKey("ws.baseurl.search.service.search.schedules.by.string.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_SERIES_BY_ID_V3 = newStringKey("ws.baseurl.search.service.search.series.by.id.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_SERIES_ON_CHANNEL_BY_STRING_V3 = newStringKey("ws.baseurl.search.service.search.series.on.channel.by.string.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ADULT_ASSETS_BY_PERSON_ID_V3 = newStringKey("ws.baseurl.search.service.search.vod.adult.assets.by.person.id.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ASSETS_BY_PERSON_ID_V3 = newStringKey("ws.baseurl.search.service.search.vod.assets.by.person.id.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ASSETS_BY_STRING_V3 = newStringKey("ws.baseurl.search.service.search.vod.assets.by.string.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SETTINGS_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.settings.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_SETTINGS_SERVICE_V3 = newStringKey("ws.baseurl.settings.service.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_STATS = newStringKey("ws.baseurl.stats", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_STATS_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.stats.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_STATS_SERVICE_V3 = newStringKey("ws.baseurl.stats.service.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_VOD_SERVICE_ASSETS_ADULT_V3 = newStringKey("ws.baseurl.vod.service.assets.adult.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_VOD_SERVICE_ASSETS_V3 = newStringKey("ws.baseurl.vod.service.assets.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_VOD_SERVICE_DIAGNOSTIC_V3 = newStringKey("ws.baseurl.vod.service.diagnostic.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_VOD_SERVICE_PUBLIC_DATA_V3 = newStringKey("ws.baseurl.vod.service.public.data.v3", "");
    public static final StringApplicationPreferenceKey WS_BASEURL_VOD_SERVICE_SERIES_V3 = newStringKey("ws.baseurl.vod.service.series.v3", "");
    /**
     * Its constant name does not match its key name: the key is ws.baseurl.search.voice, and
     * getKey and getAllKeys use that name.
     */
    public static final StringApplicationPreferenceKey WS_BASEURL_VOICE = newStringKey("ws.baseurl.search.voice", "");
    public static final StringApplicationPreferenceKey WS_PAGEPATH_CMS_VOD_AVAILABLE_FOR_DOWNLOAD_EN = newStringKey("ws.pagepath.cms.vod.available.for.download.en", "");
    public static final StringApplicationPreferenceKey WS_PAGEPATH_CMS_VOD_AVAILABLE_FOR_DOWNLOAD_FR = newStringKey("ws.pagepath.cms.vod.available.for.download.fr", "");
    /**
     * The last declared key. Every key above is registered by the time class initialization ends.
     */
    public static final StringApplicationPreferenceKey WS_URLS_PRIVATE_HEADERS_LIST = newStringKey("ws.urls.private.headers.list", "");

    /**
     * The private constructor blocks instances; the class holds only static members.
     */
    private FonseApplicationPreferenceKeys()
    {
    }

    /**
     * One override key per feature, named as the session configuration reads it:
     * "feature.<feature key>.override", holding "true" or "false".
     */
    private static Map<Feature, StringApplicationPreferenceKey> featureOverrideKeys()
    {
        // An EnumMap keyed by Feature iterates in the order of the Feature constants.
        Map<Feature, StringApplicationPreferenceKey> keys = new EnumMap<>(Feature.class);
        // Every Feature constant gets a key, so the map has exactly one entry per constant.
        for (Feature feature : Feature.values())
        {
            // For example, a feature whose getKey() returns "x" gets the key "feature.x.override".
            // newStringKey registers it, so getAllKeys lists it without the ! prefix.
            keys.put(feature, newStringKey("feature." + feature.getKey() + ".override", ""));
        }
        // A read-only view; put on the returned map throws UnsupportedOperationException.
        return Collections.unmodifiableMap(keys);
    }

    private static Map<FonseFeature, BooleanApplicationPreferenceKey> fonseFeatureKeys()
    {
        // Only the two features put below have a key; looking up any other FonseFeature in this
        // map gives null.
        Map<FonseFeature, BooleanApplicationPreferenceKey> keys = new EnumMap<>(FonseFeature.class);
        keys.put(FonseFeature.NO_PVR_DETECTION, newBooleanKey("fonse.feature.no.pvr.detection", false));
        keys.put(FonseFeature.USE_WIFI_AUTOLOGIN, newBooleanKey("fonse.feature.use.wifi.autologin", false));
        // Read-only, like the feature override map.
        return Collections.unmodifiableMap(keys);
    }

    /**
     * Puts the key in KNOWN_KEYS under its own getKey() name and returns it, so each field
     * initializer can register and assign in one expression. A second key with the same name
     * replaces the first in the map, while the first key object stays in its field.
     */
    private static <K extends ApplicationPreferenceKey> K register(K key)
    {
        KNOWN_KEYS.put(key.getKey(), key);
        return key;
    }

    private static BooleanApplicationPreferenceKey newBooleanKey(String name, boolean defaultValue)
    {
        // The default is a primitive boolean, so a declared boolean key cannot be built with a
        // null default.
        return register(new BooleanApplicationPreferenceKeyImpl(name, defaultValue));
    }

    private static IntegerApplicationPreferenceKey newIntegerKey(String name, int defaultValue)
    {
        // The same holds for int: declared integer keys always get a non-null default.
        return register(new IntegerApplicationPreferenceKeyImpl(name, defaultValue));
    }

    /**
     * The raw Enum bound lets callers pass any enum's values() array with a default of the same
     * type. The array is handed to the key as given.
     */
    private static <T extends Enum> EnumApplicationPreferenceKey<T> newEnumKey(String name, T[] values, T defaultValue)
    {
        return register(new EnumApplicationPreferenceKeyImpl<T>(name, values, defaultValue));
    }

    /**
     * Declares a string key; a key already known under that name is replaced.
     */
    public static StringApplicationPreferenceKey newStringKey(String name, String defaultValue)
    {
        // The only public factory among the four. A key declared this way by another class is
        // registered here too, but not marked custom, so getAllKeys lists it without the ! prefix.
        return register(new StringApplicationPreferenceKeyImpl(name, defaultValue));
    }

    /**
     * Records the name as custom before registering it. Nothing in this class removes names from
     * CUSTOM_KEY_NAMES, so a name stays custom once it is added.
     */
    private static <K extends ApplicationPreferenceKey> K registerCustom(K key)
    {
        CUSTOM_KEY_NAMES.add(key.getKey());
        return register(key);
    }

    /**
     * @return the string key of that name, created (and registered) with the given default if no
     *         key has that name yet
     */
    public static StringApplicationPreferenceKey getExistingOrCreateNewApplicationPreferenceKey(String name, String defaultValue)
    {
        // instanceof is false for null, so a missing name and a key of another kind both fall
        // through to creation below.
        ApplicationPreferenceKey existing = KNOWN_KEYS.get(name);
        if (existing instanceof StringApplicationPreferenceKey)
        {
            // An existing string key is returned with its own default; the defaultValue argument
            // is not applied to it.
            return (StringApplicationPreferenceKey) existing;
        }
        // When the name belongs to a key of another kind, the new string key replaces it in
        // KNOWN_KEYS and the name becomes custom, so getAllKeys then shows it with !.
        return registerCustom(new StringApplicationPreferenceKeyImpl(name, defaultValue));
    }

    /**
     * @return the choice key of that name, created (and registered) with the given values and
     *         default if no key has that name yet
     */
    @SuppressWarnings("unchecked")
    public static <T extends Enum> EnumApplicationPreferenceKey<T> getExistingOrCreateNewApplicationPreferenceKey(String name, T[] values, T defaultValue)
    {
        ApplicationPreferenceKey existing = KNOWN_KEYS.get(name);
        // Any registered choice key under that name qualifies, whatever its enum type.
        if (existing instanceof EnumApplicationPreferenceKey)
        {
            // Returned as registered; values and defaultValue are not used in this case.
            return (EnumApplicationPreferenceKey<T>) existing;
        }
        // As with the string version, a key of another kind under this name is replaced and its
        // name marked custom.
        return registerCustom(new EnumApplicationPreferenceKeyImpl<T>(name, values, defaultValue));
    }

    /**
     * @return a key of the same kind and default as baseKey, holding the value of one TV account
     */
    @SuppressWarnings("unchecked")
    public static <K extends ApplicationPreferenceKey> K getOrCreateKeyForTvAccount(K baseKey, String tvAccountId)
    {
        String name = baseKey.getKey() + "@tvAccount." + tvAccountId;
        ApplicationPreferenceKey existing = KNOWN_KEYS.get(name);
        // Reused only when the registered key has the same runtime class as baseKey. A key of
        // another class under that name is rebuilt below and replaced.
        if (existing != null && existing.getClass() == baseKey.getClass())
        {
            return (K) existing;
        }
        ApplicationPreferenceKey key;
        // Kinds are tested in the order enum, boolean, integer, string; the first match decides
        // how the copy is built.
        if (baseKey instanceof EnumApplicationPreferenceKey)
        {
            EnumApplicationPreferenceKey enumKey = (EnumApplicationPreferenceKey) baseKey;
            // Copies the base key's list of values and its default. The default is cast to Enum
            // for the raw constructor.
            key = new EnumApplicationPreferenceKeyImpl(name, enumKey.getEnumValues(), (Enum) enumKey.getDefaultValue());
        }
        else if (baseKey instanceof BooleanApplicationPreferenceKey)
        {
            Boolean defaultValue = ((BooleanApplicationPreferenceKey) baseKey).getDefaultValue();
            // A null default becomes false: the constructor takes a primitive boolean, and
            // unboxing null would throw NullPointerException.
            key = new BooleanApplicationPreferenceKeyImpl(name, defaultValue != null && defaultValue);
        }
        else if (baseKey instanceof IntegerApplicationPreferenceKey)
        {
            Integer defaultValue = ((IntegerApplicationPreferenceKey) baseKey).getDefaultValue();
            // Likewise for integers: a null default becomes 0 instead of failing to unbox.
            key = new IntegerApplicationPreferenceKeyImpl(name, defaultValue != null ? defaultValue : 0);
        }
        else if (baseKey instanceof StringApplicationPreferenceKey)
        {
            // The string default is passed on as it is, null included.
            key = new StringApplicationPreferenceKeyImpl(name, ((StringApplicationPreferenceKey) baseKey).getDefaultValue());
        }
        else
        {
            // Any other kind of base key fails here, before anything is registered.
            throw new IllegalArgumentException("Unsupported key type: " + baseKey.getClass().getName());
        }
        return (K) registerCustom(key);
    }

    /**
     * @return the names of all keys, sorted; names of keys created while running are prefixed by
     *         "!"
     */
    public static List<String> getAllKeys()
    {
        List<String> names = new ArrayList<>();
        // Iterating a ConcurrentHashMap key set does not throw if keys are added at the same time;
        // such keys may or may not appear.
        for (String name : KNOWN_KEYS.keySet())
        {
            names.add(CUSTOM_KEY_NAMES.contains(name) ? CUSTOM_KEY_PREFIX + name : name);
        }
        // Sorted in natural String order. '!' sorts before every digit and letter, so prefixed
        // names come ahead of any name that starts with one.
        Collections.sort(names);
        // A new list on each call; callers may change it without touching the registry.
        return names;
    }

    /**
     * @param name a key name, as given by getAllKeys (the "!" prefix is accepted)
     * @return the key of that name, or null if there is none
     */
    public static ApplicationPreferenceKey getKey(String name)
    {
        // Checked first because ConcurrentHashMap.get throws NullPointerException for a null key.
        if (name == null)
        {
            return null;
        }
        if (name.startsWith(CUSTOM_KEY_PREFIX))
        {
            name = name.substring(CUSTOM_KEY_PREFIX.length());
        }
        // null when no key has that name.
        return KNOWN_KEYS.get(name);
    }

    public static KeyType getKeyType(String name)
    {
        // An unknown name gives a null key, and instanceof is false for null, so the method ends
        // at UNKNOWN.
        ApplicationPreferenceKey key = getKey(name);
        if (key instanceof BooleanApplicationPreferenceKey)
        {
            return KeyType.BOOLEAN;
        }
        if (key instanceof IntegerApplicationPreferenceKey)
        {
            return KeyType.INT;
        }
        if (key instanceof StringApplicationPreferenceKey)
        {
            return KeyType.STRING;
        }
        if (key instanceof EnumApplicationPreferenceKey)
        {
            return KeyType.ENUM;
        }
        return KeyType.UNKNOWN;
    }

    /**
     * @return every key by name; the map follows keys registered later
     */
    public static Map<String, ApplicationPreferenceKey> getKnownKeys()
    {
        // A read-only view of the live map, not a copy. Keys registered after the call show up in
        // it, and put or remove on it throw UnsupportedOperationException.
        return Collections.unmodifiableMap(KNOWN_KEYS);
    }
}
