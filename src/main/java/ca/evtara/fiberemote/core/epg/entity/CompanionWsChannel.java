/*
 * Holds one channel record in public fields and carries it through Java externalization.
 * writeExternal emits every field in a fixed order, using ObjectOutputHelper for arrays, enums and
 * collections, and readExternal consumes them in exactly that order, so the two methods must
 * always change together. Supplier and network values are flattened into their string parts on
 * write and rebuilt through builders on read. The getters expose the fields, with getFormat
 * mapping the format and getPairedChannelId folding empty to null. getBlockVersionForDate looks up
 * a version through two index-paired arrays, and equals and hashCode both cover every field.
 */
package ca.evtara.fiberemote.core.epg.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgChannelNetworkImpl;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.epg.SupplierIdImpl;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.rights.Rights;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Channel record that is filled either by direct field assignment or by readExternal; both routes
 * leave the public fields as the only state.
 */
public class CompanionWsChannel implements Serializable, Externalizable {

    /**
     * The channel map number
     */
    public String channelMap;
    /**
     * All possible channel numbers associated with this channel
     */
    public int[] channelNumbers;
    /**
     * The channel id used in the pvr system
     */
    public String pvrChannelId;
    /**
     * The type of channel
     */
    public ChannelType type;
    public String name;
    public String callSign;
    public String mergeId;
    public List<String> mergeableWith;
    public boolean subscribed;
    public boolean recordable;
    public boolean restartable;
    public String categoryEn;
    public String categoryFr;
    /**
     * Rebuilt as a HashSet by readExternal, so any ordering present before writing is not kept
     * after a round trip.
     */
    public Set<String> languages;
    public boolean adult;
    public boolean premium;
    /**
     * Kept in its companion-specific enum form; callers reading through getFormat receive the
     * EpgChannelFormat mapping instead.
     */
    public CompanionWSChannelFormat format;
    public String pairedChannelId;
    public Set<String> genres;
    /**
     * Restored as an ArrayList of Artwork by readExternal, so each element must survive the
     * helper's object collection write and read.
     */
    public List<Artwork> artworks;
    /**
     * Block dates, paired by index with the versions in blockVersionValues.
     */
    public long[] blockVersionKeys;
    /**
     * Looked up by the index of a matching key, so it needs an entry at every index that
     * blockVersionKeys can match.
     */
    public int[] blockVersionValues;
    public String providerId;
    public String subProviderId;
    public String providerName;
    /**
     * readExternal casts the stored object to Rights, so the value written here must be a Rights
     * instance for reading to succeed.
     */
    public RightsRegulated rights;
    public TvService tvService;
    /**
     * The country code
     */
    public String country;
    /**
     * Written as its id and supplier strings and rebuilt only when both come back non-null;
     * otherwise it stays null after reading.
     */
    public SupplierId supplierId;
    /**
     * Written only when both it and its supplier id are non-null, as name, id and supplier;
     * rebuilt only when all three strings read back non-null.
     */
    public EpgChannelNetwork network;
    public ChannelCallToAction channelCallToAction;

    /**
     * Externalizable requires a public no-argument constructor; deserialization creates the
     * instance through it before calling readExternal.
     */
    public CompanionWsChannel() {
    }

    public List<Artwork> getArtworks() {
        return artworks;
    }

    public String getCallSign() {
        return callSign;
    }

    public String getCountry() {
        return country;
    }

    public Set<String> getGenres() {
        return genres;
    }

    public EpgChannelFormat getFormat() {
        // A null format gives null rather than a mapped value.
        return format != null ? format.getEpgChannelFormat() : null;
    }

    public Set<String> getLanguages() {
        return languages;
    }

    public List<String> getMergeableWith() {
        return mergeableWith;
    }

    public String getName() {
        return name;
    }

