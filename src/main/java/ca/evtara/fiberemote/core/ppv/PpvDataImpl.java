/*
 * Mutable value object behind PpvData. It is filled through setters by the JSON mapper, or through
 * the nested builder, which only sets the price. Equality and hashing cover all four fields,
 * treating a null field as equal only to another null field, and toString prints them in the same
 * order.
 */
package ca.evtara.fiberemote.core.ppv;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PpvDataImpl
implements PpvData {
    /**
     * Package-private fields; the public setters below are the other way to fill them.
     */
    PpvEventKey eventKey;
    int priceInCents;
    KompatInstant purchaseWindowEndTime;
    KompatInstant purchaseWindowStartTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison means a different PpvData implementation with the same values is
        // never equal to this one.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        PpvData ppvData = (PpvData)o;
        if (this.eventKey() != null ? !this.eventKey().equals(ppvData.eventKey()) : ppvData.eventKey() != null) {
            return false;
        }
        if (this.priceInCents() != ppvData.priceInCents()) {
            return false;
        }
        if (this.purchaseWindowStartTime() != null ? !this.purchaseWindowStartTime().equals(ppvData.purchaseWindowStartTime()) : ppvData.purchaseWindowStartTime() != null) {
            return false;
        }
        if (this.purchaseWindowEndTime() != null ? !this.purchaseWindowEndTime().equals(ppvData.purchaseWindowEndTime()) : ppvData.purchaseWindowEndTime() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashEventKey = this.eventKey() != null ? this.eventKey().hashCode() : 0;
        // Folds the fields in the same order as equals, using the 31 multiplier. For example, a
        // null key, a price of 500 and both instants null give 0, then 500, then 15500, then
        // 480500. Overflow wraps silently.
        hashEventKey = 31 * hashEventKey + this.priceInCents();
        hashEventKey = 31 * hashEventKey + (this.purchaseWindowStartTime() != null ? this.purchaseWindowStartTime().hashCode() : 0);
        hashEventKey = 31 * hashEventKey + (this.purchaseWindowEndTime() != null ? this.purchaseWindowEndTime().hashCode() : 0);
        return hashEventKey;
    }

    @Override
    public String toString() {
        return "PpvData{eventKey=" + this.eventKey + ", priceInCents=" + this.priceInCents + ", purchaseWindowStartTime=" + this.purchaseWindowStartTime + ", purchaseWindowEndTime=" + this.purchaseWindowEndTime + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; no field gets a default, so an unset price stays 0 and unset
     * references stay null.
     */
    public PpvDataImpl applyDefaults() {
        return this;
    }

    @Override
    public PpvEventKey eventKey() {
        return this.eventKey;
    }

    @Override
    public int priceInCents() {
        return this.priceInCents;
    }

    @Override
    public KompatInstant purchaseWindowEndTime() {
        return this.purchaseWindowEndTime;
    }

    @Override
    public KompatInstant purchaseWindowStartTime() {
        return this.purchaseWindowStartTime;
    }

    public void setEventKey(PpvEventKey eventKey) {
        this.eventKey = eventKey;
    }

    public void setPriceInCents(int priceInCents) {
        this.priceInCents = priceInCents;
    }

    public void setPurchaseWindowEndTime(KompatInstant purchaseWindowEndTime) {
        this.purchaseWindowEndTime = purchaseWindowEndTime;
    }

    public void setPurchaseWindowStartTime(KompatInstant purchaseWindowStartTime) {
        this.purchaseWindowStartTime = purchaseWindowStartTime;
    }

    /**
     * Wraps one instance and exposes only the price. Build returns that same instance, so calling
     * build twice gives one shared object, and later builder calls change it.
     */
    public static class Builder {
        private final PpvDataImpl instance = new PpvDataImpl();

        public Builder priceInCents(int priceInCents) {
            this.instance.setPriceInCents(priceInCents);
            return this;
        }

        public PpvDataImpl build() {
            return this.instance.applyDefaults();
        }
    }

}
