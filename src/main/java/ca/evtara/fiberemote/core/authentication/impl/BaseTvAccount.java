/*
 * Base value type for TV accounts. The constructor rejects null inputs, copies the provider and
 * call-sign lists into sets, builds a map from provider id to external app id, and always adds
 * "PVR" to the call signs. equals and hashCode cover the same six fields. Getters return the
 * internal collections directly.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccountExternalSubscription;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseTvAccount implements TvAccount {

    private final String     channelMap;
    private final String     providersMap;
    private final String     subscriptionsToken;
    private final Set<String> providers;
    private final Map<String, String> externalAppIdForProviderId;
    private final Set<String> subscribedCallSigns;

    protected BaseTvAccount(String channelMap, String providersMap, String subscriptionsToken,
                            List<String> providers, List<String> subscribedCallSigns,
                            List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions) {
        // Each Validate.notNull fails the construction when its argument is null, so every field
        // below is non-null.
        Validate.notNull(channelMap);
        Validate.notNull(providersMap);
        Validate.notNull(subscriptionsToken);
        Validate.notNull(providers);
        Validate.notNull(subscribedCallSigns);
        Validate.notNull(externalSubscriptions);

        this.channelMap = channelMap;
        this.providersMap = providersMap;
        this.subscriptionsToken = subscriptionsToken;
        // Copying into a set drops duplicate providers and their order, so lists in a different
        // order still compare equal.
        this.providers = new HashSet<>(providers);

        externalAppIdForProviderId = new HashMap<>();
        // Each provider id of each subscription maps to that subscription's app id. When two
        // subscriptions name the same provider, the later one overwrites the earlier. For example,
        // [A: p1], [B: p1, p2] gives p1 to B and p2 to B.
        for (AuthnzSessionTvAccountExternalSubscription externalSubscription : externalSubscriptions) {
            for (String providerId : externalSubscription.getProviderIds()) {
                externalAppIdForProviderId.put(providerId, externalSubscription.appId());
            }
        }

        Set<String> subscribedCallSignsSet = new HashSet<>(subscribedCallSigns);
        // PVR is always part of the subscribed call signs.
        subscribedCallSignsSet.add("PVR");
        this.subscribedCallSigns = subscribedCallSignsSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only BaseTvAccount is checked, not the concrete subclass. Two different subclasses
        // holding equal field values are equal.
        if (!(obj instanceof BaseTvAccount)) {
            return false;
        }
        BaseTvAccount other = (BaseTvAccount) obj;
        if (!channelMap.equals(other.channelMap)) {
            return false;
        }
        if (!providersMap.equals(other.providersMap)) {
            return false;
        }
        if (!subscriptionsToken.equals(other.subscriptionsToken)) {
            return false;
        }
        if (!providers.equals(other.providers)) {
            return false;
        }
        if (!externalAppIdForProviderId.equals(other.externalAppIdForProviderId)) {
            return false;
        }
        if (!subscribedCallSigns.equals(other.subscribedCallSigns)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, with factor 31, so equal accounts
        // hash alike.
        int hash = channelMap.hashCode();
        hash = 31 * hash + providersMap.hashCode();
        hash = 31 * hash + subscriptionsToken.hashCode();
        hash = 31 * hash + providers.hashCode();
        hash = 31 * hash + externalAppIdForProviderId.hashCode();
        hash = 31 * hash + subscribedCallSigns.hashCode();
        return hash;
    }

    @Override
    public String getChannelMap() {
        return channelMap;
    }

    @Override
    public Map<String, String> getExternalAppIdForProviderId() {
        return externalAppIdForProviderId;
    }

    @Override
    public Set<String> getProviders() {
        return providers;
    }

    @Override
    public Set<String> getSubscribedCallSigns() {
        return subscribedCallSigns;
    }

    @Override
    public String getSubscriptionsToken() {
        return subscriptionsToken;
    }

    @Override
    public String getVodProviderMap() {
        return providersMap;
    }
}
