/*
 * Never remembers shown alerts: alertWasShown ignores its id and mustShowAlert returns true for
 * every id.
 */
package ca.evtara.fiberemote.ticore.eas.impl;

import ca.evtara.fiberemote.ticore.eas.EASShownAlertsManager;

public class EASShownAlertsManagerNoMemory implements EASShownAlertsManager {
    @Override
    public void alertWasShown(String alertId) {
    }

    @Override
    public boolean mustShowAlert(String alertId) {
        return true;
    }
}
