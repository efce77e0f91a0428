/*
 * Enumerates the TV service variants the app knows, each constant carrying a lookup key, a logo, a
 * fixed feature set, a comma-separated platform string, a numeric priority and how many hours
 * ahead the guide reaches. The per-service feature arrays live in a nested holder class and are
 * turned into sets once, when each constant is built. Callers resolve a service from its key
 * through getTvServiceByKey or the nested Deserializer, then query it with isFeatureAvailable and
 * rank two services with hasHigherPriority. The nested Serializer and Deserializer receive
 * values(), so a newly added constant is included in what they get without further edits.
 */
package ca.evtara.fiberemote.ticore.authentication;

import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.entity.WritableWithIndex;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.ticore.Feature.*;

/**
 * Each constant serves as its own value for SCRATCHKeyTypeWithValue and reports its ordinal as the
 * index for WritableWithIndex.
 */
public enum TvService implements SCRATCHKeyTypeWithValue<TvService>, WritableWithIndex<TvService> {
    /**
     * UNKNOWN has the empty key, no features and priority 0, the lowest here, so every other
     * constant's hasHigherPriority(UNKNOWN) is true, and getTvServiceByKey("") resolves to it.
     */
    UNKNOWN             ("",            TvServiceLogo.FIBE,     Constants.NO_FEATURES,              "nScreen,tv",       0, (int) TimeUnit.DAYS.toHours(11)),
    /**
     * Most services allow TimeUnit.DAYS.toHours(11) = 11 * 24 = 264 guide hours ahead; values this
     * small fit in an int, so the cast loses nothing.
     */
    FIBE                ("fibe",        TvServiceLogo.FIBE,     Constants.FIBE_FEATURES,            "nScreen,tv",       6, (int) TimeUnit.DAYS.toHours(11)),
    FIBRE_OP            ("fibreop",     TvServiceLogo.FIBE,     Constants.FIBRE_OP_FEATURES,        "nScreen,tv",       4, (int) TimeUnit.DAYS.toHours(11)),
    /**
     * OTTO and MERLIN share priority 3, so hasHigherPriority is false in both directions between
     * them.
     */
    OTTO                ("otto",        TvServiceLogo.OTTO,     Constants.OTTO_FEATURES,            "nScreen",          3, (int) TimeUnit.DAYS.toHours(11)),
    /**
     * GUEST has priority 8, the highest, so it outranks every other constant.
     */
    GUEST               ("guest",       TvServiceLogo.OTTO,     Constants.GUEST_FEATURES,           "nScreen",          8, (int) TimeUnit.DAYS.toHours(11)),
    /**
     * DTH is the only service with a shorter guide window: 8 days gives 8 * 24 = 192 hours.
     */
    DTH                 ("dth",         TvServiceLogo.FIBE,     Constants.DTH_FEATURES,             "nScreen",          2, (int) TimeUnit.DAYS.toHours(8)),
    MOBILETV            ("mobiletv",    TvServiceLogo.FIBE,     Constants.MOBILETV_FEATURES,        "nScreen,tv",       1, (int) TimeUnit.DAYS.toHours(11)),
    /**
     * VOLT alone uses the VIRGIN logo; OTTO and GUEST use OTTO and the rest use FIBE.
     */
    VOLT                ("volt",        TvServiceLogo.VIRGIN,   Constants.VOLT_FEATURES,            "nScreen",          7, (int) TimeUnit.DAYS.toHours(11)),
    MTS                 ("mts",         TvServiceLogo.FIBE,     Constants.MTS_FEATURES,             "nScreen,tv",       5, (int) TimeUnit.DAYS.toHours(11)),
    MERLIN              ("merlin",      TvServiceLogo.FIBE,     Constants.MERLIN_FEATURES,          "nScreen",          3, (int) TimeUnit.DAYS.toHours(11)),

    /**
     * New constants go above this semicolon, each with a key distinct from the others, because
     * getTvServiceByKey returns the first match.
     */
    ;

