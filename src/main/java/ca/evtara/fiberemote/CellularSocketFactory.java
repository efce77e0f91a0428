/*
 * A SocketFactory that creates sockets on a cellular network while at least one client is
 * attached, and otherwise falls back to the default factory. Attach calls are counted on a serial
 * queue. The first one starts a request through a NetworkSelector and publishes the shared
 * ConnectivityManagerNetworkCallback, and the last detach unregisters it and publishes an empty
 * value. Every createSocket overload asks the published callback for its current Network when the
 * socket is made. status() follows the published callback's status and reports INITIALIZING while
 * none is published.
 */
package ca.evtara.fiberemote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.SocketFactory;

public class CellularSocketFactory extends SocketFactory implements SCRATCHAttachable {

    /**
     * 5 seconds in milliseconds, 5000. It is measured from each startRequest.
     */
    final static long CELLULAR_NETWORK_REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /**
     * Number of live attachments. It only changes inside serialQueue tasks, so the checks for the
     * 0 to 1 and 1 to 0 transitions run one at a time.
     */
    final AtomicInteger attachedCount = new AtomicInteger();

    /**
     * Keeps the attach and detach steps in the order they were submitted.
     */
    private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

    /**
     * Holds the callback while a request is active and empty otherwise. getCellularNetwork,
     * releaseCellularNetwork and status() all read it from here and not from the networkCallback
     * field.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<ConnectivityManagerNetworkCallback>> currentNetworkCallbackObservable =
            SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());
    private final ConnectivityManagerNetworkCallback networkCallback;
    private final NetworkSelector networkSelector;

    public CellularSocketFactory(ConnectivityManagerNetworkCallback networkCallback,
                                 NetworkSelector networkSelector) {
        this.networkCallback = networkCallback;
        this.networkSelector = networkSelector;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return getSocketFactory().createSocket(host, port);
    }

    /**
     * The network is looked up again for every socket. If the granted network goes away, later
     * sockets use the default factory, while sockets already made stay on the factory they were
     * created from.
     */
    private SocketFactory getSocketFactory() {
        Network network = getCellularNetwork();
        return network != null
                ? network.getSocketFactory()
                : SocketFactory.getDefault();
    }

    private Network getCellularNetwork() {
        // Empty before the first attach and after the last detach, and in that case sockets use
        // the default factory.
        ConnectivityManagerNetworkCallback callbackHolder = currentNetworkCallbackObservable.getLastResult().orElse(null);
        if (callbackHolder == null)
            return null;

        return callbackHolder.getCellularNetwork();
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress, int i1) throws IOException {
        return getSocketFactory().createSocket(host, port, inetAddress, i1);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return getSocketFactory().createSocket(inetAddress, i);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return getSocketFactory().createSocket(inetAddress, i, inetAddress1, i1);
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSocketFactory().createSocket();
    }

    @NonNull
    @Override
    public SCRATCHCancelable attach() {
        // Every attach counts, but only the first one (count going from 0 to 1) starts a request.
        serialQueue.add(this::onFirstAttach);
        // Each returned cancelable queues one decrement. For example, two attaches bring the count
        // to 2, the first cancel brings it to 1 and changes nothing, and the second cancel brings
        // it to 0 and releases the network.
        return () -> serialQueue.add(this::onLastDetach);
    }

    private void onFirstAttach() {
        if (attachedCount.getAndIncrement() == 0)
            requestCellularNetwork();
    }

    private void onLastDetach() {
        if (attachedCount.decrementAndGet() == 0)
            releaseCellularNetwork();
    }

    void requestCellularNetwork() {
        log("Requesting cellular network");
        // Resets the callback to INITIALIZING and arms the timeout before it is published, so
        // status() subscribers never see a stale READY or UNAVAILABLE from an earlier request.
        networkCallback.startRequest();
        currentNetworkCallbackObservable.notifyEvent(SCRATCHOptional.ofNullable(networkCallback));
        try {
            // Without CHANGE_NETWORK_STATE no request is made. The callback reports READY with no
            // network, so sockets go through the default factory.
            if (networkSelector.canChangeNetworkState()) {
                networkSelector.registerCellularNetworkCallback(networkCallback);
            } else {
                networkCallback.allowRequestOnDefaultNetwork();
            }
        } catch (Throwable throwable) {
            networkCallback.allowRequestOnDefaultNetwork();
        }
    }

