/*
 * Mutable offer model holding an id and three lists: channel identifiers, VOD provider ids and
 * artworks. The Builder or package code sets the fields. applyDefaults swaps a null id for a
 * string default and null lists for list defaults, and validateNonnull throws when any of the four
 * is still null. Lists are stored as given, so equality and hashing follow whatever the caller's
 * list holds at the time.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnScreenPurchaseOfferImpl implements OnScreenPurchaseOffer {
    /**
     * Requires exactly the same class. Lists compare with List.equals, so the same elements in a
     * different order make two offers unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        OnScreenPurchaseOffer castedObj = (OnScreenPurchaseOffer) obj;
        if ((offerId() != null ? !offerId().equals(castedObj.offerId()) : castedObj.offerId() != null))
            return false;
        if ((channels() != null ? !channels().equals(castedObj.channels()) : castedObj.channels() != null))
            return false;
        if ((vodProviderIds() != null ? !vodProviderIds().equals(castedObj.vodProviderIds()) : castedObj.vodProviderIds() != null))
            return false;
        return !((offerArtworks() != null ? !offerArtworks().equals(castedObj.offerArtworks()) : castedObj.offerArtworks() != null));
    }

    /**
     * Mixes all four fields in the order equals checks them. A list's hash depends on its elements
     * and their order, so mutating a stored list changes the offer's hash.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (offerId() != null ? offerId().hashCode() : 0);
        result = 31 * result + (channels() != null ? channels().hashCode() : 0);
        result = 31 * result + (vodProviderIds() != null ? vodProviderIds().hashCode() : 0);
        result = 31 * result + (offerArtworks() != null ? offerArtworks().hashCode() : 0);
        return result;
    }

    /**
     * Package-private and replaced in place by the setters. The lists are the caller's own
     * references, not copies.
     */
    String offerId;
    List<String> channels;
    List<String> vodProviderIds;
    List<OnScreenPurchaseOfferArtwork> offerArtworks;

    OnScreenPurchaseOfferImpl() {
    }

    @Override
    public String toString() {
        return "OnScreenPurchaseOffer{" + "offerId=" + offerId + ", channels=" + channels + ", vodProviderIds=" + vodProviderIds + ", offerArtworks=" + offerArtworks + "}";
    }

    /**
     * Reports every null field in one exception, for example "Null nonnull fields: vodProviderIds,
     * offerArtworks" for an instance whose two lists were never set or defaulted.
     */
    public OnScreenPurchaseOffer validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (offerId() == null) {
            nullFields.add("offerId");
        }
        if (channels() == null) {
            nullFields.add("channels");
        }
        if (vodProviderIds() == null) {
            nullFields.add("vodProviderIds");
        }
        if (offerArtworks() == null) {
            nullFields.add("offerArtworks");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Only null fields change. The list defaults are requested with the raw List.class and
     * assigned to typed fields through unchecked conversion.
     */
    public OnScreenPurchaseOfferImpl applyDefaults() {
        if (offerId() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setOfferId(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        if (channels() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setChannels(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderDefinition));
        }
        if (vodProviderIds() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setVodProviderIds(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderDefinition));
        }
        if (offerArtworks() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setOfferArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderDefinition));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<String> channels() {
        return channels;
    }

    @Override
    public List<OnScreenPurchaseOfferArtwork> offerArtworks() {
        return offerArtworks;
    }

    @Override
    public String offerId() {
        return offerId;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public void setOfferArtworks(List<OnScreenPurchaseOfferArtwork> offerArtworks) {
        this.offerArtworks = offerArtworks;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setVodProviderIds(List<String> vodProviderIds) {
        this.vodProviderIds = vodProviderIds;
    }

    @Override
    public List<String> vodProviderIds() {
        return vodProviderIds;
    }

    /**
     * Holds one instance from the start, and build applies defaults and returns it, so reusing the
     * builder after build mutates that same offer.
     */
    public static class Builder {
        private final OnScreenPurchaseOfferImpl instance;

        public Builder() {
            instance = new OnScreenPurchaseOfferImpl();
        }

        public Builder offerId(String offerId) {
            instance.setOfferId(offerId);
            return this;
        }

        /**
         * Stores the given list itself. A null list is replaced by the default when build runs.
         */
        public Builder channels(List<String> channels) {
            instance.setChannels(channels);
            return this;
        }

        /**
         * vodProviderIds and offerArtworks have no builder methods, so build always leaves them at
         * their defaults. validateNonnull is not called.
         */
        public OnScreenPurchaseOfferImpl build() {
            return instance.applyDefaults();
        }
    }
}
