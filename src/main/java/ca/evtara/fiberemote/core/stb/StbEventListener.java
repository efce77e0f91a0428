package ca.evtara.fiberemote.core.stb;

/**
 * Told when the state of the controlled set-top box changes.
 */
public interface StbEventListener
{
    /** What the box plays changed. */
    void onStbCurrentlyPlayingItemChanged();

    /** The information about the box changed. */
    void onStbInfoChanged();

    /** The box woke up or went to sleep. */
    void onStbAwakeChanged();
}
