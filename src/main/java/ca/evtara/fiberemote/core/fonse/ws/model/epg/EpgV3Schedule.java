/*
 * Read-only contract for one schedule entry: start and end times, duration, identifiers, display
 * text, artwork, ppv data, and flags such as HD and new.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

/**
 * Because the interface extends Serializable, every implementation's non-transient fields must
 * also be serializable. It also inherits the RightsOwner contract.
 */
public interface EpgV3Schedule extends Serializable, RightsOwner {

    List<Artwork> getArtworks();

    int getDurationInSeconds();

    KompatInstant getEndTime();

    String getEpisodeTitle();

    PpvData getPpvData();

    String getProgramId();

    String getProgrammingId();

    String getPvrSeriesId();

    String getRating();

    String getSeriesId();

    EpgV3ShowType getShowType();

    KompatInstant getStartTime();

    String getTitle();

    String getVodSeriesId();

    boolean hasClosedCaptioning();

    boolean hasDescriptiveVideo();

    boolean isHd();

    boolean isNew();
}
