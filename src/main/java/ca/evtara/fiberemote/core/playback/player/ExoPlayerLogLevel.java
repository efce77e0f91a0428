/*
 * Log levels for ExoPlayer, each carrying an integer from -4 to 3, with NONE at Integer.MAX_VALUE,
 * above every other value.
 */
package ca.evtara.fiberemote.core.playback.player;

public enum ExoPlayerLogLevel
{
    VERBOSE4(-4),
    VERBOSE3(-3),
    VERBOSE2(-2),
    VERBOSE1(-1),
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    NONE(Integer.MAX_VALUE);

    private final int value;

    ExoPlayerLogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
