/*
 * Read-only view of a pay-per-view offer: its event key, price in cents and purchase window
 * bounds.
 */
package ca.evtara.fiberemote.core.ppv;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface PpvData extends Serializable {
    PpvData NULL_PPV_DATA = null;

    PpvEventKey eventKey();

    int priceInCents();

    KompatInstant purchaseWindowEndTime();

    KompatInstant purchaseWindowStartTime();
}
