/*
 * Declares one observable that emits the list of Panel objects wrapped in SCRATCHStateData, so
 * callers can subscribe to it.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface IntegrationTestPanelsService {
    SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels();
}
