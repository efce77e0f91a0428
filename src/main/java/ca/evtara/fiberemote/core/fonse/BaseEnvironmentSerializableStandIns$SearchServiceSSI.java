/*
 * Declares no fields; doReadResolve returns the SearchService of whichever environment is current
 * when invoked.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's SearchService.
 */
class BaseEnvironmentSerializableStandIns$SearchServiceSSI extends SerializableStandIn<SearchService>
{

    @Override
    protected SearchService doReadResolve()
    {
        // A null current environment makes this throw NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideSearchService();
    }

}
