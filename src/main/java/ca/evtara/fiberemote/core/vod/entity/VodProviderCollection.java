/*
 * Indexes VOD providers by the pair of provider id and sub-provider id, so callers can look one
 * up, read its artworks and name, check its subscription, or list all or only the subscribed
 * providers. The map is filled once from the constructor's list, or refilled in place by
 * readExternal when the collection is deserialized. writeExternal stores only the providers, and
 * on read each key is rebuilt from the provider's own ids. Providers sharing both ids collapse to
 * one entry, and the later one in the input wins.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodProviderCollection implements Externalizable
{
    public static final VodProviderCollection EMPTY_COLLECTION = new VodProviderCollection();

    //As subproviderId may be null, using a full object to support multikeys in the map
    private final Map<VodProviderKey, VodProvider> vodProvidersById;

    /**
     * Externalizable requires this public no-argument constructor, because it creates the instance
     * this way before calling readExternal.
     */
    public VodProviderCollection()
    {
        this(Collections.<VodProvider>emptyList());
    }

    public VodProviderCollection(List<? extends VodProvider> vodProviders)
    {
        vodProvidersById = new HashMap<>();
        for (VodProvider vodProvider : vodProviders)
        {
            addVodProviderToMap(vodProvider, vodProvidersById);
        }
    }

    /**
     * Takes the target map as a parameter so that readExternal can reuse it with the map handed
     * back by its reader callback.
     */
    private void addVodProviderToMap(VodProvider vodProvider, Map<VodProviderKey, VodProvider> vodProviderMap)
    {
        vodProviderMap.put(VodProviderKey.createNew(vodProvider.getId(), vodProvider.getSubProviderId()), vodProvider);
    }

    /**
     * Returns null without a lookup when providerId is null. Otherwise it builds a key exactly as
     * storing does, so a null subProviderId matches a provider whose own sub-provider id gives the
     * same string after StringUtils.defaultString.
     */
    public VodProvider findById(String providerId, String subProviderId)
    {
        VodProvider result = null;
        if (providerId != null)
        {
            VodProviderKey key = VodProviderKey.createNew(providerId, subProviderId);
            result = vodProvidersById.get(key);
        }
        return result;
    }

    public List<Artwork> findVodProvidersArtworks(String providerId, String subProviderId)
    {
        VodProvider vodProvider = findById(providerId, subProviderId);
        return (vodProvider == null) ? null : vodProvider.getArtworks();
    }

    /**
     * Returns null when no provider matches. Otherwise it returns the provider's artworks paired
     * with its name, both read from the same lookup.
     */
    public SCRATCHPair<List<Artwork>, String> findVodProvidersArtworksAndName(String providerId, String subProviderId)
    {
        VodProvider vodProvider = findById(providerId, subProviderId);
        return (vodProvider == null) ? null : SCRATCHPair.with(vodProvider.getArtworks(), vodProvider.getName());
    }

    /**
     * Looks up with a null sub-provider id, so only the entry whose sub-provider id normalizes the
     * same way as null is checked. An unknown or null provider id gives false.
     */
    public boolean isSubscribedToProvider(String providerId)
    {
        VodProvider vodProvider = findById(providerId, null);
        return vodProvider != null && vodProvider.isSubscribed();
    }

    /**
     * Two collections are equal when their maps hold equal keys mapped to equal providers, and
     * hashCode follows the same map.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof VodProviderCollection)) return false;

        VodProviderCollection that = (VodProviderCollection) o;

        return vodProvidersById == null ? that.vodProvidersById == null : vodProvidersById.equals(that.vodProvidersById);

    }

    @Override
    public int hashCode()
    {
        return vodProvidersById != null ? vodProvidersById.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "VodProviderCollection{" +
                "vodProvidersById=" + vodProvidersById +
                '\'' + '}';
    }


    /**
     * Only the provider objects are written. The key argument is ignored because readExternal
     * rebuilds each key from the provider's ids.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        ObjectOutputHelper.writeMap(out, vodProvidersById, new ObjectOutputHelper.WriteMapItemProcessor<VodProviderKey, VodProvider>()
        {
            @Override
            public void writeMapItem(ObjectOutput objectOutput, VodProviderKey key, VodProvider vodProvider) throws IOException
            {
                objectOutput.writeObject(vodProvider);
            }
        });
    }

    @Override
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException
    {
        ObjectOutputHelper.readMap(in, new ObjectOutputHelper.ReadMapItemProcessor<VodProviderKey, VodProvider>()
        {
            @Override
            public void readMapItem(ObjectInput objectInput, Map<VodProviderKey, VodProvider> map) throws IOException, ClassNotFoundException
            {
                VodProvider vodProvider = (VodProvider) objectInput.readObject();
                addVodProviderToMap(vodProvider, map);
            }

            @Override
            public Map<VodProviderKey, VodProvider> createMap()
            {
                // The field is final, so the existing map is emptied and handed to the helper
                // instead of being replaced. The item callback then fills it.
                vodProvidersById.clear();
                return vodProvidersById;
            }
        });
    }

    /**
     * Builds the result with TiCollectionsUtils.copyOfList from the map's values. The order
     * follows HashMap iteration, not the order in which providers were added.
     */
    public List<VodProvider> allProviders()
    {
        return TiCollectionsUtils.copyOfList(vodProvidersById.values());
    }

    /**
     * Filters on isSubscribed into a new list presized for all providers. The order follows
     * HashMap iteration.
     */
    public List<VodProvider> allSubscribedProviders()
    {
        Collection<VodProvider> allProviders = vodProvidersById.values();
        List<VodProvider> allSubscribedProviders = new ArrayList<>(allProviders.size());
        for (VodProvider vodProvider : allProviders)
        {
            if (vodProvider.isSubscribed())
            {
                allSubscribedProviders.add(vodProvider);
            }
        }
        return allSubscribedProviders;
    }

    /**
     * Map key made of two strings in a fixed order, provider id then sub-provider id, each passed
     * through StringUtils.defaultString. Its equals and hashCode delegate to that list, so keys
     * built from the same ids match.
     */
    public static class VodProviderKey
    {
        private final List<String> list;

        private VodProviderKey()
        {
            list = new ArrayList<>(2);
        }

        public static VodProviderKey createNew(String providerId, String subProviderId)
        {
            VodProviderKey vodProviderMapKey = new VodProviderKey();
            vodProviderMapKey.list.add(StringUtils.defaultString(providerId));
            vodProviderMapKey.list.add(StringUtils.defaultString(subProviderId));
            return vodProviderMapKey;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof VodProviderKey)) return false;

            VodProviderKey that = (VodProviderKey) o;

            return list.equals(that.list);
        }

        @Override
        public int hashCode()
        {
            return list.hashCode();
        }
    }

}
