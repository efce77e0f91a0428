/*
 * Exposes the EAS alert to show and lets callers report, by id, the alerts that were dismissed.
 */
package ca.evtara.fiberemote.core.eas;

import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface EASMonitoringManager {

    void dismissAlert(List<String> alertIds);

    SCRATCHObservable<EASAlertInfo> easAlertToDisplay();

}
