/*
 * Holds one shared constant, a set of the season strings "other" and "0".
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Set;

public final class VodConstants
{
    public static final Set<String> VOD_SERIES_OTHER_SEASON_SET = TiCollectionsUtils.setOf("other", "0");
}
