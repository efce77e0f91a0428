/*
 * Serializable trailer contract exposing its medias and rating identifier, plus rights through
 * RightsOwner.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import java.io.Serializable;
import java.util.List;

public interface PersistedTrailer extends RightsOwner, Serializable {

    public List<VodMedia> getMedias();

    public String getRatingIdentifier();

}
