/*
 * Resolves to the page service supplied by EnvironmentFactory.currentServiceFactory when
 * doReadResolve runs.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;

class CompanionEnvironmentSerializableStandIns$PageServiceSSI extends SerializableStandIn<PageService>
{

    @Override
    protected PageService doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.providePageService();
    }

}
