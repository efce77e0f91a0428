package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import java.io.Serializable;

/**
 * The base VoD assets excerpt
 */
public interface BaseVodAssetExcerpt  extends BaseVodInfo, RightsOwner, Serializable {

}
