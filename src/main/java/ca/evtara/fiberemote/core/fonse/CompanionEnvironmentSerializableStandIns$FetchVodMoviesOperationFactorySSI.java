/*
 * Resolves to the VOD movies fetch operation factory that EnvironmentFactory.currentServiceFactory
 * supplies at the moment doReadResolve is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;

class CompanionEnvironmentSerializableStandIns$FetchVodMoviesOperationFactorySSI extends SerializableStandIn<FetchVodMoviesOperation.Factory>
{

    @Override
    protected FetchVodMoviesOperation.Factory doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.provideFetchVodMoviesOperationFactory();
    }

}