    public String getPairedChannelId() {
        // An empty id is treated like a missing one, so both "" and null come back as null.
        if (pairedChannelId != null && !pairedChannelId.isEmpty()) {
            return pairedChannelId;
        } else {
            return null;
        }
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getPvrChannelId() {
        return pvrChannelId;
    }

    public RightsRegulated getRights() {
        return rights;
    }

    public String getSubProviderId() {
        return subProviderId;
    }

    public TvService getTvService() {
        return tvService;
    }

    public ChannelType getType() {
        return type;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Looks up the block version stored for the given date.
     *
     * @param forDate The date to check the version for
     * @return The version or null if the date can't be found
     */
    public Integer getBlockVersionForDate(long forDate) {

        // Stays -1 when no key matches, which the final expression turns into a null result.
        int indexExists = -1;

        // Attempt to get the block version based on the date parameter.
        for (int i = 0; i < blockVersionKeys.length; i++) {
            // Exact equality only and the first match wins. With keys {100, 200} and values {3,
            // 4}, a date of 200 stops at index 1 and returns 4, while 150 finds nothing and
            // returns null. The keys array must be non-null here.
            if (blockVersionKeys[i] == forDate) {
                indexExists = i;
                break;
            }
        }
        // Return null if no block was found.
        return indexExists >= 0 ? blockVersionValues[indexExists] : null;
    }

    /**
     * Two channels are equal only when every field matches; arrays compare by content through
     * Arrays.equals and the getClass check keeps a subclass instance from ever equaling a plain
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CompanionWsChannel that = (CompanionWsChannel) o;

        if (adult != that.adult) {
            return false;
        }
        if (subscribed != that.subscribed) {
            return false;
        }
        if (premium != that.premium) {
            return false;
        }
        if (recordable != that.recordable) {
            return false;
        }
        if (restartable != that.restartable) {
            return false;
        }
        if (artworks != null ? !artworks.equals(that.artworks) : that.artworks != null) {
            return false;
        }
        if (!Arrays.equals(blockVersionKeys, that.blockVersionKeys)) {
            return false;
        }
        if (!Arrays.equals(blockVersionValues, that.blockVersionValues)) {
            return false;
        }
        if (callSign != null ? !callSign.equals(that.callSign) : that.callSign != null) {
            return false;
        }
        if (mergeId != null ? !mergeId.equals(that.mergeId) : that.mergeId != null) {
            return false;
        }
        if (mergeableWith != null ? !mergeableWith.equals(that.mergeableWith) : that.mergeableWith != null) {
            return false;
        }
        if (categoryEn != null ? !categoryEn.equals(that.categoryEn) : that.categoryEn != null) {
            return false;
        }
        if (categoryFr != null ? !categoryFr.equals(that.categoryFr) : that.categoryFr != null) {
            return false;
        }
        if (channelMap != null ? !channelMap.equals(that.channelMap) : that.channelMap != null) {
            return false;
        }
        if (!Arrays.equals(channelNumbers, that.channelNumbers)) {
            return false;
        }
        // The enum-typed fields are compared by identity, which is sufficient because each enum
        // constant is a single instance.
        if (format != that.format) {
            return false;
        }
        if (genres != null ? !genres.equals(that.genres) : that.genres != null) {
            return false;
        }
        if (languages != null ? !languages.equals(that.languages) : that.languages != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (pairedChannelId != null ? !pairedChannelId.equals(that.pairedChannelId) : that.pairedChannelId != null) {
            return false;
        }
        if (providerId != null ? !providerId.equals(that.providerId) : that.providerId != null) {
            return false;
        }
        if (providerName != null ? !providerName.equals(that.providerName) : that.providerName != null) {
            return false;
        }
        if (pvrChannelId != null ? !pvrChannelId.equals(that.pvrChannelId) : that.pvrChannelId != null) {
            return false;
        }
        if (subProviderId != null ? !subProviderId.equals(that.subProviderId) : that.subProviderId != null) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        if (rights != null ? !rights.equals(that.rights) : that.rights != null) {
            return false;
        }
        if (tvService != that.tvService) {
            return false;
        }
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (supplierId != null ? !supplierId.equals(that.supplierId) : that.supplierId != null) {
            return false;
        }
        if (network != null ? !network.equals(that.network) : that.network != null) {
            return false;
        }
        return channelCallToAction == that.channelCallToAction;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, each folded in with the multiplier 31; a
        // null contributes 0 and a boolean contributes 1 or 0, so equal channels always produce
        // equal hashes.
        int result = channelMap != null ? channelMap.hashCode() : 0;
        result = 31 * result + (channelNumbers != null ? Arrays.hashCode(channelNumbers) : 0);
        result = 31 * result + (pvrChannelId != null ? pvrChannelId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (callSign != null ? callSign.hashCode() : 0);
        result = 31 * result + (mergeId != null ? mergeId.hashCode() : 0);
        result = 31 * result + (mergeableWith != null ? mergeableWith.hashCode() : 0);
        result = 31 * result + (subscribed ? 1 : 0);
        result = 31 * result + (recordable ? 1 : 0);
        result = 31 * result + (restartable ? 1 : 0);
        result = 31 * result + (categoryEn != null ? categoryEn.hashCode() : 0);
        result = 31 * result + (categoryFr != null ? categoryFr.hashCode() : 0);
        result = 31 * result + (languages != null ? languages.hashCode() : 0);
        result = 31 * result + (adult ? 1 : 0);
        result = 31 * result + (premium ? 1 : 0);
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (pairedChannelId != null ? pairedChannelId.hashCode() : 0);
        result = 31 * result + (genres != null ? genres.hashCode() : 0);
        result = 31 * result + (artworks != null ? artworks.hashCode() : 0);
        result = 31 * result + (blockVersionKeys != null ? Arrays.hashCode(blockVersionKeys) : 0);
        result = 31 * result + (blockVersionValues != null ? Arrays.hashCode(blockVersionValues) : 0);
        result = 31 * result + (providerId != null ? providerId.hashCode() : 0);
        result = 31 * result + (subProviderId != null ? subProviderId.hashCode() : 0);
        result = 31 * result + (providerName != null ? providerName.hashCode() : 0);
        result = 31 * result + (rights != null ? rights.hashCode() : 0);
        result = 31 * result + (tvService != null ? tvService.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (supplierId != null ? supplierId.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (channelCallToAction != null ? channelCallToAction.hashCode() : 0);
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // The write order here is the read order in readExternal; inserting, removing or
        // reordering a field on one side without the other shifts every later read onto the wrong
        // value.
        output.writeObject(channelMap);
        ObjectOutputHelper.writeIntArray(output, channelNumbers);
        output.writeObject(pvrChannelId);
        ObjectOutputHelper.writeEnum(output, type);
        output.writeObject(name);
        output.writeObject(callSign);
        output.writeObject(mergeId);
        // Collections and arrays go through the helper so that the matching helper read calls can
        // rebuild them on the other side.
        ObjectOutputHelper.writeStringCollection(output, mergeableWith);
        output.writeBoolean(subscribed);
        output.writeBoolean(recordable);
        output.writeBoolean(restartable);
        output.writeObject(categoryEn);
        output.writeObject(categoryFr);
        ObjectOutputHelper.writeStringCollection(output, languages);
        output.writeBoolean(adult);
        output.writeBoolean(premium);
        ObjectOutputHelper.writeEnum(output, format);
        output.writeObject(pairedChannelId);
        ObjectOutputHelper.writeStringCollection(output, genres);
        ObjectOutputHelper.writeObjectCollection(output, artworks);
        ObjectOutputHelper.writeLongArray(output, blockVersionKeys);
        ObjectOutputHelper.writeIntArray(output, blockVersionValues);
        output.writeObject(providerId);
        output.writeObject(subProviderId);
        output.writeObject(providerName);
        // Written through standard object serialization, so the rights object's class must itself
        // be serializable.
        output.writeObject(rights);
        ObjectOutputHelper.writeEnum(output, tvService);
        output.writeObject(country);
        // Two slots are always written, with nulls when absent, so that the reader consumes the
        // same number of objects whatever the value.
        if (supplierId != null) {
            output.writeObject(supplierId.getId());
            output.writeObject(supplierId.getSupplier());
        } else {
            output.writeObject(null);
            output.writeObject(null);
        }
        // Three slots are always written. A network whose supplier id is null is written as three
        // nulls and therefore reads back as null.
        if (network != null && network.getSupplierId() != null) {
            output.writeObject(network.getName());
            output.writeObject(network.getSupplierId().getId());
            output.writeObject(network.getSupplierId().getSupplier());
        } else {
            output.writeObject(null);
            output.writeObject(null);
            output.writeObject(null);
        }
        // Last value in the stream; anything added after it must also be read after the
        // call-to-action in readExternal.
        ObjectOutputHelper.writeEnum(output, channelCallToAction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Reads each value in the same order writeExternal wrote it, casting plain objects back to
        // their field types.
        channelMap = (String) input.readObject();
        channelNumbers = ObjectOutputHelper.readIntArray(input);
        pvrChannelId = (String) input.readObject();
        type = ObjectOutputHelper.readEnum(input, ChannelType.values());
        name = (String) input.readObject();
        callSign = (String) input.readObject();
        mergeId = (String) input.readObject();
        // The helper fills the supplied container, which fixes the runtime type of the field:
        // ArrayList here, HashSet for languages and genres.
        mergeableWith = ObjectOutputHelper.readStringCollection(input, new ArrayList<String>());
        subscribed = input.readBoolean();
        recordable = input.readBoolean();
        restartable = input.readBoolean();
        categoryEn = (String) input.readObject();
        categoryFr = (String) input.readObject();
        languages = ObjectOutputHelper.readStringCollection(input, new HashSet<String>());
        adult = input.readBoolean();
        premium = input.readBoolean();
        // The enum values array is handed to the helper so it can map the stored form back to a
        // constant of this enum.
        format = ObjectOutputHelper.readEnum(input, CompanionWSChannelFormat.values());
        pairedChannelId = (String) input.readObject();
        genres = ObjectOutputHelper.readStringCollection(input, new HashSet<String>());
        artworks = ObjectOutputHelper.readObjectCollection(input, new ArrayList<Artwork>());
        blockVersionKeys = ObjectOutputHelper.readLongArray(input);
        blockVersionValues = ObjectOutputHelper.readIntArray(input);
        providerId = (String) input.readObject();
        subProviderId = (String) input.readObject();
        providerName = (String) input.readObject();
        rights = (Rights) input.readObject();
        tvService = ObjectOutputHelper.readEnum(input, TvService.values());
        country = (String) input.readObject();
        // Both supplier slots are read unconditionally so the stream stays aligned even when the
        // pair was written as nulls.
        String tempSupplierId = (String) input.readObject();
        String tempSupplierName = (String) input.readObject();
        // A pair with either part null is dropped and the field keeps the null from construction.
        if (tempSupplierId != null && tempSupplierName != null) {
            supplierId = SupplierIdImpl.builder()
                    .id(tempSupplierId)
                    .supplier(tempSupplierName)
                    .build();
        }
        // All three network slots are consumed before checking them, again to keep the following
        // read of the call-to-action aligned.
        String tempNetworkName = (String) input.readObject();
        String tempNetworkId = (String) input.readObject();
        String tempNetworkSupplierName = (String) input.readObject();
        // The network is rebuilt only when the name and both supplier parts are present, wrapping
        // the id and supplier in a fresh SupplierIdImpl.
        if (tempNetworkName != null && tempNetworkId != null && tempNetworkSupplierName != null) {
            network = EpgChannelNetworkImpl.builder()
                    .name(tempNetworkName)
                    .supplierId(SupplierIdImpl.builder()
                            .id(tempNetworkId)
                            .supplier(tempNetworkSupplierName)
                            .build())
                    .build();
        }
        // Must remain the final read to match the final write in writeExternal.
        channelCallToAction = ObjectOutputHelper.readEnum(input, ChannelCallToAction.values());
    }

    @Override
    public String toString() {
        // Lists most fields for debugging; the block version key and value arrays are not included
        // in the text.
        return "CompanionWsChannel{" +
                "channelMap='" + channelMap + '\'' +
                ", channelNumbers=" + Arrays.toString(channelNumbers) +
                ", pvrChannelId='" + pvrChannelId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", callSign='" + callSign + '\'' +
                ", mergeId='" + mergeId + '\'' +
                ", mergeableWith=" + mergeableWith +
                ", isSubscribed=" + subscribed +
                ", recordable=" + recordable +
                ", restartable=" + restartable +
                ", categoryEn='" + categoryEn + '\'' +
                ", categoryFr='" + categoryFr + '\'' +
                ", languages=" + languages +
                ", adult=" + adult +
                ", premium=" + premium +
                ", format=" + format +
                ", pairedChannelId='" + pairedChannelId + '\'' +
                ", genres=" + genres +
                ", artworks=" + artworks +
                ", providerId='" + providerId + '\'' +
                ", subProviderId='" + subProviderId + '\'' +
                ", providerName='" + providerName + '\'' +
                ", rights=" + rights +
                ", tvService=" + tvService +
                ", country=" + country +
                ", supplierId=" + supplierId +
                ", network=" + network +
                ", channelCallToAction=" + channelCallToAction +
                '}';
    }

}
