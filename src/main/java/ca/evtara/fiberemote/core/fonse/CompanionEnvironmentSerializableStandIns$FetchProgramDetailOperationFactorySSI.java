/*
 * Resolves to the program detail operation factory of EnvironmentFactory.currentEnvironment; most
 * sibling classes here read EnvironmentFactory.currentServiceFactory instead.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

class CompanionEnvironmentSerializableStandIns$FetchProgramDetailOperationFactorySSI extends SerializableStandIn<FetchProgramDetailOperationFactory>
{

    @Override
    protected FetchProgramDetailOperationFactory doReadResolve()
    {
        return EnvironmentFactory.currentEnvironment.provideFetchProgramDetailOperationFactory();
    }

}
