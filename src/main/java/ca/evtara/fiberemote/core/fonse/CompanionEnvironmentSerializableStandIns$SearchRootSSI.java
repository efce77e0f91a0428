/*
 * Resolves to the search root supplied by EnvironmentFactory.currentServiceFactory when
 * doReadResolve runs.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

class CompanionEnvironmentSerializableStandIns$SearchRootSSI extends SerializableStandIn<SearchRoot>
{

    @Override
    protected SearchRoot doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.provideSearchRoot();
    }

}
