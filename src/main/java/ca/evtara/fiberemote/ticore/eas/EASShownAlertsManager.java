/*
 * Declares a per-id check whether an alert must be shown, and recording that it was.
 */
package ca.evtara.fiberemote.ticore.eas;

public interface EASShownAlertsManager
{
    boolean mustShowAlert(String alertId);
    void alertWasShown(String alertId);
}
