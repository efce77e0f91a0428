/*
 * Mutable value object for one mobile TV package subscription, filled field by field by
 * MobileTvPackageSubscriptionMapper.toObject and then passed through applyDefaults. equals and
 * hashCode cover the same five fields, so equal objects always hash alike.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class MobileTvPackageSubscriptionImpl implements MobileTvPackageSubscription {

    /**
     * Seconds of the allotment already used; in JSON this is the "timeUsed" key, not the field
     * name.
     */
    long timeUsedInSeconds;
    long timeAllotmentInSeconds;
    KompatInstant billingDate;
    MobileTvPackageState state;
    long overageRateInCents;


    public MobileTvPackageSubscriptionImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only another MobileTvPackageSubscriptionImpl can be equal; another implementation of the
        // interface holding the same values is not.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MobileTvPackageSubscription that = (MobileTvPackageSubscription) o;

        if (getTimeUsedInSeconds() != that.getTimeUsedInSeconds()) { return false; }
        if (getTimeAllotmentInSeconds() != that.getTimeAllotmentInSeconds()) { return false; }
        // Billing date and state are compared null-safely: two nulls count as equal, and one null
        // against a value counts as different.
        if (getBillingDate() != null ? !getBillingDate().equals(that.getBillingDate()) : that.getBillingDate() != null) { return false; }
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null) { return false; }
        if (getOverageRateInCents() != that.getOverageRateInCents()) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32-bit halves. For example,
        // 4294967296 (2^32) has high half 1 and low half 0, giving 1, while 5 gives 5.
        int result = (int) (getTimeUsedInSeconds() ^ (getTimeUsedInSeconds() >>> 32));
        // Each further field multiplies the running result by 31 before adding, so the order of
        // fields affects the hash.
        result = 31 * result + (int) (getTimeAllotmentInSeconds() ^ (getTimeAllotmentInSeconds() >>> 32));
        result = 31 * result + (getBillingDate() != null ? getBillingDate().hashCode() : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        result = 31 * result + (int) (getOverageRateInCents() ^ (getOverageRateInCents() >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "MobileTvPackageSubscription{" +
                "timeUsedInSeconds=" + timeUsedInSeconds +
                ", timeAllotmentInSeconds=" + timeAllotmentInSeconds +
                ", billingDate=" + billingDate +
                ", state=" + state +
                ", overageRateInCents=" + overageRateInCents +
                '}';
    }

    /**
     * Leaves every field as set and returns the same instance, so the mapper can return it
     * directly.
     */
    public MobileTvPackageSubscriptionImpl applyDefaults() {
        return this;
    }

    @Override
    public KompatInstant getBillingDate() {
        return billingDate;
    }

    @Override
    public long getOverageRateInCents() {
        return overageRateInCents;
    }

    @Override
    public MobileTvPackageState getState() {
        return state;
    }

    @Override
    public long getTimeAllotmentInSeconds() {
        return timeAllotmentInSeconds;
    }

    @Override
    public long getTimeUsedInSeconds() {
        return timeUsedInSeconds;
    }

    public void setBillingDate(KompatInstant billingDate) {
        this.billingDate = billingDate;
    }

    public void setOverageRateInCents(long overageRateInCents) {
        this.overageRateInCents = overageRateInCents;
    }

    public void setState(MobileTvPackageState state) {
        this.state = state;
    }

    public void setTimeAllotmentInSeconds(long timeAllotmentInSeconds) {
        this.timeAllotmentInSeconds = timeAllotmentInSeconds;
    }

    public void setTimeUsedInSeconds(long timeUsedInSeconds) {
        this.timeUsedInSeconds = timeUsedInSeconds;
    }
}
