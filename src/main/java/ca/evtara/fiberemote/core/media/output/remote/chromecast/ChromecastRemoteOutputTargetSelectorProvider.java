/*
 * Provides Chromecast output target selectors by handing back the cast communication interface's
 * receivers() observable, with no filtering or mapping added here.
 */
package ca.evtara.fiberemote.core.media.output.remote.chromecast;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;

public class ChromecastRemoteOutputTargetSelectorProvider implements RemoteOutputTargetSelectorProvider {

    private final CastCommunicationInterface castCommunicationInterface;

    public ChromecastRemoteOutputTargetSelectorProvider(CastCommunicationInterface castCommunicationInterface) {
        this.castCommunicationInterface = castCommunicationInterface;
    }

    @Override
    public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors() {
        // The interface is asked again on each call, and whatever it emits passes through to
        // subscribers unchanged.
        return castCommunicationInterface.receivers();
    }

}
