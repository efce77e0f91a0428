/*
 * Resolves to the VOD asset fetch operation factory that EnvironmentFactory.currentServiceFactory
 * supplies at the moment doReadResolve is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;

class CompanionEnvironmentSerializableStandIns$FetchVodAssetOperationFactorySSI extends SerializableStandIn<FetchVodAssetOperation.Factory>
{

    @Override
    protected FetchVodAssetOperation.Factory doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.provideFetchVodAssetOperationFactory();
    }

}
