package ca.evtara.fiberemote.core.settings;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Operations on the list of VOD assets a TV account has watched.
 */
public interface WatchedVodAssetOperationFactory
{
    SCRATCHOperation<SCRATCHNoContent> deleteAllWatchedVodAssetsOperation(String tvAccount);
}
