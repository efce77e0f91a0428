/*
 * Lets a component expose its automation id as an observable, with NO_AUTOMATION_ID ready-made
 * from AutomationId.NONE.
 */
package ca.evtara.fiberemote.core.automation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public interface AutomationTestable {

    SCRATCHObservable<AutomationId> NO_AUTOMATION_ID = SCRATCHObservables.just(AutomationId.NONE);

    SCRATCHObservable<AutomationId> automationId();

}
