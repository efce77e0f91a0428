/*
 * Defines the read-only shape of a session model together with three enums used in it. Two of the
 * enums are keyed by their constant names and carried as sets; the third is keyed by lowercase
 * strings and read as a single value. Each enum exposes getKey to the key-based serializers in the
 * mapping package, which receive the enum's full value list. The interface extends Serializable,
 * so implementations take part in Java serialization.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetSerializer;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface AuthnzSession extends Serializable {

    /**
     * Keyed by name(), so a constant's wire key is its exact spelling, and renaming the constant
     * changes that key.
     */
    enum Warning implements SCRATCHKeyTypeWithValue<Warning> {
        BUP_ACCOUNT_DISABLED,
        BUP_BACKEND_INTERACTION_ERROR,
        BUP_ACCOUNT_LOCKED,
        BUP_WRONG_USERNAME_PASSWORD,
        BUP_NO_LINKED_TV_ACCOUNT,
        BUP_MISSING_PASSWORD,
        BUP_ENCRYPTION_ERROR,
        AUTHNZ_BUP_ACCOUNT_LOCKED,
        DMS_WRONG_USERNAME_PASSWORD,
        DMS_ACCOUNT_LOCKED,
        DMS_BACKEND_INTERACTION_ERROR,
        GCP_PROFILE_NOT_FOUND,
        GCP_PROFILE_INACTIVE,
        GCP_BACKEND_INTERACTION_ERROR,
        ALIANTBUP_MISSING_PASSWORD,
        ALIANTBUP_ENCRYPTION_ERROR,
        ALIANTBUP_NO_LINKED_TV_ACCOUNT,
        PAIRING_ENCRYPTION_ERROR,
        MOBILE_NO_BAN_FOR_SUB_ID,
        MOBILE_BACKEND_INTERACTION_ERROR,
        MOBILE_NO_TV_ACCOUNT_FOR_BAN,
        WIFI_NO_B1_FOR_IP,
        WIFI_BACKEND_INTERACTION_ERROR,
        WIFI_NO_TV_ACCOUNT_FOR_B1,
        ALL_ACCOUNTS_DISABLED,
        UNLIMITED_INTERNET_REQUIRED,
        APPLE_PRIVATE_RELAY_DETECTED,
        OAUTH_ACCOUNT_DISABLED;

        /**
         * Returns the constant itself, so the key and the value are carried by the same object.
         */
        @Override
        public Warning getValue() {
            return this;
        }

        /**
         * Passing values() lets the base class cover every constant, including any added later,
         * with no change here.
         */
        static class SetSerializer extends KeyTypeSetSerializer<Warning> {
            public SetSerializer() {
                super(Warning.values());
            }
        }

        static class SetDeserializer extends KeyTypeSetDeserializer<Warning> {
            public SetDeserializer() {
                super(Warning.values());
            }
        }

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * Follows the same pattern as Warning: the keys are the constant names, and sets are
     * serialized using the full value list.
     */
    enum VideoConsumptionBlockedReason implements SCRATCHKeyTypeWithValue<VideoConsumptionBlockedReason> {
        PREPAID,
        COMPETITOR_NETWORK,
        STANDARD_RATED_DATA,
        JAILBROKEN_DEVICE,
        ROOTED_DEVICE,
        LOCATION_NOT_CANADA,
        MISSING_LOCATION,
        ALIANT_BUSINESS_CUSTOMER;

        @Override
        public VideoConsumptionBlockedReason getValue() {
            return this;
        }

        static class SetSerializer extends KeyTypeSetSerializer<VideoConsumptionBlockedReason> {
            public SetSerializer() {
                super(VideoConsumptionBlockedReason.values());
            }
        }

        static class SetDeserializer extends KeyTypeSetDeserializer<VideoConsumptionBlockedReason> {
            public SetDeserializer() {
                super(VideoConsumptionBlockedReason.values());
            }
        }

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * Unlike the other two enums, these keys are lowercase strings kept apart from the constant
     * names, so a constant can be renamed without changing its key. There is no set serializer
     * here, only a single-value deserializer.
     */
    enum MobileNetworkBrand implements SCRATCHKeyType {
        UNKNOWN("unknown"),
        BELL("bell"),
        VIRGIN("virgin");

        private final String key;

        MobileNetworkBrand(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        static class Deserializer extends KeyTypeDeserializer<MobileNetworkBrand> {
            public Deserializer() {
                // UNKNOWN is passed to the base deserializer together with every constant.
                super(MobileNetworkBrand.values(), UNKNOWN);
            }
        }
    }


    /**
     * AuthnzSessionImpl returns null from each reference accessor until the matching setter runs,
     * and 0 or false from the primitive ones.
     */
    Set<AuthnzSession.Warning> getWarnings();

    Set<AuthnzSession.VideoConsumptionBlockedReason> getVideoConsumptionBlockedReasons();

    MobileNetworkBrand getMobileNetworkBrand();

    List<AuthnzSessionTvAccount> getTvAccounts();

    String getCredentialsToken();

    String getSessionId();

    boolean isBellProvider();

    int getExpiresInSeconds();

    int getRefreshInSeconds();

    int getBackgroundRefreshInSeconds();

    AuthnzLocation getLocation();

    String getCToken();

    String getServerTimeString();
}
