/*
 * Describes a rented VOD asset as a persisted VOD asset with an asset id, a playable type, rental
 * start and end instants, and its available resolutions.
 */
package ca.evtara.fiberemote.core.transaction.entity;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Set;

public interface RentedVodAsset extends PersistedVodAsset {

    String getAssetId();

    PlayableType getPlayableType();

    KompatInstant getRentalEndDate();

    KompatInstant getRentalStartDate();

    Set<Resolution> getResolutions();
}