    /**
     * The arrays sit in a nested holder because an enum's constants are created before its own
     * static fields, so constructor arguments cannot read those fields; this class is initialized
     * on first access, while the constants are being built.
     */
    private static final class Constants {
        /**
         * UNKNOWN's set comes from here, so isFeatureAvailable on UNKNOWN depends only on what
         * Feature.noFeatures() returns.
         */
        static final Feature[] NO_FEATURES = Feature.noFeatures();

        /**
         * Each list below is the argument list passed to allAvailableByDefaultFeaturesExcept for
         * one service; editing an entry changes only that service's set, and argument order has no
         * effect on isFeatureAvailable since lookups go through a Set.
         */
        static final Feature[] FIBE_FEATURES = allAvailableByDefaultFeaturesExcept(
                    AVAILABILITY_FILTERING_ON_BY_DEFAULT,
                    DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                    DOWNLOAD_AND_GO_NPVR,
                    DOWNLOAD_AND_GO_VOD,
                    DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                    EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                    GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                    NPVR,
                    RECORDINGS_PROMOTION,
                    SETTINGS_MOBILE_TV,
                    ZERO_RATING);

        /**
         * Compared with FIBE, this list adds RECORDINGS and VLAN36 and leaves out
         * DOWNLOAD_AND_GO_VOD, DOWNLOAD_AND_GO_VOD_ON_BOARDING and RECORDINGS_PROMOTION.
         */
        static final Feature[] FIBRE_OP_FEATURES = allAvailableByDefaultFeaturesExcept(
                    AVAILABILITY_FILTERING_ON_BY_DEFAULT,
                    DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                    DOWNLOAD_AND_GO_NPVR,
                    EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                    GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                    NPVR,
                    RECORDINGS,
                    SETTINGS_MOBILE_TV,
                    VLAN36,
                    ZERO_RATING);

        /**
         * Matches the FIBRE_OP list except that it drops VLAN36 and adds RECORDINGS_PROMOTION,
         * SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS and VOD_GET_RENTALS.
         */
        static final Feature[] MTS_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_ON_BY_DEFAULT,
                DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                DOWNLOAD_AND_GO_NPVR,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                NPVR,
                RECORDINGS,
                RECORDINGS_PROMOTION,
                SETTINGS_MOBILE_TV,
                SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
                VOD_GET_RENTALS,
                ZERO_RATING);

        /**
         * Only the FIBE, FIBRE_OP and MTS lists name AVAILABILITY_FILTERING_ON_BY_DEFAULT; this
         * list and every one below name AVAILABILITY_FILTERING_USER_EDITABLE instead.
         */
        static final Feature[] OTTO_FEATURES = allAvailableByDefaultFeaturesExcept(
                    AVAILABILITY_FILTERING_USER_EDITABLE,
                    DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                    DOWNLOAD_AND_GO_NPVR,
                    DOWNLOAD_AND_GO_VOD,
                    DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                    EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                    EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                    GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                    NPVR,
                    ON_DEMAND_FILTERING,
                    QUALITY_FILTERING,
                    RECORDINGS,
                    RECORDINGS_PROMOTION,
                    SETTINGS_MOBILE_TV,
                    SETTINGS_PAIRING,
                    TIMESHIFT,
                    TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                    VOD_RENTALS,
                    WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                    ZERO_RATING);

