/*
 * Declares an operation that yields a single VodAsset, the result type that carries it, and a
 * serializable factory that creates one operation per asset id.
 */
package ca.evtara.fiberemote.core.vod.fetch;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import java.io.Serializable;

public interface FetchVodAssetOperation extends Operation<FetchVodAssetOperation.Result>
{
    class Result extends SimpleOperationResult<VodAsset>
    {
        public static Result createWithVodAsset(VodAsset vodAsset)
        {
            Result result = new Result();
            result.initializeWithResultValue(vodAsset);
            return result;
        }
    }

    interface Factory extends Serializable
    {
        /**
         * Each call takes the parental control service and store type along with the id, and
         * implementations derive the endpoint and asset handling from them.
         */
        FetchVodAssetOperation createNewForAssetId(String assetId, ParentalControlService parentalControlService, StoreType storeType);
    }
}
