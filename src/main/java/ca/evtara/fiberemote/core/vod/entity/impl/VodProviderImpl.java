/*
 * Represents a video-on-demand provider as a mutable value object. It holds identifiers, a display
 * name, artworks, a content-page flag, two sets of TV services and an external app id. The
 * subscription checks and the external app lookup are derived from those sets, and getName picks
 * the first non-blank of three identifiers. Equality and hashing use every field. Serialization
 * writes and reads the fields in one fixed order, so writeExternal and readExternal must change
 * together.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VodProviderImpl implements VodProvider, Externalizable
{
    protected String id;
    protected String subProviderId;
    protected String name;
    protected List<Artwork> artworks;
    public boolean isVodContentPageAvailableField;
    /**
     * Both sets start empty so that isSubscribed and isExternalSubscription return false, rather
     * than failing, on an object built by the no-arg or four-argument constructor.
     */
    public Set<TvService> subscribedTvServices = new HashSet<>();
    public Set<TvService> externalSubscriptionTvServices = new HashSet<>();
    public String externalSubscriptionAppId;


    /**
     * Externalizable needs a public no-arg constructor; deserialization creates the object with it
     * and then fills every field through readExternal.
     */
    public VodProviderImpl()
    {
    }

    public VodProviderImpl(VodProvider vodProvider)
    {
        copyFrom(vodProvider);
    }

    /**
     * This constructor leaves both service sets empty, the external app id null and the
     * content-page flag false.
     */
    public VodProviderImpl(String id, String subProviderId, String name, List<Artwork> artworks)
    {
        this.id = id;
        this.subProviderId = subProviderId;
        this.name = name;
        this.artworks = artworks;
    }

    /**
     * Assigns whatever the getters return, so the sets and artworks list may be shared with the
     * source object; the content-page flag is not assigned here.
     */
    public void copyFrom(VodProvider vodProvider)
    {
        id = vodProvider.getId();
        name = vodProvider.getName();
        subProviderId = vodProvider.getSubProviderId();
        artworks = vodProvider.getArtworks();
        subscribedTvServices = vodProvider.getSubscribedTvServices();
        externalSubscriptionTvServices = vodProvider.getExternalSubscriptionTvServices();
        externalSubscriptionAppId = vodProvider.getExternalSubscriptionAppId();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(getName());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String getName()
    {
        // Falls back from name to subProviderId to id: for name "  " and subProviderId "abc" it
        // returns "abc". If both are blank it returns id as is, even when id is null.
        if (StringUtils.isNotBlank(name))
        {
            return name;
        }
        else if (StringUtils.isNotBlank(subProviderId))
        {
            return subProviderId;
        }
        else
        {
            return id;
        }
    }

    @Override
    public boolean isSubscribed()
    {
        // Subscription is derived only from the set's contents: one service present makes this
        // true, and there is no separate flag to keep in sync.
        return !subscribedTvServices.isEmpty();
    }

    @Override
    public boolean isExternalSubscription()
    {
        return !externalSubscriptionTvServices.isEmpty();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof VodProviderImpl))
        {
            return false;
        }

        VodProviderImpl that = (VodProviderImpl) o;

        // Every field takes part, including the flag and both service sets, so two providers with
        // the same id but different subscriptions are not equal.
        if (isVodContentPageAvailableField != that.isVodContentPageAvailableField)
        {
            return false;
        }
        if (artworks != null ? !artworks.equals(that.artworks) : that.artworks != null)
        {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null)
        {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }

        if (subProviderId != null ? !subProviderId.equals(that.subProviderId) : that.subProviderId != null)
        {
            return false;
        }

        if (externalSubscriptionTvServices != null ? !externalSubscriptionTvServices.equals(that.externalSubscriptionTvServices) : that.externalSubscriptionTvServices != null)
        {
            return false;
        }

        if (externalSubscriptionAppId != null ? !externalSubscriptionAppId.equals(that.externalSubscriptionAppId) : that.externalSubscriptionAppId != null)
        {
            return false;
        }

        return subscribedTvServices != null ? subscribedTvServices.equals(that.subscribedTvServices) : that.subscribedTvServices == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the same eight fields that equals compares, keeping equal objects' hashes
        // equal. A field added to one method must be added to the other.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (subProviderId != null ? subProviderId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (artworks != null ? artworks.hashCode() : 0);
        result = 31 * result + (isVodContentPageAvailableField ? 1 : 0);
        result = 31 * result + (subscribedTvServices != null ? subscribedTvServices.hashCode() : 0);
        result = 31 * result + (externalSubscriptionTvServices != null ? externalSubscriptionTvServices.hashCode() : 0);
        result = 31 * result + (externalSubscriptionAppId != null ? externalSubscriptionAppId.hashCode() : 0);
        return result;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The field order here is the wire format that readExternal reads back position by
        // position. Reordering or inserting a field breaks data stored earlier.
        out.writeObject(id);
        out.writeObject(subProviderId);
        out.writeObject(name);
        ObjectOutputHelper.writeObjectCollection(out, artworks);
        out.writeBoolean(isVodContentPageAvailableField);
        // Each set is written from a fresh HashSet built from its contents, not from the field's
        // own set object.
        ObjectOutputHelper.writeEnumCollection(out, new HashSet<>(subscribedTvServices));
        ObjectOutputHelper.writeEnumCollection(out, new HashSet<>(externalSubscriptionTvServices));
        out.writeObject(externalSubscriptionAppId);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reads the fields in the order writeExternal wrote them. The sets and the artworks list
        // are rebuilt into new HashSet and ArrayList instances, replacing any shared references.
        id = (String) in.readObject();
        subProviderId = (String) in.readObject();
        name = (String) in.readObject();
        artworks = ObjectOutputHelper.readObjectCollection(in, new ArrayList<Artwork>());
        isVodContentPageAvailableField = in.readBoolean();
        // TvService.values() is passed so the helper can turn what was written back into TvService
        // constants.
        subscribedTvServices = ObjectOutputHelper.readEnumCollection(in, new HashSet<TvService>(), TvService.values());
        externalSubscriptionTvServices = ObjectOutputHelper.readEnumCollection(in, new HashSet<TvService>(), TvService.values());
        externalSubscriptionAppId = (String) in.readObject();
    }

    @Override
    public String toString()
    {
        return "VodProviderImpl{" +
                "id='" + id + '\'' +
                ", subProviderId='" + subProviderId + '\'' +
                ", name='" + name + '\'' +
                ", artworks=" + artworks +
                ", isVodContentPageAvailable=" + isVodContentPageAvailableField +
                ", subscribedTvServices=" + subscribedTvServices +
                ", externalSubscriptionTvServices=" + externalSubscriptionTvServices +
                ", externalSubscriptionAppId=" + externalSubscriptionAppId +
                '}';
    }

    @Override
    public boolean isSubscribedForTvService(TvService tvService)
    {
        return subscribedTvServices.contains(tvService);
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService currentTvService)
    {
        // Gives the app id only when the given service is in the external set. For example, with
        // the service present and the app id null, ofNullable yields an empty optional, the same
        // result as when the service is absent.
        return externalSubscriptionTvServices.contains(currentTvService) ? SCRATCHOptional.ofNullable(externalSubscriptionAppId) : SCRATCHOptional.<String>empty();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        // Getters return the fields themselves, so a caller that changes the returned list or set
        // also changes this object's equality and hash.
        return artworks;
    }

    @Override
    public String getExternalSubscriptionAppId()
    {
        return externalSubscriptionAppId;
    }

    @Override
    public Set<TvService> getExternalSubscriptionTvServices()
    {
        return externalSubscriptionTvServices;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getSubProviderId()
    {
        return subProviderId;
    }

    @Override
    public Set<TvService> getSubscribedTvServices()
    {
        return subscribedTvServices;
    }

    @Override
    public boolean isVodContentPageAvailable()
    {
        return isVodContentPageAvailableField;
    }

    /**
     * Changing id or name changes equals and hashCode, so do not call these setters while the
     * object sits in a hash-based collection.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
