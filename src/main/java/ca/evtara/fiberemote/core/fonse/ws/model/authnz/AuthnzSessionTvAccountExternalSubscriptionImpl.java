/*
 * Mutable value object for an external subscription, filled by the mapper in the same package
 * through its setters, then completed by applyDefaults. equals and hashCode both use the app id
 * and the provider-id list, so two subscriptions with the same values are interchangeable as set
 * members or map keys. The app id accessor is appId rather than a get-prefixed getter.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.util.Collections;
import java.util.List;

public class AuthnzSessionTvAccountExternalSubscriptionImpl implements AuthnzSessionTvAccountExternalSubscription
{
    String appId;
    List<String> providerIds;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Class comparison means a subclass instance never equals an instance of this class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AuthnzSessionTvAccountExternalSubscription that = (AuthnzSessionTvAccountExternalSubscription) o;
        // Two null app ids count as equal.
        if (appId() != null ? !appId().equals(that.appId()) : that.appId() != null)
        {
            return false;
        }
        return getProviderIds() != null ? getProviderIds().equals(that.getProviderIds()) : that.getProviderIds() == null;
    }

    @Override
    public int hashCode()
    {
        // Example: app id "a" (hash 97) and an empty provider list give 31 * 97 + 1 = 3008.
        int result = appId() != null ? appId().hashCode() : 0;
        result = 31 * result + (getProviderIds() != null ? getProviderIds().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "AuthnzSessionTvAccountExternalSubscription{" +
                "appId=" + appId +
                ", providerIds=" + providerIds +
                '}';
    }

    /**
     * A missing provider list becomes an empty one, since accounts iterate over it.
     */
    public AuthnzSessionTvAccountExternalSubscriptionImpl applyDefaults()
    {
        if (this.getProviderIds() == null)
        {
            // The empty list is immutable, so callers cannot add providers to the defaulted value.
            this.setProviderIds(Collections.<String>emptyList());
        }
        return this;
    }

    @Override
    public String appId()
    {
        return appId;
    }

    @Override
    public List<String> getProviderIds()
    {
        return providerIds;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setProviderIds(List<String> providerIds)
    {
        this.providerIds = providerIds;
    }
}
