/*
 * Relays tuning results from the watch-on service to its own listeners. Attaching registers it as
 * the service's tuning listener; detaching unregisters it and drops all listeners. It keeps the
 * last successfully tuned number, starting at -1, and every entry point is synchronized on the
 * instance.
 */
package ca.evtara.fiberemote.core.stbcontrol.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Listens to the {@link TuningService} callbacks to retrieve the tuned channel number.
 */
public class TunedChannelControllerImpl extends BaseControllerImpl implements TunedChannelController, TuningService.Listener {

    // -1 until a channel has been tuned
    private Integer tunedChannelNumber = -1;
    private final Set<TunedChannelController.Listener> listeners = new HashSet<>();
    private final WatchOnService watchOnService;

    public TunedChannelControllerImpl(WatchOnService watchOnService) {
        this.watchOnService = watchOnService;
    }

    @Override
    protected synchronized void doAttach(SCRATCHSubscriptionManager applicationSubscriptionManager) {
        super.doAttach(applicationSubscriptionManager);
        watchOnService.registerTuningServiceListener(this);
    }

    @Override
    protected synchronized void doDetach() {
        super.doDetach();
        listeners.clear();
        watchOnService.unregisterTuningServiceListener(this);
    }

    @Override
    public synchronized void registerForTunedChannelChangedNotification(TunedChannelController.Listener listener) {
        listeners.add(listener);
        // A new listener gets the current number at once, which is -1 if nothing has been tuned
        // yet.
        listener.onChannelTuned(tunedChannelNumber);
    }

    @Override
    public synchronized void onSuccess(int tunedChannelNumber) {
        // A repeated success for the same channel notifies nobody.
        if (!this.tunedChannelNumber.equals(tunedChannelNumber)) {
            this.tunedChannelNumber = tunedChannelNumber;
            notifyListenersChannelTuned();
        }
    }

    private void notifyListenersChannelTuned() {
        // Iterating a copy lets a callback register another listener without a
        // ConcurrentModificationException.
        for (TunedChannelController.Listener listener : new HashSet<>(listeners)) {
            listener.onChannelTuned(tunedChannelNumber);
        }
    }

    @Override
    public synchronized void onFailure(int channelNumber, int errorCode) {
        // Listeners receive the last successfully tuned number; the failed channel and error code
        // are not passed on.
        notifyListenersTuningFailed();
    }

    private void notifyListenersTuningFailed() {
        for (TunedChannelController.Listener listener : new HashSet<>(listeners)) {
            listener.onTuneFailed(tunedChannelNumber);
        }
    }

}
