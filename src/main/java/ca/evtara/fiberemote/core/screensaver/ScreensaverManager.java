/*
 * Adds setters for the starting and shown flags to the screensaver service.
 */
package ca.evtara.fiberemote.core.screensaver;

public interface ScreensaverManager extends ScreensaverService {

    void setStarting(boolean isStarting);

    void setShown(boolean isShown);

}
