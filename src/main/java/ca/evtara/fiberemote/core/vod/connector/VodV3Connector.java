/*
 * Contract for fetching the persisted VoD assets of one series season, delivered asynchronously
 * through a promise.
 */
package ca.evtara.fiberemote.core.vod.connector;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public interface VodV3Connector {
    SCRATCHPromise<List<PersistedVodAsset>> assetsBySeason(String supplier, String seriesRootId, String season, String tvServices, String vodProviderMaps);
}
