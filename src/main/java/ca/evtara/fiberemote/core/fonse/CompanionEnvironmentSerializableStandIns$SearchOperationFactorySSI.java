/*
 * Resolves to the search operation factory that EnvironmentFactory.currentServiceFactory supplies
 * at the moment doReadResolve is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

class CompanionEnvironmentSerializableStandIns$SearchOperationFactorySSI extends SerializableStandIn<AllSearchOperationFactory>
{

    @Override
    protected AllSearchOperationFactory doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.provideSearchOperationFactory();
    }

}
