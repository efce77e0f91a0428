/*
 * Supplies PPV operations whose results are already dispatched when the caller gets them. The
 * purchase-list fetch succeeds with an empty list, so nothing reads as rented through it, and
 * every purchase attempt fails with an error.
 */
package ca.evtara.fiberemote.core.ppv.fake;

import ca.evtara.fiberemote.core.ppv.PpvEventKey;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Collections;
import java.util.List;

public class FakePpvOperationFactory implements PpvOperationFactory
{
    @Override
    public SCRATCHOperation<List<PpvEventKey>> createFetchPpvPurchaseListOperation(String tvAccountId)
    {
        SCRATCHShallowOperation<List<PpvEventKey>> result = new SCRATCHShallowOperation<>();
        result.dispatchSuccess(Collections.emptyList());
        return result;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> createPurchasePpvItemOperation(String tvAccountId, PpvEventKey ppvEventKey)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> result = new SCRATCHShallowOperation<>();
        // The purchase always reports failure, so callers such as rentItem never add an item to a
        // cache through this factory.
        result.dispatchError(new SCRATCHError(0, ""));
        return result;
    }
}
