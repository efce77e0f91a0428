/*
 * Read-only contract pairing a root asset id with a list of VodSeries and a list of
 * FakeLiveSeriesInfo.
 */
package ca.evtara.fiberemote.core.vod.model;

import ca.evtara.fiberemote.core.epg.mock.FakeLiveSeriesInfo;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import java.util.List;

public interface UniversalSeries {

    UniversalAssetId seriesRootId();

    List<VodSeries> allVodSeries();
    List<FakeLiveSeriesInfo> allLiveSeriesInfo();
}
