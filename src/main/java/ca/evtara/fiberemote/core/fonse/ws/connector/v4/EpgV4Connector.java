/*
 * Declares the version 4 program guide call that lists series infos for a series root id, scoped
 * by supplier, TV service and channel map, and returned asynchronously.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v4;

import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface EpgV4Connector {

    SCRATCHOperation<List<LiveSeriesInfo>> seriesInfos(String supplier,
                                                       String seriesRootId,
                                                       String tvServiceId,
                                                       String channelMapId);
}
