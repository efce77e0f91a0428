/*
 * Holds one VOD subscription as three fields: a provider list, a provider-map string and a
 * subscription token. The mapper fills these through the setters, and readers use the interface
 * getters. Equality and hashing cover all three fields.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.util.List;

public class AuthnzSessionTvAccountVodSubscriptionImpl implements AuthnzSessionTvAccountVodSubscription
{
    /**
     * These fields are package-visible and start as null. The mapper may leave any of them null.
     */
    List<String> providers;
    String vodProviderMap;
    String subscriptionToken;

    /**
     * Equality requires the exact same runtime class, so an object of another class with equal
     * values is not equal. The three getters are compared null-safely: two nulls match, and a null
     * never matches a non-null value.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AuthnzSessionTvAccountVodSubscription that = (AuthnzSessionTvAccountVodSubscription) o;
        if (getProviders() != null ? !getProviders().equals(that.getProviders()) : that.getProviders() != null)
        {
            return false;
        }
        if (getVodProviderMap() != null ? !getVodProviderMap().equals(that.getVodProviderMap()) : that.getVodProviderMap() != null)
        {
            return false;
        }
        if (getSubscriptionToken() != null ? !getSubscriptionToken().equals(that.getSubscriptionToken()) : that.getSubscriptionToken() != null)
        {
            return false;
        }
        return true;
    }

    /**
     * This combines the same three values that equals compares, using the 31-multiplier pattern. A
     * null counts as 0, so an instance with all fields null hashes to 0.
     */
    @Override
    public int hashCode()
    {
        int result = getProviders() != null ? getProviders().hashCode() : 0;
        result = 31 * result + (getVodProviderMap() != null ? getVodProviderMap().hashCode() : 0);
        result = 31 * result + (getSubscriptionToken() != null ? getSubscriptionToken().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "AuthnzSessionTvAccountVodSubscription{" +
                "vodProviderMap=" + vodProviderMap +
                ", subscriptionToken=" + subscriptionToken +
                '}';
    }

    /**
     * Nothing is defaulted here. The method returns the same instance so callers can chain it, as
     * the mapper does before returning.
     */
    public AuthnzSessionTvAccountVodSubscriptionImpl applyDefaults()
    {
        return this;
    }

    @Override
    public List<String> getProviders()
    {
        return providers;
    }

    @Override
    public String getSubscriptionToken()
    {
        return subscriptionToken;
    }

    @Override
    public String getVodProviderMap()
    {
        return vodProviderMap;
    }

    public void setProviders(List<String> providers)
    {
        this.providers = providers;
    }

    public void setSubscriptionToken(String subscriptionToken)
    {
        this.subscriptionToken = subscriptionToken;
    }

    public void setVodProviderMap(String vodProviderMap)
    {
        this.vodProviderMap = vodProviderMap;
    }
}
