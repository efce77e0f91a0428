/*
 * Defines the contract for talking to a cast receiver. Observables report session state, the
 * current device, incoming receiver messages and the available receiver targets. Commands cover
 * loading media, resume, pause, seek and ending the session, along with sending custom messages,
 * presenting a dialog and setting the discovery mode. Because it extends SCRATCHAttachable,
 * implementations can be tied to an attach lifecycle.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessage;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;
import java.util.List;

public interface CastCommunicationInterface extends SCRATCHAttachable
{
    SCRATCHObservable<CastSessionState> sessionState();

    SCRATCHObservable<CastReceiverDevice> currentDevice();

    /**
     * Takes a list of media, so a single call can hand over several items.
     */
    void load(List<CastMediaInfo> medias);

    void resume();

    void pause();

    /**
     * The position is a whole number of seconds, so any fraction below a second cannot be
     * expressed.
     */
    void seek(int positionInSeconds);

    void endSession();

    void sendMessage(CastSenderMessage message);

    SCRATCHObservable<CastReceiverMessage> onMessageReceived();

    SCRATCHObservable<Collection<RemoteOutputTargetSelector>> receivers();

    boolean presentDialog();

    void setDiscoveryMode(CastManager.DiscoveryMode discoveryMode);
}