        /**
         * The only list that omits GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING, and the only one
         * naming SETTINGS_CRAVE_REMOTE_BUTTON, SETTINGS_ACCOUNT_MANAGE_DEVICES,
         * SETTINGS_ACCOUNT_TV_ACCOUNT and SETTINGS_MY_PREFERENCES.
         */
        static final Feature[] GUEST_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_USER_EDITABLE,
                SETTINGS_CRAVE_REMOTE_BUTTON,
                DEFAULT_FILTERS,
                DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                DOWNLOAD_AND_GO_NPVR,
                DOWNLOAD_AND_GO_VOD,
                DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                NPVR,
                ON_DEMAND_FILTERING,
                QUALITY_FILTERING,
                RECORDINGS,
                RECORDINGS_PROMOTION,
                SETTINGS_ACCOUNT_MANAGE_DEVICES,
                SETTINGS_ACCOUNT_TV_ACCOUNT,
                SETTINGS_MY_PREFERENCES,
                SETTINGS_MOBILE_TV,
                SETTINGS_PAIRING,
                SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
                TIMESHIFT,
                TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                VOD_RENTALS,
                WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                WATCH_ON_SECTION_TRENDING,
                ZERO_RATING);

        /**
         * The longest list at 31 entries, the only one without SETTINGS_MOBILE_TV, and the only
         * one naming CASTING_AIR_PLAY, CASTING_CHROMECAST and CASTING_AVAILABLE_OUT_OF_HOME.
         */
        static final Feature[] MOBILETV_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_USER_EDITABLE,
                CASTING_AIR_PLAY,
                CASTING_AVAILABLE_OUT_OF_HOME,
                CASTING_CHROMECAST,
                CURRENT_DEVICE_PARENTAL_CONTROL,
                DEFAULT_FILTERS,
                DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                DOWNLOAD_AND_GO_NPVR,
                DOWNLOAD_AND_GO_VOD,
                DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                NPVR,
                ON_DEMAND_FILTERING,
                PAY_PER_VIEW,
                PPV_CHANNELS_PLAYABLE_ON_NSCREEN,
                QUALITY_FILTERING,
                RECORDINGS,
                RECORDINGS_PROMOTION,
                REGISTERED_DEVICES,
                SETTINGS_DEVICES,
                SETTINGS_PAIRING,
                SUBSCRIBED_FILTERING,
                TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                VLAN36,
                VOD_GET_RENTALS,
                VOD_RENTALS,
                WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                WATCH_ON_SECTION_TRENDING,
                ZERO_RATING);

        /**
         * The only list naming CASTING_RECEIVER, IN_HOME_AVAILABILITY and WATCH_WHILE_RECORDING.
         */
        static final Feature[] DTH_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_USER_EDITABLE,
                CASTING_RECEIVER,
                DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                DOWNLOAD_AND_GO_NPVR,
                DOWNLOAD_AND_GO_VOD,
                DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                IN_HOME_AVAILABILITY,
                NPVR,
                RECORDINGS,
                ON_DEMAND_FILTERING,
                PPV_CHANNELS_PLAYABLE_ON_NSCREEN,
                RECORDINGS_PROMOTION,
                SETTINGS_MOBILE_TV,
                SETTINGS_PAIRING,
                SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
                TIMESHIFT,
                TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                VLAN36,
                VOD_GET_RENTALS,
                VOD_RENTALS,
                WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                WATCH_WHILE_RECORDING,
                ZERO_RATING);

        /**
         * The only list without DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS, and the only
         * one naming SETTINGS_ACCOUNT_VISIT and SETTINGS_PROGRAMMING.
         */
        static final Feature[] VOLT_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_USER_EDITABLE,
                DOWNLOAD_AND_GO_NPVR,
                DOWNLOAD_AND_GO_VOD,
                DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                NPVR,
                ON_DEMAND_FILTERING,
                QUALITY_FILTERING,
                RECORDINGS,
                RECORDINGS_PROMOTION,
                SETTINGS_ACCOUNT_VISIT,
                SETTINGS_MOBILE_TV,
                SETTINGS_PAIRING,
                SETTINGS_PROGRAMMING,
                SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
                TIMESHIFT,
                TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                VOD_RENTALS,
                VOD_GET_RENTALS,
                WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                ZERO_RATING);

        /**
         * The only list without NPVR, and the only one naming MARQUEE_BANNER_ROW.
         */
        static final Feature[] MERLIN_FEATURES = allAvailableByDefaultFeaturesExcept(
                AVAILABILITY_FILTERING_USER_EDITABLE,
                DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS,
                DOWNLOAD_AND_GO_NPVR,
                DOWNLOAD_AND_GO_VOD,
                DOWNLOAD_AND_GO_VOD_ON_BOARDING,
                EPG_CAN_DISPLAY_STB_ONLY_CHANNELS,
                EXTERNAL_SUBSCRIPTION_DEEP_LINKING,
                GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING,
                MARQUEE_BANNER_ROW,
                ON_DEMAND_FILTERING,
                RECORDINGS,
                SETTINGS_MOBILE_TV,
                SETTINGS_PAIRING,
                TV_DEVICE_IN_HOME_NOT_REGISTERED_HAS_DEVICE,
                VOD_RENTALS,
                WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET,
                ZERO_RATING);
    }

    private final String key;
    private final TvServiceLogo tvServiceLogo;
    private final Set<Feature> availableFeatures;
    /**
     * Stored verbatim, for example "nScreen,tv"; nothing in this enum splits or checks it.
     */
    private final String availableTvPlatforms;
    /**
     * Read only by hasHigherPriority; values need not be unique.
     */
    private final int priority;
    /**
     * Derived in the constant list from whole days converted to hours.
     */
    private final int guideAvailableFutureHours;

    /**
     * Runs once per constant during class initialization, which is when the Constants arrays are
     * first read.
     */
    TvService(String key, TvServiceLogo tvServiceLogo, Feature[] availableFeatures, String availableTvPlatforms, int priority, int guideAvailableFutureHours) {
        this.key = key;
        this.tvServiceLogo = tvServiceLogo;
        // Converted once so that isFeatureAvailable is a Set lookup; a feature repeated in an
        // array leaves a single entry.
        this.availableFeatures = TiCollectionsUtils.setOf(availableFeatures);
        this.availableTvPlatforms = availableTvPlatforms;
        this.priority = priority;
        this.guideAvailableFutureHours = guideAvailableFutureHours;
    }

    /**
     * Return the corresponding TvService given a key, or null if none found
     */
    public static TvService getTvServiceByKey(String key) {
        // A linear scan in declaration order; values() yields a fresh array on each call.
        for (TvService tvService : TvService.values()) {
            // Calling equals on the constant's key rather than on the argument means a null key
            // matches nothing and ends at the null return instead of throwing.
            if (tvService.getKey().equals(key)) {
                return tvService;
            }
        }
        return null;
    }

    public boolean isFeatureAvailable(Feature feature) {
        // Answers from the set fixed at construction; nothing in this enum changes it afterwards.
        return availableFeatures.contains(feature);
    }

    public boolean hasHigherPriority(TvService otherTvService) {
        // A strict comparison: FIBE (6) against MTS (5) is true and MTS against FIBE is false,
        // while equal priorities give false both ways. A null argument throws
        // NullPointerException.
        return this.priority > otherTvService.priority;
    }

    @Override
    public int getIndex() {
        // Indices follow declaration order, so moving or inserting a constant shifts the index of
        // every constant after it.
        return ordinal();
    }

    public Set<Feature> getAvailableFeatures() {
        // Hands out the constructor-built set itself rather than a new one.
        return availableFeatures;
    }

    public String getAvailableTvPlatforms() {
        return availableTvPlatforms;
    }

    public int getGuideAvailableFutureHours() {
        return guideAvailableFutureHours;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public TvService getValue() {
        // Returning the constant itself makes the key-to-value mapping an identity.
        return this;
    }

    public static class Serializer extends KeyTypeSerializer<TvService> {
        public Serializer() {
            // Passes every constant, in declaration order, to KeyTypeSerializer.
            super(TvService.values());
        }
    }

    public static class Deserializer extends KeyTypeDeserializer<TvService> {
        public Deserializer() {
            // Passes every constant and, as a separate argument, UNKNOWN to KeyTypeDeserializer.
            super(TvService.values(), UNKNOWN);
        }
    }
}
