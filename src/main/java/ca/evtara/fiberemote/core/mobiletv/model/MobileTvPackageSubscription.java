/*
 * Read-only, serializable view of a mobile TV package subscription: seconds used and allotted,
 * billing date, state and overage rate.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface MobileTvPackageSubscription extends Serializable {

    long getTimeUsedInSeconds();

    long getTimeAllotmentInSeconds();

    KompatInstant getBillingDate();

    MobileTvPackageState getState();

    long getOverageRateInCents();
}
