/*
 * Implements the NSI lookup by asking the connector for a get-sub-id operation on every call. That
 * operation is converted into a promise with the library's operation-to-promise helper, so the
 * promise settles with the operation's result.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;

public class FonseV3NSIService implements FonseNSIService
{
    private final FonseNSIConnector fonseNSIConnector;

    public FonseV3NSIService(FonseNSIConnector fonseNSIConnector)
    {
        this.fonseNSIConnector = fonseNSIConnector;
    }

    @Override
    public SCRATCHPromise<NSIId> createGetSubIdPromise()
    {
        return fonseNSIConnector.createGetSubIdOperation().convert(SCRATCHPromiseHelpers.<NSIId>operationToPromise());
    }
}
