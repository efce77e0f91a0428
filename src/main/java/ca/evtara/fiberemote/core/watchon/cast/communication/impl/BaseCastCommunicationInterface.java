/*
 * Turns a platform cast session into observable streams. Subclasses report lifecycle callbacks
 * through the protected final session methods. Each callback publishes a CastSessionState and
 * keeps the current receiver device in step, using a shared placeholder whenever a session fails
 * or ends. Incoming JSON strings are parsed into receiver messages and emitted on one event
 * stream. Outgoing messages are serialized with CastSenderMessageMapper and handed to the abstract
 * sendMessage with the stored namespace. Discovered receivers are kept in a map keyed by device
 * id, and each change republishes the map's values through a debounced, shared stream.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.impl;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.chromecast.ChromecastRemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastSessionState;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessageMapper;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageMapper;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCastCommunicationInterface extends SCRATCHAttachableOnce implements CastCommunicationInterface
{
    /**
     * Receiver-list changes that arrive less than 100 ms apart are merged, so subscribers see only
     * the list left after the burst.
     */
    private static final SCRATCHDuration RECEIVERS_CHANGED_DEBOUNCE_DELAY = SCRATCHDuration.ofMillis(100);
    /**
     * Device published whenever no session is active; it is the starting device value and the
     * value restored after a failed start, a failed resume or an ended session.
     */
    private static final CastReceiverDevice NO_DEVICE = NoCastReceiverDevice.sharedInstance();

    protected final String namespace;
    private final SCRATCHJsonParser jsonParser;

    private final SCRATCHBehaviorSubject<CastSessionState> sessionState = SCRATCHObservables.behaviorSubject();
    /**
     * Starts at NO_DEVICE so the device value is never null before a session begins.
     */
    private final SCRATCHBehaviorSubject<CastReceiverDevice> receiverDevice = SCRATCHObservables.behaviorSubject(NO_DEVICE);
    private final SCRATCHEvent<CastReceiverMessage> receiverMessageEvent = SCRATCHObservables.event();

    /**
     * Keyed by device id, so rediscovering a device replaces its selector instead of adding a
     * duplicate.
     */
    private final Map<String, RemoteOutputTargetSelector> receiversMap = new HashMap<>();
    /**
     * Emits the map's values() view rather than a copy, so a collection already emitted reflects
     * later map changes.
     */
    private final SCRATCHBehaviorSubject<Collection<RemoteOutputTargetSelector>> receivers = SCRATCHObservables.behaviorSubject(Collections.<RemoteOutputTargetSelector>emptyList());

    private final SCRATCHObservable<Collection<RemoteOutputTargetSelector>> debouncedReceivers;

    public BaseCastCommunicationInterface(String receiverApplicationId, String namespace)
    {
        this.namespace = namespace;
        jsonParser = SCRATCHConfiguration.createNewJsonParser();
        // startWith gives subscribers an empty list at once instead of waiting for the first quiet
        // period, and share makes all subscribers use one debounced upstream.
        debouncedReceivers = this.receivers.debounce(RECEIVERS_CHANGED_DEBOUNCE_DELAY).startWith(Collections.<RemoteOutputTargetSelector>emptyList()).share();
    }

    /**
     * Subclasses deliver the already-serialized JSON over the given channel namespace.
     */
    protected abstract void sendMessage(String message, String namespace);

    protected final void sessionStarting(CastReceiverDevice device)
    {
        sessionState.notifyEvent(CastSessionState.STARTING);
        // notifyEventIfChanged skips the emission when the same device is reported again, whereas
        // the failure and end callbacks always emit NO_DEVICE.
        receiverDevice.notifyEventIfChanged(device);
    }

    protected final void sessionStarted()
    {
        sessionState.notifyEvent(CastSessionState.STARTED);
    }

    protected final void sessionStartFailed()
    {
        this.sessionState.notifyEvent(CastSessionState.START_FAILED);
        // Clears the device so observers stop treating the failed receiver as current.
        this.receiverDevice.notifyEvent(NO_DEVICE);
    }

    protected final void sessionResuming()
    {
        sessionState.notifyEvent(CastSessionState.RESUMING);
    }

    protected final void sessionResumed(CastReceiverDevice device)
    {
        sessionState.notifyEvent(CastSessionState.RESUMED);
        receiverDevice.notifyEventIfChanged(device);
    }

    protected final void sessionResumeFailed()
    {
        this.sessionState.notifyEvent(CastSessionState.RESUME_FAILED);
        this.receiverDevice.notifyEvent(NO_DEVICE);
    }

    protected final void sessionEnding()
    {
        this.sessionState.notifyEvent(CastSessionState.ENDING);
    }

    protected final void sessionEnded()
    {
        this.sessionState.notifyEvent(CastSessionState.ENDED);
        this.receiverDevice.notifyEvent(NO_DEVICE);
    }

    protected final void sessionSuspended()
    {
        this.sessionState.notifyEvent(CastSessionState.SUSPENDED);
    }

    protected final void notifyReceiverMessage(String message)
    {
        // Parses the raw string, takes its root object and maps its "type" and "data" fields into
        // a message before emitting it.
        CastReceiverMessage castReceiverMessage = CastReceiverMessageMapper.toObject(jsonParser.parse(message).getObject());
        receiverMessageEvent.notifyEvent(castReceiverMessage);
    }

    protected final void receiverDiscovered(ChromecastRemoteOutputTargetSelector selector)
    {
        // Adds or replaces the selector for its device id, then republishes the whole collection.
        receiversMap.put(selector.deviceId(), selector);
        receivers.notifyEvent(receiversMap.values());
    }

    protected final void receiverRemoved(String deviceID)
    {
        // Republishes only when an entry was actually removed, so an unknown id produces no
        // emission.
        if (receiversMap.remove(deviceID) != null)
        {
            receivers.notifyEvent(receiversMap.values());
        }
    }

    @Override
    public void sendMessage(CastSenderMessage message)
    {
        // A HEARTBEAT message with null data becomes a JSON object whose "type" is "HEARTBEAT" and
        // whose "data" is null, and that text is sent on this instance's namespace.
        String deviceMessageJson = CastSenderMessageMapper.fromObject(message).toString();
        sendMessage(deviceMessageJson, namespace);
    }

    @Override
    public SCRATCHObservable<CastSessionState> sessionState()
    {
        return sessionState;
    }

    @Override
    public SCRATCHObservable<CastReceiverDevice> currentDevice()
    {
        return receiverDevice;
    }

    @Override
    public SCRATCHObservable<CastReceiverMessage> onMessageReceived()
    {
        return receiverMessageEvent;
    }

    @Override
    public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> receivers()
    {
        // Returns the debounced stream, not the raw subject, so callers never see the intermediate
        // lists of a burst.
        return debouncedReceivers;
    }
}
