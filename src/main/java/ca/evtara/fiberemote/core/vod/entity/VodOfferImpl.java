/*
 * Mutable implementation of VodOffer, filled by VodOfferMapper or by the nested Builder. Nine
 * fields are shared by equals, hashCode, toString and copyFrom. Once the fields are set,
 * applyDefaults fills price, resolution and subtype when they are null. After that,
 * validateNonnull rejects the offer if any of eight required fields is still missing;
 * preorderReleaseDate is the only optional field. The mapper calls these two methods in that
 * order, while Builder.build calls only applyDefaults.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodOfferImpl implements VodOffer, SCRATCHCopyable
{
    /**
     * The fields are package-private, so same-package code such as the mappers could set them
     * without going through setters.
     */
    KompatInstant availabilityWindowEnd;
    KompatInstant availabilityWindowStart;
    String offerId;
    VodOffer.Subtype offerSubtype;
    VodOffer.Type offerType;
    KompatInstant preorderReleaseDate;
    Integer priceInCents;
    Integer rentalPeriodInMinutes;
    Resolution resolution;

    public VodOfferImpl(VodOffer vodOffer)
    {
        this();
        this.copyFrom(vodOffer);
    }

    /**
     * Package-private, so code outside this package creates offers through builder(),
     * builder(VodOffer) or the copy constructor.
     */
    VodOfferImpl()
    {
        super();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // The getClass check means an offer equals only another VodOfferImpl of exactly this
        // class.
        if (obj == null || getClass() != obj.getClass()) return false;

        VodOffer that = (VodOffer) obj;

        // All nine fields take part, each compared null-safely; a differing preorderReleaseDate
        // alone is enough to make two offers unequal.
        if (getOfferId() != null ? !getOfferId().equals(that.getOfferId()) : that.getOfferId() != null)                                       return false;
        if (getOfferType() != null ? !getOfferType().equals(that.getOfferType()) : that.getOfferType() != null)                               return false;
        if (getAvailabilityWindowStart() != null ? !getAvailabilityWindowStart().equals(that.getAvailabilityWindowStart()) : that.getAvailabilityWindowStart() != null)     return false;
        if (getAvailabilityWindowEnd() != null ? !getAvailabilityWindowEnd().equals(that.getAvailabilityWindowEnd()) : that.getAvailabilityWindowEnd() != null)     return false;
        if (getPriceInCents() != null ? !getPriceInCents().equals(that.getPriceInCents()) : that.getPriceInCents() != null)                         return false;
        if (getRentalPeriodInMinutes() != null ? !getRentalPeriodInMinutes().equals(that.getRentalPeriodInMinutes()) : that.getRentalPeriodInMinutes() != null)       return false;
        if (getResolution() != null ? !getResolution().equals(that.getResolution()) : that.getResolution() != null)                                     return false;
        if (getOfferSubtype() != null ? !getOfferSubtype().equals(that.getOfferSubtype()) : that.getOfferSubtype() != null)  return false;
        if (getPreorderReleaseDate() != null ? !getPreorderReleaseDate().equals(that.getPreorderReleaseDate()) : that.getPreorderReleaseDate() != null)  return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Covers the same nine fields as equals, so equal offers share a hash. Each step
        // multiplies by 31, and a null field adds 0.
        int result = getOfferId() != null ? getOfferId().hashCode() : 0;
        result = 31 * result + (getOfferType() != null ? getOfferType().hashCode() : 0);
        result = 31 * result + (getAvailabilityWindowStart() != null ? getAvailabilityWindowStart().hashCode() : 0);
        result = 31 * result + (getAvailabilityWindowEnd() != null ? getAvailabilityWindowEnd().hashCode() : 0);
        result = 31 * result + (getPriceInCents() != null ? getPriceInCents().hashCode() : 0);
        result = 31 * result + (getRentalPeriodInMinutes() != null ? getRentalPeriodInMinutes().hashCode() : 0);
        result = 31 * result + (getResolution() != null ? getResolution().hashCode() : 0);
        result = 31 * result + (getOfferSubtype() != null ? getOfferSubtype().hashCode() : 0);
        result = 31 * result + (getPreorderReleaseDate() != null ? getPreorderReleaseDate().hashCode() : 0);

        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly, so a subclass override of a getter does not change the text.
        String offerId = this.offerId;
        Type offerType = this.offerType;
        KompatInstant availabilityWindowStart = this.availabilityWindowStart;
        KompatInstant availabilityWindowEnd = this.availabilityWindowEnd;
        Integer priceInCents = this.priceInCents;
        Integer rentalPeriodInMinutes = this.rentalPeriodInMinutes;
        Resolution resolution = this.resolution;
        Subtype offerSubtype = this.offerSubtype;
        KompatInstant preorderReleaseDate = this.preorderReleaseDate;

        return "VodOffer{" +
                "offerId=" + offerId + ", " +
                "offerType=" + offerType + ", " +
                "availabilityWindowStart=" + availabilityWindowStart + ", " +
                "availabilityWindowEnd=" + availabilityWindowEnd + ", " +
                "priceInCents=" + priceInCents + ", " +
                "rentalPeriodInMinutes=" + rentalPeriodInMinutes + ", " +
                "resolution=" + resolution + ", " +
                "offerSubtype=" + offerSubtype + ", " +
                "preorderReleaseDate=" + preorderReleaseDate +
                "}";
    }

    public VodOffer validateNonnull()
    {
        // Gathers every missing field before throwing, so a single exception names all of them, in
        // the order they are checked below.
        List<String> nullFields = new ArrayList<String>();

        if (this.getOfferId() == null) { nullFields.add("offerId"); }
        if (this.getOfferType() == null) { nullFields.add("offerType"); }
        // These checks run after any defaults have been applied, yet nothing defaults the id,
        // type, window or rental period; a source without them always fails here.
        if (this.getAvailabilityWindowStart() == null) { nullFields.add("availabilityWindowStart"); }
        if (this.getAvailabilityWindowEnd() == null) { nullFields.add("availabilityWindowEnd"); }
        if (this.getPriceInCents() == null) { nullFields.add("priceInCents"); }
        if (this.getRentalPeriodInMinutes() == null) { nullFields.add("rentalPeriodInMinutes"); }
        if (this.getResolution() == null) { nullFields.add("resolution"); }
        if (this.getOfferSubtype() == null) { nullFields.add("offerSubtype"); }

        // Example: with offerId and offerType both null, the message reads "Null nonnull fields:
        // offerId, offerType".
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    public VodOfferImpl applyDefaults()
    {
        // Defaults apply only to null fields; a price of 0 read from JSON, for example, is kept as
        // it is.
        if (getPriceInCents() == null)
        {
            Map defaultValueSpec = SCRATCHMapBuilder.builder()
                                                    .and("value", 0)
                                                    .build();

            // The integer provider gets a spec whose "value" entry is 0, so a missing price
            // becomes 0 cents.
            this.setPriceInCents(new SCRATCHDefaultProviderInteger().provide(Integer.class, defaultValueSpec));
        }

        if (getResolution() == null)
        {
            Map defaultValueSpec = SCRATCHMapBuilder.builder()
                                                    .and("value", "HD")
                                                    .build();

            // The enum provider gets Resolution.class and a "value" of "HD" as the spec for a
            // missing resolution.
            this.setResolution(new SCRATCHDefaultProviderEnum().provide(Resolution.class, defaultValueSpec));
        }

        if (getOfferSubtype() == null)
        {
            Map defaultValueSpec = SCRATCHMapBuilder.builder()
                                                    .and("value", "NONE")
                                                    .build();

            // A missing subtype is supplied from the spec "NONE", giving an offer with no special
            // subtype.
            this.setOfferSubtype(new SCRATCHDefaultProviderEnum().provide(Subtype.class, defaultValueSpec));
        }

        return this;
    }

    /**
     * Shallow copy of all nine fields, nulls included; instants and enums are shared with the
     * source.
     */
    public void copyFrom(VodOffer vodOffer)
    {
        this.offerId = vodOffer.getOfferId();
        this.offerType = vodOffer.getOfferType();
        this.availabilityWindowStart = vodOffer.getAvailabilityWindowStart();
        this.availabilityWindowEnd = vodOffer.getAvailabilityWindowEnd();
        this.priceInCents = vodOffer.getPriceInCents();
        this.rentalPeriodInMinutes = vodOffer.getRentalPeriodInMinutes();
        this.resolution = vodOffer.getResolution();
        this.offerSubtype = vodOffer.getOfferSubtype();
        this.preorderReleaseDate = vodOffer.getPreorderReleaseDate();
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * The builder starts from a copy of the given offer, so later builder calls do not change that
     * offer.
     */
    public static Builder builder(VodOffer vodOffer)
    {
        return new Builder(vodOffer);
    }

    @Override
    public KompatInstant getAvailabilityWindowEnd()
    {
        return this.availabilityWindowEnd;
    }

    @Override
    public KompatInstant getAvailabilityWindowStart()
    {
        return this.availabilityWindowStart;
    }

    @Override
    public String getOfferId()
    {
        return this.offerId;
    }

    @Override
    public Subtype getOfferSubtype()
    {
        return this.offerSubtype;
    }

    @Override
    public Type getOfferType()
    {
        return this.offerType;
    }

    @Override
    public KompatInstant getPreorderReleaseDate()
    {
        return this.preorderReleaseDate;
    }

    @Override
    public Integer getPriceInCents()
    {
        return this.priceInCents;
    }

    @Override
    public Integer getRentalPeriodInMinutes()
    {
        return this.rentalPeriodInMinutes;
    }

    @Override
    public Resolution getResolution()
    {
        return this.resolution;
    }

    public void setAvailabilityWindowEnd(KompatInstant availabilityWindowEnd)
    {
        this.availabilityWindowEnd = availabilityWindowEnd;
    }

    public void setAvailabilityWindowStart(KompatInstant availabilityWindowStart)
    {
        this.availabilityWindowStart = availabilityWindowStart;
    }

    public void setOfferId(String offerId)
    {
        this.offerId = offerId;
    }

    public void setOfferSubtype(Subtype offerSubtype)
    {
        this.offerSubtype = offerSubtype;
    }

    public void setOfferType(Type offerType)
    {
        this.offerType = offerType;
    }

    public void setPreorderReleaseDate(KompatInstant preorderReleaseDate)
    {
        this.preorderReleaseDate = preorderReleaseDate;
    }

    public void setPriceInCents(Integer priceInCents)
    {
        this.priceInCents = priceInCents;
    }

    public void setRentalPeriodInMinutes(Integer rentalPeriodInMinutes)
    {
        this.rentalPeriodInMinutes = rentalPeriodInMinutes;
    }

    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }

    public static class Builder
    {
        /**
         * Every setter call writes into this one instance, and build returns it. Calling build
         * twice returns the same object, and later builder calls also change an offer that was
         * already built.
         */
        private final VodOfferImpl instance;

        public Builder()
        {
            this.instance = new VodOfferImpl();
        }

        public Builder(VodOffer vodOffer)
        {
            this.instance = new VodOfferImpl(vodOffer);
        }

        /**
         * The builder has setters for only five of the nine fields. Id, availability window and
         * rental period can come only from an offer passed to builder(VodOffer).
         */
        public Builder offerType(Type offerType)
        {
            this.instance.setOfferType(offerType);
            return this;
        }

        public Builder priceInCents(Integer priceInCents)
        {
            this.instance.setPriceInCents(priceInCents);
            return this;
        }

        public Builder resolution(Resolution resolution)
        {
            this.instance.setResolution(resolution);
            return this;
        }

        public Builder offerSubtype(Subtype offerSubtype)
        {
            this.instance.setOfferSubtype(offerSubtype);
            return this;
        }

        public Builder preorderReleaseDate(KompatInstant kompatInstant)
        {
            this.instance.setPreorderReleaseDate(kompatInstant);
            return this;
        }

        public VodOfferImpl build()
        {
            // Applies defaults but does not run validateNonnull, so a built offer may still have
            // null id, type, window or rental period.
            return this.instance.applyDefaults();
        }
    }
}
