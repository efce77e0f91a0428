/*
 * Holds one network snapshot for authentication: access network, network identity, connection
 * flag, subscriber id and mobile operator. All five are set by the constructor and have no
 * setters. Equality and hashing cover all five fields, so two snapshots built from the same values
 * are equal and can serve as keys or be compared to spot a network change.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzAccessNetwork;

public class NetworkInfoImpl implements AuthnzNetworkInfoProvider.NetworkInfo
{

    private AuthnzAccessNetwork accessNetwork;
    private final String networkIdentity;
    private final boolean isConnected;
    private final String subscriberId;
    private final String mobileOperator;

    public NetworkInfoImpl(AuthnzAccessNetwork accessNetwork, String networkIdentity, boolean isConnected, String subscriberId, String mobileOperator)
    {
        this.accessNetwork = accessNetwork;
        this.networkIdentity = networkIdentity;
        this.isConnected = isConnected;
        this.subscriberId = subscriberId;
        this.mobileOperator = mobileOperator;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // The instanceof check lets a subclass instance compare equal to a NetworkInfoImpl with
        // the same field values.
        if (!(o instanceof NetworkInfoImpl))
        {
            return false;
        }

        NetworkInfoImpl that = (NetworkInfoImpl) o;

        if (isConnected != that.isConnected)
        {
            return false;
        }

        // The access network is compared by reference, not with equals, so only the very same
        // AuthnzAccessNetwork object matches.
        if (accessNetwork != that.accessNetwork)
        {
            return false;
        }

        // The string fields are compared null-safely: two nulls are equal, while null and any
        // string are not.
        if (networkIdentity != null ? !networkIdentity.equals(that.networkIdentity) : that.networkIdentity != null)
        {
            return false;
        }

        if (subscriberId != null ? !subscriberId.equals(that.subscriberId) : that.subscriberId != null)
        {
            return false;
        }

        return mobileOperator != null ? mobileOperator.equals(that.mobileOperator) : that.mobileOperator == null;
    }

    @Override
    public int hashCode()
    {
        // Each field is folded in with the multiplier 31 in the same order as equals checks them.
        // For example, all fields null and disconnected gives 0, while all null and connected
        // gives 1, then 31, then 961.
        int result = accessNetwork != null ? accessNetwork.hashCode() : 0;
        result = 31 * result + (networkIdentity != null ? networkIdentity.hashCode() : 0);
        result = 31 * result + (isConnected ? 1 : 0);
        result = 31 * result + (subscriberId != null ? subscriberId.hashCode() : 0);
        result = 31 * result + (mobileOperator != null ? mobileOperator.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // The string fields are shown inside single quotes, so a null value prints as 'null' and
        // an empty one as ''.
        return "NetworkInfoImpl{" +
                "accessNetwork=" + accessNetwork +
                ", networkIdentity='" + networkIdentity + '\'' +
                ", isConnected=" + isConnected +
                ", subscriberId='" + subscriberId + '\'' +
                ", mobileOperator='" + mobileOperator + '\'' +
                '}';
    }

    @Override
    public AuthnzAccessNetwork getAccessNetwork()
    {
        return accessNetwork;
    }

    @Override
    public String getMobileOperator()
    {
        return mobileOperator;
    }

    @Override
    public String getNetworkIdentity()
    {
        return networkIdentity;
    }

    @Override
    public String getSubscriberId()
    {
        return subscriberId;
    }

    @Override
    public boolean isConnected()
    {
        return isConnected;
    }

}
