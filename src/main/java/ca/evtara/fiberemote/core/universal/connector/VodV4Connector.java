package ca.evtara.fiberemote.core.universal.connector;

import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsContainerDto;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

/**
 * This is the Universal VOD Connector
 */
public interface VodV4Connector {

    /**
     * This method fetches the VOD assets of a program root.
     *
     * @param storeSuffix The store suffix prepended to the path
     * @param supplier The supplier value
     * @param programRootId The program root Id
     * @param tvServices The user TV services
     * @param vodProviderMaps The user VOD provider maps
     * @param supportsPreOrder Sent as the supportsPreorder parameter
     *
     * @return A promise of the assets container
     */
    SCRATCHPromise<UnifiedVodAssetAndAssociatedAssetsContainerDto> assets(String storeSuffix,
                                                                          String supplier,
                                                                          String programRootId,
                                                                          String tvServices,
                                                                          String vodProviderMaps,
                                                                          boolean supportsPreOrder);

    /**
     * Fetches the series infos of a series root. Unlike assets, the path takes no store suffix and
     * the request sends no pre-order flag.
     */
    SCRATCHPromise<List<VodSeriesInfo>> seriesInfos(String supplier,
                                                    String seriesRootId,
                                                    String tvServices,
                                                    String vodProviderMaps);
}
