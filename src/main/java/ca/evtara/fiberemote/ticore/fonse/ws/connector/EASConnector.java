/*
 * Contract for fetching alerts asynchronously: one call returns the alert list, another returns
 * one alert's detail by id.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.connector;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlert;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsList;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface EASConnector {
    SCRATCHOperation<EASAlertsList> fetchAlerts();
    SCRATCHOperation<EASAlert> fetchAlertDetail(String alertId);
}
