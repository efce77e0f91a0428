package ca.evtara.fiberemote.core.vod.fetch;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.List;

public interface FetchVodMoviesOperation extends Operation<FetchVodMoviesOperation.Result>
{
    class Result extends SimpleOperationResult<List<VodAsset>>
    {
        /**
         * Builds a result that already holds the given asset list as its value.
         */
        public static Result createWithAssets(List<VodAsset> assets)
        {
            Result result = new Result();
            result.initializeWithResultValue(assets);
            return result;
        }
    }

    interface Factory
    {
        /**
         * Provider id, sub-provider id and platforms are fixed when the operation is created, and
         * the filter applies to VodAsset values.
         */
        FetchVodMoviesOperation createNew(String providerId, final String subProviderId, final String platforms, Filter<VodAsset> assetFilter, StoreType storeType);
    }
}
