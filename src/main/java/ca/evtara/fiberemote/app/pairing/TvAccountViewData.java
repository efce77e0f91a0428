/*
 * Describes a TV account by its address, its internal and external ids, and its associated paired
 * boxes.
 */
package ca.evtara.fiberemote.app.pairing;

import ca.evtara.fiberemote.mypairings.StbViewData;

import java.util.List;

public interface TvAccountViewData {

    String getAddress();

    String getTvAccountId();

    String getExternalId();

    List<StbViewData> getAssociatedPairedStbList();
}
