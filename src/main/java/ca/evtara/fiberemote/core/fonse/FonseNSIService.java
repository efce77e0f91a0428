/*
 * Declares a single call that yields a promise of an NSIId.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface FonseNSIService
{
    SCRATCHPromise<NSIId> createGetSubIdPromise();
}
