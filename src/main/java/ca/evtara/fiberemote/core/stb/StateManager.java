package ca.evtara.fiberemote.core.stb;

/**
 * Follows the application going to the background (pause) and coming back (resume), so the
 * set-top box link can be stopped and restarted with it.
 */
public interface StateManager
{
    void pause();

    void resume();
}
