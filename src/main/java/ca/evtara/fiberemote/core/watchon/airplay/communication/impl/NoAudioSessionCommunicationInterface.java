/*
 * Serves platforms without audio session support: the active port is always a fixed observable of
 * the shared None port, and the dialog request does nothing.
 */
package ca.evtara.fiberemote.core.watchon.airplay.communication.impl;

import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.communication.AudioSessionCommunicationInterface;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * See {@link AudioSessionCommunicationInterface}
 * <p>
 * It is used in platforms where Audio Session is not supported.
 */
public class NoAudioSessionCommunicationInterface extends SCRATCHAttachableOnce implements AudioSessionCommunicationInterface
{
    @Override
    public SCRATCHObservable<AudioSessionPort> activePort()
    {
        return SCRATCHObservables.just(AudioSessionPort.None.sharedInstance());
    }

    /**
     * Always reports false because nothing is presented.
     */
    @Override
    public boolean presentDialog()
    {
        // Empty implementation
        return false;
    }
}
