package ca.evtara.fiberemote.core.watchon.cast.communication.impl;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastSessionState;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessage;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NoCastCommunicationInterface extends SCRATCHAttachableOnce implements CastCommunicationInterface
{
    @Override
    public SCRATCHObservable<CastSessionState> sessionState()
    {
        // Never emits, so code waiting for a session state is never triggered.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<CastReceiverDevice> currentDevice() {
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<CastReceiverMessage> onMessageReceived()
    {
        // Each call creates a new event that nothing here notifies, so message listeners are never
        // called.
        return SCRATCHObservables.event();
    }

    @Override
    public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> receivers()
    {
        // Emits a single empty list, so anything listing receivers shows no devices instead of
        // waiting forever.
        return SCRATCHObservables.just(Collections.<RemoteOutputTargetSelector>emptyList());
    }

    @Override
    public void endSession()
    {
    }

    @Override
    public void load(List<CastMediaInfo> mediaInfoList)
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public boolean presentDialog()
    {
        // False tells the caller that no cast dialog was shown.
        return false;
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void seek(int position)
    {
    }

    @Override
    public void sendMessage(CastSenderMessage message)
    {

    }

    @Override
    public void setDiscoveryMode(CastManager.DiscoveryMode mode) {}
}