    void releaseCellularNetwork() {
        log("Releasing cellular network");
        try {
            if (networkSelector.canChangeNetworkState()) {
                // The callback is taken from the published value, which is only present between a
                // request and its release.
                ConnectivityManagerNetworkCallback callbackHolder = currentNetworkCallbackObservable.getLastResult().orElse(null);
                if (callbackHolder != null)
                    networkSelector.unregisterNetworkCallback(callbackHolder);
            }
        } catch (Throwable throwable) {
            // Note : unregisterNetworkCallback throws an exception when the network
            // callback was not previously registered.
        }
        // Publishing empty switches status() back to INITIALIZING and makes every later socket use
        // the default factory.
        currentNetworkCallbackObservable.notifyEvent(SCRATCHOptional.empty());
    }

    private void log(String message) {
        Log.i(this.getClass().toString(), message);
    }

    @Override
    public void detach() {
        // Detaching is only possible through the cancelable returned by attach(), so that the
        // count stays balanced.
        throw new RuntimeException("Not supported. Use returned value of attach()");
    }

    public SCRATCHObservable<Status> status() {
        // switchMap keeps only the current holder's status stream. Statuses from a holder that has
        // been replaced are not forwarded.
        return currentNetworkCallbackObservable.switchMap(holderOptional -> {
            if (holderOptional.isPresent()) {
                return holderOptional.get().getStatus();
            } else {
                return SCRATCHObservables.just(Status.INITIALIZING);
            }
        });
    }

    public enum Status {
        INITIALIZING,
        READY,
        UNAVAILABLE
    }

    static class AndroidNetworkSelector implements NetworkSelector {
        private final ConnectivityManager connectivityManager;
        private final Context context;

        AndroidNetworkSelector(Context context) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.context = context;
        }

        @Override
        public boolean canChangeNetworkState() {
            // This runtime permission check decides between a real cellular request and the
            // default-network fallback in requestCellularNetwork.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void registerCellularNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
            // Asks for a network that is both cellular and MMS-capable. Results arrive through the
            // callback's onAvailable, onUnavailable and onLost.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                    .build();

            connectivityManager.requestNetwork(request, networkCallback);
        }

        @Override
        public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    public interface NetworkSelector {
        boolean canChangeNetworkState();
        void registerCellularNetworkCallback(ConnectivityManager.NetworkCallback networkCallback);
        void unregisterNetworkCallback(ConnectivityManager.NetworkCallback networkCallback);
    }

    /**
     * Holds the granted network and its status. The timeout is scheduled for each request, so it
     * counts from that request. If nothing cancels it within 5 s, status becomes UNAVAILABLE.
     */
    public static class ConnectivityManagerNetworkCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Set only in onAvailable and cleared by every other transition, so it is non-null only
         * while the status is READY after a grant.
         */
        private final AtomicReference<Network> cellularNetwork = new AtomicReference<>();
        private final SCRATCHBehaviorSubject<Status> status = SCRATCHObservables.behaviorSubject(Status.INITIALIZING);
        private final SCRATCHTimerFactory timerFactory;
        /**
         * Volatile because startRequest replaces it, while network callbacks and the timer may
         * read it on other threads.
         */
        private volatile SCRATCHTimer timeout;

        ConnectivityManagerNetworkCallback(SCRATCHTimerFactory timerFactory) {
            this.timerFactory = timerFactory;
            timeout = timerFactory.createNew();
        }

        /**
         * Starts a new request: clears the held network, reports INITIALIZING and schedules the
         * timeout from now.
         */
        void startRequest() {
            // Cancels the timer from any earlier request before creating a new one, so an old
            // timeout cannot mark the new request UNAVAILABLE.
            timeout.cancel();
            cellularNetwork.set(null);
            status.notifyEvent(Status.INITIALIZING);
            timeout = timerFactory.createNew();
            timeout.schedule(this::blockRequestOnDefaultNetwork, CELLULAR_NETWORK_REQUEST_TIMEOUT);
        }

        public Network getCellularNetwork() {
            return cellularNetwork.get();
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Stops the pending timeout so that a network granted within 5 s is not turned into
            // UNAVAILABLE.
            timeout.cancel();
            cellularNetwork.set(network);
            status.notifyEvent(Status.READY);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            // Both refusal of the request and loss of the granted network end in UNAVAILABLE with
            // no held network.
            blockRequestOnDefaultNetwork();
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            blockRequestOnDefaultNetwork();
        }

        /**
         * READY with a null network means the request was skipped or failed. getSocketFactory then
         * uses the default factory.
         */
        void allowRequestOnDefaultNetwork() {
            timeout.cancel();
            cellularNetwork.set(null);
            status.notifyEvent(Status.READY);
        }

        /**
         * Also used as the timeout action. The network is cleared, so sockets go through the
         * default factory, and status() reports UNAVAILABLE.
         */
        void blockRequestOnDefaultNetwork() {
            timeout.cancel();
            cellularNetwork.set(null);
            status.notifyEvent(Status.UNAVAILABLE);
        }

        public SCRATCHObservable<Status> getStatus() {
            return status;
        }
    }
}
