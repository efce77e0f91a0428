package ca.evtara.fiberemote.remote;

import ca.evtara.fiberemote.core.stb.StbService;

/**
 * Receives the remote-control keys pressed on the simple remote.
 */
public interface SimpleRemoteCommandListener
{
    void onCommandReceived(StbService.STBCommand command);
}
