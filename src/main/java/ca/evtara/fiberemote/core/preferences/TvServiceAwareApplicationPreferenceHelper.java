/*
 * Builds and caches prefixed preference key names so that one logical key can have a separate
 * value per TV service, and also per organization within a service. A static block precomputes the
 * prefixes for every service and every organization. The lookup methods then cache each full key
 * string per service, organization and key on first use. The typed factory methods wrap that
 * string in a new key of the same type that keeps the original default value. The store layers
 * call these factories on every read.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TvServiceAwareApplicationPreferenceHelper
{

    /**
     * Service prefix, such as "tvService.abc@" for a service whose getKey() is "Abc". It is empty
     * for UNKNOWN.
     */
    private static final Map<TvService, String> PREFIX_FOR_TV_SERVICE = new ConcurrentHashMap<TvService, String>();
    /**
     * Prefix per service and organization, such as "tvService.abc.xy@". The inner values are empty
     * for UNKNOWN.
     */
    private static final Map<TvService, Map<AuthnzOrganization, String>> PREFIX_FOR_ORGANIZATION = new ConcurrentHashMap<TvService, Map<AuthnzOrganization, String>>();
    /**
     * Lazily filled cache of the full key string per service and original key.
     */
    private static final Map<TvService, Map<ApplicationPreferenceKey, String>> KEY_FOR_TV_SERVICE = new ConcurrentHashMap<TvService, Map<ApplicationPreferenceKey, String>>();
    /**
     * Lazily filled cache of the full key string per service, organization and original key.
     */
    private static final Map<TvService, Map<AuthnzOrganization, Map<ApplicationPreferenceKey, String>>> KEY_FOR_ORGANIZATION = new ConcurrentHashMap<TvService, Map<AuthnzOrganization, Map<ApplicationPreferenceKey, String>>>();

    /**
     * Fills both prefix maps for every enum value before any lookup, so getPrefixForOrganization
     * finds an inner map for any service.
     */
    static
    {
        for (TvService tvService : TvService.values())
        {
            String prefixForTvService = "tvService." + tvService.getKey().toLowerCase();
            // The '@' separates the scope from the original key name.
            PREFIX_FOR_TV_SERVICE.put(tvService, prefixForTvService + '@');

            Map<AuthnzOrganization, String> prefixForOrganization = new ConcurrentHashMap<AuthnzOrganization, String>();
            for (AuthnzOrganization organization : AuthnzOrganization.values())
            {
                if (tvService == TvService.UNKNOWN)
                {
                    // The unknown service gets no organization scope, so its keys stay unprefixed.
                    prefixForOrganization.put(organization, "");
                }
                else
                {
                    prefixForOrganization.put(organization, prefixForTvService + "." + organization.getKey().toLowerCase() + "@");
                }
            }
            PREFIX_FOR_ORGANIZATION.put(tvService, prefixForOrganization);
        }
        // This must run after the loop, because it overwrites the prefixed value stored for
        // UNKNOWN at the top of the loop.
        PREFIX_FOR_TV_SERVICE.put(TvService.UNKNOWN, "");
    }

    static String getPrefixForTvService(TvService tvService) {
        return PREFIX_FOR_TV_SERVICE.get(tvService);
    }

    static String getPrefixForOrganization(TvService tvService, AuthnzOrganization organization) {
        return PREFIX_FOR_ORGANIZATION.get(tvService).get(organization);
    }


    /**
     * A null organization is delegated to getKeyForTvService. Otherwise each missing cache level
     * is created on first use, and the key string is computed once.
     */
    public static String getKeyForTvServiceWithOrganisation(TvService tvService, AuthnzOrganization organization, ApplicationPreferenceKey key)
    {
        if (organization == null)
        {
            return getKeyForTvService(tvService, key);
        } else
        {
            Map<TvService, Map<AuthnzOrganization, Map<ApplicationPreferenceKey, String>>> keyForOrganization = KEY_FOR_ORGANIZATION;
            Map<AuthnzOrganization, Map<ApplicationPreferenceKey, String>> organizationMap = keyForOrganization.get(tvService);
            if (organizationMap == null)
            {
                organizationMap = new ConcurrentHashMap<AuthnzOrganization, Map<ApplicationPreferenceKey, String>>();
                keyForOrganization.put(tvService, organizationMap);
            }

            Map<ApplicationPreferenceKey, String> organizationKey = organizationMap.get(organization);
            if (organizationKey == null)
            {
                organizationKey = new ConcurrentHashMap<ApplicationPreferenceKey, String>();
                organizationMap.put(organization, organizationKey);
            }

            String result = organizationKey.get(key);
            if (result == null)
            {
                // With UNKNOWN, the prefix is "", so the result is just key.getKey().
                result = getPrefixForOrganization(tvService, organization) + key.getKey();
                organizationKey.put(key, result);
            }
            return result;
        }

    }


    /**
     * Same lazy caching as the organization variant, but with only the service prefix.
     */
    public static String getKeyForTvService(TvService tvService, ApplicationPreferenceKey key)
    {
        Map<TvService, Map<ApplicationPreferenceKey, String>> keyForTvService = KEY_FOR_TV_SERVICE;
        Map<ApplicationPreferenceKey, String> tvServiceMap = keyForTvService.get(tvService);
        if (tvServiceMap == null)
        {
            tvServiceMap = new ConcurrentHashMap<ApplicationPreferenceKey, String>();
            keyForTvService.put(tvService, tvServiceMap);
        }
        String result = tvServiceMap.get(key);
        if (result == null)
        {
            result = getPrefixForTvService(tvService) + key.getKey();
            tvServiceMap.put(key, result);
        }
        return result;
    }

    public static IntegerApplicationPreferenceKey integerApplicationPreferenceKeyForTvService(TvService tvService, IntegerApplicationPreferenceKey key)
    {
        // The default is unboxed with intValue(), so the key's default value must be non-null.
        return new IntegerApplicationPreferenceKeyImpl(getKeyForTvService(tvService, key), key.getDefaultValue().intValue());
    }

    public static IntegerApplicationPreferenceKey integerApplicationPreferenceKeyForTvService(TvService tvService, AuthnzOrganization organization, IntegerApplicationPreferenceKey key)
    {
        return new IntegerApplicationPreferenceKeyImpl(getKeyForTvServiceWithOrganisation(tvService, organization, key), key.getDefaultValue().intValue());
    }

    public static BooleanApplicationPreferenceKey booleanApplicationPreferenceKeyForTvService(TvService tvService, BooleanApplicationPreferenceKey key)
    {
        // The default is unboxed with booleanValue(), so it must be non-null.
        return new BooleanApplicationPreferenceKeyImpl(getKeyForTvService(tvService, key), key.getDefaultValue().booleanValue());
    }

    public static BooleanApplicationPreferenceKey booleanApplicationPreferenceKeyForTvService(TvService tvService, AuthnzOrganization organization, BooleanApplicationPreferenceKey key)
    {
        return new BooleanApplicationPreferenceKeyImpl(getKeyForTvServiceWithOrganisation(tvService, organization, key), key.getDefaultValue().booleanValue());
    }

    public static StringApplicationPreferenceKey stringApplicationPreferenceKeyForTvService(TvService tvService, StringApplicationPreferenceKey key)
    {
        return new StringApplicationPreferenceKeyImpl(getKeyForTvService(tvService, key), key.getDefaultValue());
    }

    public static StringApplicationPreferenceKey stringApplicationPreferenceKeyForTvService(TvService tvService, AuthnzOrganization organization, StringApplicationPreferenceKey key)
    {
        return new StringApplicationPreferenceKeyImpl(getKeyForTvServiceWithOrganisation(tvService, organization, key), key.getDefaultValue());
    }
}
