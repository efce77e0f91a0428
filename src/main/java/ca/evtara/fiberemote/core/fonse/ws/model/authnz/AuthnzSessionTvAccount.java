/*
 * Describes one TV account of a session as read-only getters, and defines the enums its fields use
 * together with the classes that turn them to and from JSON. Each enum is its own value and uses
 * its constant name as its key. Each serializer and deserializer is given the enum's full constant
 * list to map keys against.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.core.fonse.ws.mapping.KeyTypeBooleanMapDeserializer;
import ca.evtara.fiberemote.core.fonse.ws.mapping.KeyTypeBooleanMapSerializer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSetSerializer;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One TV account of an authnz session, as the server describes it. Enum values are read from and
 * written to JSON by their constant names.
 */
public interface AuthnzSessionTvAccount extends Serializable
{
    /**
     * The network the device reached the server through, as seen for this account.
     */
    enum Network implements SCRATCHKeyTypeWithValue<Network>
    {
        /**
         * Constants are matched by name, so renaming one changes the key written to and expected
         * in JSON; UNKNOWN is also the fallback of the Deserializer below.
         */
        UNKNOWN,
        WIFI_IN_HOME,
        WIFI_OUT_OF_HOME,
        MOBILE_BELL,
        MOBILE_VIRGIN,
        MOBILE_OTHER,
        OFFLINE;

        @Override
        public Network getValue()
        {
            // Each constant is its own value, so a key maps straight to the constant with no
            // separate payload.
            return this;
        }

        @Override
        public String getKey()
        {
            // The key is exactly the constant name; for example, WIFI_IN_HOME is written as
            // "WIFI_IN_HOME".
            return name();
        }

        public static class Serializer extends KeyTypeSerializer<Network>
        {
            public Serializer()
            {
                // Passes values(), the full constant list, so adding a constant needs no change
                // here.
                super(Network.values());
            }
        }

        /**
         * A missing or unknown value reads as UNKNOWN.
         */
        public static class Deserializer extends KeyTypeDeserializer<Network>
        {
            public Deserializer()
            {
                super(Network.values(), UNKNOWN);
            }
        }
    }

    /**
     * Account-level warnings, read and written as a set of constant names.
     */
    enum Warning implements SCRATCHKeyTypeWithValue<Warning>
    {
        MDS_AUTH_APP_SERVICES_BACKEND_INTERACTION_ERROR,
        MDS_AUTH_SSO_BACKEND_INTERACTION_ERROR,
        PROFILE_BACKEND_INTERACTION_ERROR,
        /**
         * Four account-level warning keys; AuthnzSession has a separate Warning type for the
         * session itself.
         */
        UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT;

        @Override
        public Warning getValue()
        {
            return this;
        }

        @Override
        public String getKey()
        {
            return name();
        }

        public static class SetSerializer extends KeyTypeSetSerializer<Warning>
        {
            public SetSerializer()
            {
                super(Warning.values());
            }
        }

        public static class SetDeserializer extends KeyTypeSetDeserializer<Warning>
        {
            public SetDeserializer()
            {
                super(Warning.values());
            }
        }
    }

    /**
     * Ways of signing in listed for the account, read and written as a set of constant names
     * through SetSerializer and SetDeserializer.
     */
    enum AuthenticationMethod implements SCRATCHKeyTypeWithValue<AuthenticationMethod>
    {
        BUP,
        MOBILE,
        SSO,
        WIFI,
        PAIR,
        INSTANT,
        OAUTH;

        @Override
        public AuthenticationMethod getValue()
        {
            return this;
        }

        @Override
        public String getKey()
        {
            return name();
        }

        public static class SetSerializer extends KeyTypeSetSerializer<AuthenticationMethod>
        {
            public SetSerializer()
            {
                super(AuthenticationMethod.values());
            }
        }

        public static class SetDeserializer extends KeyTypeSetDeserializer<AuthenticationMethod>
        {
            public SetDeserializer()
            {
                super(AuthenticationMethod.values());
            }
        }
    }

    /**
     * Services the server reports as temporarily out of order for this account.
     */
    enum UnavailableService implements SCRATCHKeyTypeWithValue<UnavailableService>
    {
        /**
         * Only these three keys have a constant.
         */
        PVR,
        SETTINGS_VOD_ASSET_FAVORITES,
        SETTINGS_VOD_ASSET_RENTALS;

        @Override
        public UnavailableService getValue()
        {
            return this;
        }

        @Override
        public String getKey()
        {
            return name();
        }

        public static class SetSerializer extends KeyTypeSetSerializer<UnavailableService>
        {
            public SetSerializer()
            {
                super(UnavailableService.values());
            }
        }

        public static class SetDeserializer extends KeyTypeSetDeserializer<UnavailableService>
        {
            public SetDeserializer()
            {
                super(UnavailableService.values());
            }
        }
    }

    /**
     * Reads the account's feature flags, an object of feature keys to booleans.
     */
    class BooleanMapDeserializer extends KeyTypeBooleanMapDeserializer<Feature>
    {
        public BooleanMapDeserializer()
        {
            super(Feature.values());
        }
    }

    /**
     * Writes the account's feature flags back as an object of feature keys to booleans.
     */
    class SetSerializer extends KeyTypeBooleanMapSerializer<Feature>
    {
        /**
         * Pairs with BooleanMapDeserializer over the same Feature constants, for the map returned
         * by getFeatures.
         */
        public SetSerializer()
        {
            super(Feature.values());
        }
    }

    String getTvAccountId();

    String getExternalId();

    List<String> getMergeableWithIds();

    TvService getTvService();

    AuthnzSessionTvAccountAddress getAddress();

    Network getNetwork();

    /**
     * The account's own Warning set, a different type from the session's warnings.
     */
    Set<Warning> getWarnings();

    Set<AuthenticationMethod> getAuthenticationMethods();

    AuthnzSessionTvAccountEpgSubscription getEpgSubscriptions();

    AuthnzSessionTvAccountVodSubscription getVodSubscriptions();

    List<AuthnzSessionTvAccountExternalSubscription> getExternalSubscriptions();

    AuthnzOrganization getOrganization();

    /**
     * Feature flags keyed by Feature; the map serializer and deserializer above convert it.
     */
    Map<Feature, Boolean> getFeatures();

    Set<UnavailableService> getUnavailableServices();

    boolean isGuest();

    AuthnzRightsProfiles getRightsProfiles();

    DisplayNotification getDisplayNotification();

    List<String> getPrivileges();

    List<ReceiverInfo> getReceivers();

    /**
     * Free-form string settings by name, with no enum mapping, unlike the other fields.
     */
    Map<String, String> getConfigurations();
}
