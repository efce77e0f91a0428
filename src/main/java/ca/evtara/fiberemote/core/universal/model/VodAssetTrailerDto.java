/*
 * Exposes a list of VodMedia and a rating string, with getRights inherited from RightsOwner.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import java.util.List;

public interface VodAssetTrailerDto extends RightsOwner {

    List<VodMedia> getMedias();
    String getRating();

}
