package ca.evtara.fiberemote.core.stb;

/**
 * Told when a command sent to the set-top box failed.
 */
public interface StbCommandErrorListener
{
    void onStbCommandError(StbService.STBCommand stbCommand);
}
