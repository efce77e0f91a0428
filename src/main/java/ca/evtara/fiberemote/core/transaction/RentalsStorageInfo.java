/*
 * Describes a stored rentals list: the rented VOD assets and the instant they were saved.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * rentals list actually saved
 */
public interface RentalsStorageInfo {
    KompatInstant savedAt();
    List<RentedVodAsset> rentals();
}
