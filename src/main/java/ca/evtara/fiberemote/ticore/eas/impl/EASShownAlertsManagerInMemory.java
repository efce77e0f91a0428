package ca.evtara.fiberemote.ticore.eas.impl;

import ca.evtara.fiberemote.ticore.eas.EASShownAlertsManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the alerts that have been shown in memory, so they are not shown again while this instance lives.
 */
public class EASShownAlertsManagerInMemory implements EASShownAlertsManager {
    /**
     * Duplicate ids are a no-op. The set only grows while the instance lives.
     */
    private final Set<String> shownAlerts = new HashSet<>();

    @Override
    public boolean mustShowAlert(String alertId) {
        return !shownAlerts.contains(alertId);
    }

    @Override
    public void alertWasShown(String alertId) {
        shownAlerts.add(alertId);
    }
}
