/*
 * Factory contract for pay-per-view operations. One operation fetches the purchased event keys for
 * a service account; the other purchases one event for that account and completes with no content.
 */
package ca.evtara.fiberemote.core.ppv;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface PpvOperationFactory {
    SCRATCHOperation<List<PpvEventKey>> createFetchPpvPurchaseListOperation(String serviceAccountId);

    SCRATCHOperation<SCRATCHNoContent> createPurchasePpvItemOperation(String serviceAccountId, PpvEventKey ppvEventKey);
}
