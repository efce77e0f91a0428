/*
 * Read-only view of an asset: root and series root ids, its VOD assets, program schedules and an
 * adult flag.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import java.util.List;

public interface UniversalAsset {

    List<ProgramSchedule> allProgramSchedules();
    List<VodAsset> allVodAssets();
    boolean isAdult();
    UniversalAssetId rootId();
    UniversalAssetId seriesRootId();

}
