/*
 * Empty TV account used where no account exists. Identifiers and address are empty strings,
 * collections and maps are empty, and type-like values are UNKNOWN or NONE. The channel and VOD
 * provider maps return a fixed identifier, and the organization comes from the current core
 * flavor. A single shared instance is kept, and readResolve preserves it through deserialization.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoTvAccount implements TvAccount
{
    private static final NoTvAccount sharedInstance = new NoTvAccount();

    private NoTvAccount()
    {

    }

    @Override
    public String getAddress()
    {
        return "";
    }

    /**
     * Returns a fixed map identifier, the same one getVodProviderMap returns, rather than an empty
     * string.
     */
    @Override
    public String getChannelMap()
    {
        return "MAP_FIBE";
    }

    @Override
    public DisplayNotification getDisplayNotification()
    {
        // Null rather than an empty object, so callers must check before use.
        return null;
    }

    @Override
    public String getExternalId()
    {
        return "";
    }

    @Override
    public String getPostalCode()
    {
        return "";
    }

    @Override
    public String getSubscriptionsToken()
    {
        return "";
    }

    @Override
    public String getTvAccountId()
    {
        return "";
    }

    @Override
    public String getVodProviderMap()
    {
        return "MAP_FIBE";
    }

    /**
     * Reported as a non-guest account.
     */
    @Override
    public boolean isGuest()
    {
        return false;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings()
    {
        return Collections.emptyList();
    }

    @Override
    public List<AuthenticationMethod> getAuthenticationMethods()
    {
        return Collections.emptyList();
    }

    @Override
    public NetworkType getNetwork()
    {
        return NetworkType.UNKNOWN;
    }

    @Override
    public Set<String> getProviders()
    {
        return Collections.emptySet();
    }

    @Override
    public Map<String, String> getExternalAppIdForProviderId()
    {
        return Collections.emptyMap();
    }

    @Override
    public RightsProfiles getRightsProfiles()
    {
        // A new RightsProfiles object is built on each call, so changes to one result do not reach
        // the next caller.
        return new RightsProfiles();
    }

    @Override
    public List<String> getPrivileges()
    {
        return Collections.emptyList();
    }

    @Override
    public List<ReceiverInfo> getReceiversInfo()
    {
        return Collections.emptyList();
    }

    @Override
    public Map<String, String> getConfigurations()
    {
        return Collections.emptyMap();
    }

    @Override
    public List<String> getMergeableWithIds()
    {
        return Collections.emptyList();
    }

    @Override
    public TvService getTvService()
    {
        return TvService.UNKNOWN;
    }

    @Override
    public AuthnzOrganization getOrganization() {
        // Looked up on every call, so it follows whichever flavor is current at that moment rather
        // than the one current at construction.
        return CoreFlavor.getCurrentFlavor().getDefaultOrganization();
    }

    @Override
    public PvrType getPvrType()
    {
        return PvrType.NONE;
    }

    @Override
    public Set<String> getSubscribedCallSigns()
    {
        return Collections.emptySet();
    }

    @SuppressWarnings("unused")
    private Object readResolve()
    {
        // Deserialization resolves to the shared instance rather than a new copy.
        return sharedInstance;
    }

    public static TvAccount sharedInstance()
    {
        return sharedInstance;
    }
}
