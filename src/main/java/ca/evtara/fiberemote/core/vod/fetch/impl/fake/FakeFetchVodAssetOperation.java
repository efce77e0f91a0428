/*
 * Looks up a VOD asset id in the in-memory map from FakeVodAssets and turns the outcome into a
 * fetch result. If the id is present, the result carries the asset; if not, it carries a single
 * error with code 404. simpleExecute supplies that result to the SimpleOperation base, which was
 * given the two queues at construction. The nested Factory builds each operation from the queues
 * it inherits from SimpleOperationFactory.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl.fake;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.operation.SimpleOperation;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodAssets;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;

public class FakeFetchVodAssetOperation extends SimpleOperation<FetchVodAssetOperation.Result> implements FetchVodAssetOperation {

    private final String vodAssetId;

    public FakeFetchVodAssetOperation(String vodAssetId, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        super(operationQueue, dispatchQueue);
        this.vodAssetId = vodAssetId;
    }

    @Override
    protected FetchVodAssetOperation.Result simpleExecute() {
        // Lookup by key in the map returned by getAllFakeVodAssets; an id with no entry gives
        // null.
        final VodAsset vodAsset = FakeVodAssets.getAllFakeVodAssets().get(vodAssetId);

        if (vodAsset == null) {
            List<Error> errors = new ArrayList<Error>();
            // An unknown id is reported as one error with code 404 and no asset, instead of
            // throwing.
            errors.add(new Error(404, "AssetId not found", ""));
            return createOperationResultWithErrors(errors);
        }

        return Result.createWithVodAsset(vodAsset);
    }

    @Override
    protected Result createEmptyOperationResult() {
        return new Result();
    }

    public static class Factory extends SimpleOperationFactory implements FetchVodAssetOperation.Factory {

        @Override
        public FetchVodAssetOperation createNewForAssetId(String vodAssetId, ParentalControlService parentalControlService, StoreType storeType) {
            // parentalControlService and storeType are not passed on, so the fake result depends
            // only on the asset id.
            return new FakeFetchVodAssetOperation(vodAssetId, operationQueue, dispatchQueue);
        }

    }

}
