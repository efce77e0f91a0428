/*
 * Contract for one check, run before a download asset is queued, that returns an operation
 * resolving with the asset or an error; implementations are Serializable.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.strategy;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface CanAddToQueueStrategy extends Serializable
{

    SCRATCHOperation<DownloadAsset> canAddToQueueOperation(SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset);

}
