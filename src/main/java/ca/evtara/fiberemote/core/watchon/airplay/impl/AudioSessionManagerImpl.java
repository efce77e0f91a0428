/*
 * Resolves which audio session port is active by combining the port reported by the communication
 * interface with an optional earlier port, preferring the earlier port whenever one is present.
 * The combined observable is built once in the constructor and returned unchanged by activePort.
 * Starting the daemon attaches the communication interface and registers that attachment with the
 * subscription manager given to the start. Dialog requests are passed straight through to the
 * interface.
 */
package ca.evtara.fiberemote.core.watchon.airplay.impl;

import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.communication.AudioSessionCommunicationInterface;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * See {@link AudioSessionManager}
 */
public class AudioSessionManagerImpl extends Daemon implements AudioSessionManager
{
    private final AudioSessionCommunicationInterface audioSessionCommunicationInterface;
    private final SCRATCHObservable<AudioSessionPort> audioSessionActivePort;

    public AudioSessionManagerImpl(AudioSessionCommunicationInterface audioSessionCommunicationInterface, SCRATCHObservable<SCRATCHOptional<AudioSessionPort>> previousAudioSessionActivePort)
    {
        this.audioSessionCommunicationInterface = audioSessionCommunicationInterface;

        // Each emitted pair of port values is mapped to a single-value observable, and switchMap
        // follows only the most recent mapping. Example: current port None with the previous port
        // present as some port P yields P; with the previous port empty it yields None.
        audioSessionActivePort = new SCRATCHObservableCombinePair<>(audioSessionCommunicationInterface.activePort(), previousAudioSessionActivePort).switchMap(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<AudioSessionPort, SCRATCHOptional<AudioSessionPort>>, SCRATCHObservable<AudioSessionPort>>()
        {
            @Override
            public SCRATCHObservable<AudioSessionPort> apply(SCRATCHObservableCombinePair.PairValue<AudioSessionPort, SCRATCHOptional<AudioSessionPort>> input)
            {
                final AudioSessionPort currentPort = input.first();
                final SCRATCHOptional<AudioSessionPort> previousPort = input.second();

                if (previousPort.isPresent())
                {
                    return SCRATCHObservables.just(previousPort.get());
                }

                return SCRATCHObservables.just(currentPort);
            }
        });
    }

    // =========================================================================
    // Daemon
    // =========================================================================

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The attachment is added to the manager handed to doStart, so its lifetime follows that
        // manager rather than this object.
        subscriptionManager.add(audioSessionCommunicationInterface.attach());
    }

    // =========================================================================
    // AudioSessionManager
    // =========================================================================

    @Override
    public boolean presentDialog()
    {
        return audioSessionCommunicationInterface.presentDialog();
    }

    @Override
    public SCRATCHObservable<AudioSessionPort> activePort()
    {
        return audioSessionActivePort;
    }
}
