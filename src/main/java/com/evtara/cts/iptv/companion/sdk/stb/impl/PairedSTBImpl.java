/*
 * Keeps a paired set-top box's availability, settings and tuner state current by sending commands
 * through the CommandExecutor and listening for UDP event packets from the box. Every command goes
 * through sendCommand, which sends a hello first until one succeeds and afterwards sends a
 * fallback hello whenever a command fails. Successes and failures feed availability through the
 * property-observing proxy, and changes in availability start or stop the inner event receiver
 * while auto refresh is on. When auto refresh is on, the instance registers itself as an observer
 * for its own event prefix; volume, seekbar and program events then update the shared STB and
 * tuner info, and each of them triggers a chained pair of refresh commands.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl;

import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandExecutor;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandRequest;
import com.evtara.cts.iptv.companion.sdk.stb.command.InvalidSTBResponseException;
import com.evtara.cts.iptv.companion.sdk.stb.command.ListenCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.RefreshSTBInfoCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.RefreshTunerStatusInfoCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBBaseCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBCommandErrorHandler;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBCommandSender;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.listener.STBEventObserver;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservingProxy;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PairedSTBImpl extends STBImpl implements STBManagerImpl.ManagedPairedSTB, STBEventObserver {
    private static final String TAG = "BellCompanionSDK";
    public static final Long ZERO_LONG = 0l;
    public static final Integer ZERO_INTEGER = 0;
    /**
     * Prefix this instance registers itself under in startObserving; it covers every event kind
     * that eventReceived parses.
     */
    private static final String EVENT_SEARCH_PARENT_DEVICE_LIST = "urn:microsoft:";
    private final CommandExecutor commandExecutor;
    private final EditableSTBInfo stbInfo;
    private final EditableTunerStatusInfo tunerStatusInfo;
    /**
     * Limits both the count of consecutive non-403 hello failures that mark the box unavailable
     * and the number of 403 responses that ForbiddenErrorCounter will count.
     */
    private final int maxFailedCount;
    private final ForbiddenErrorCounter forbiddenErrorCounter;
    protected final STBEventReceiver eventReceiver;
    private final BackgroundCallbacks backgroundCallbacks;
    private final ConnectivityMonitor connectivityMonitor;
    /**
     * Until a hello succeeds, sendCommand sends a hello before each requested command; hello() can
     * set this back to false.
     */
    protected boolean helloDone = false;

    /**
     * Counts consecutive hello failures that were not 403 responses; setAvailable(true) resets it
     * to zero.
     */
    private int failedCount = 0;
    private String authnzToken;
    private String pairingKey;
    private String companionId;
    private String tvAccountId;
    private String deviceId;
    /**
     * Time in epoch milliseconds at which the box was last seen reachable, or at which it was last
     * marked unavailable.
     */
    private long lastAvailability = 0l;
    private boolean autorefresh = false;
    private boolean availability = false;
    private int sequence = 0;
    private final Map<String, List<STBEventObserver>> eventObservers = new ConcurrentHashMap<>();
    /**
     * Epoch millisecond deadline set by rename; until it passes, hello responses cannot overwrite
     * the friendly name.
     */
    private long keepFriendlyNameUntil = 0L;
    private String networkSSID = "";
    /**
     * Backs the 500 ms delayed refreshes in sendRefreshCommands; java.util.Timer runs its tasks
     * one at a time on its own background thread.
     */
    private final Timer timer = new Timer();
    private boolean isObserving = false;
    /**
     * Set only by pauseAutoRefresh and resumeAutoRefresh; while true, removing an observer does
     * not resend listen commands.
     */
    private boolean isPaused = false;

    private final STBManagerImpl.ManagedPairedSTB propertyObservedInstance;

    public PairedSTBImpl(final CommandExecutor commandExecutor, final EditableSTBInfo stbInfo,
                         final EditableTunerStatusInfo tunerStatusInfo,
                         final BackgroundCallbacks backgroundCallbacks,
                         ConnectivityMonitor connectivityMonitor, int maxFailedCount) {
        this.commandExecutor = commandExecutor;
        this.stbInfo = stbInfo;
        this.tunerStatusInfo = tunerStatusInfo;
        this.maxFailedCount = maxFailedCount;
        this.forbiddenErrorCounter = new ForbiddenErrorCounter(maxFailedCount);
        this.eventReceiver = new STBEventReceiver(this.forbiddenErrorCounter);
        this.backgroundCallbacks = backgroundCallbacks;
        this.connectivityMonitor = connectivityMonitor;
        // The receiver is registered for connectivity changes at construction, but
        // onNetworkConnected only starts receiving while autorefresh is on.
        this.connectivityMonitor.addConnectivityStateListener(eventReceiver);

        // Availability and friendly-name changes are made through this proxy, which is created
        // from this object for the ManagedPairedSTB interface, rather than through direct calls.
        propertyObservedInstance = PropertyObservingProxy.propertyObserve(this, STBManagerImpl.ManagedPairedSTB.class);
    }

    /**
     * Builds a callback that only logs the outcome; listen commands use it because their result
     * changes no state.
     */
    private static CommandCallback emptyCommandCallback(final String command) {
        return new CommandCallback() {
            @Override
            public void success() {
                Log.i(TAG, "success sending command: " + command);
            }

            @Override
            public void failure(CommandException ex) {
                Log.i(TAG, "failure sending command: " + command + " Exception: " + ex + "\n");
                ex.printStackTrace();
            }
        };
    }

    /**
     * Wraps a caller's callback for commands sent after the first successful hello. A success
     * marks the box available, or refreshes lastAvailability if it already is. A failure sends a
     * hello to check whether the box is still reachable. If that hello succeeds, the box counts as
     * available but the caller still receives the original failure. If it fails, the failure is
     * counted toward the thresholds.
     */
    private CommandCallback availabilityCheckCommandCallback(final CommandCallback callback) {
        return new CommandCallback() {
            @Override
            public void success() {
                if (!isAvailable()) {
                    propertyObservedInstance.setAvailable(true);
                } else {
                    lastAvailability = System.currentTimeMillis();
                }
                networkSSID = connectivityMonitor.getNetworkIdentity();
                callback.success();
            }

            @Override
            public void failure(final CommandException ex) {
                commandExecutor.executeCommand(new HelloCommand(), PairedSTBImpl.this, new CommandCallback() {
                    @Override
                    public void success() {
                        if (!isAvailable()) {
                            propertyObservedInstance.setAvailable(true);
                        } else {
                            lastAvailability = System.currentTimeMillis();
                        }
                        networkSSID = connectivityMonitor.getNetworkIdentity();
                        callback.failure(ex);
                    }

                    @Override
                    public void failure(CommandException ex) {
                        processHelloCommandFailure(ex);
                        callback.failure(ex);
                    }
                }, forbiddenErrorCounter);
            }
        };
    }

    /**
     * A 403 cause only feeds the forbidden counter and never raises failedCount. Any other failure
     * raises failedCount. For example, with maxFailedCount 3, the third such failure in a row
     * without a success in between marks the box unavailable.
     */
    private void processHelloCommandFailure(CommandException exception) {
        if (exception.getCause() instanceof InvalidSTBResponseException &&
                ((InvalidSTBResponseException) exception.getCause()).getCode() == 403) {
            forbiddenErrorCounter.onForbiddenError();
        } else if (failureThresholdReached()) {
            propertyObservedInstance.setAvailable(false);
        }
    }

    @Override
    public void setAvailable(Boolean value) {
        // A null value throws NullPointerException on unboxing. Both transition checks read the
        // old availability, so the field is assigned last.
        if (value) {
            failedCount = 0;

            if (!availability && autorefresh) {
                eventReceiver.startReceiving();
            }
        } else if (availability == true) {
            lastAvailability = System.currentTimeMillis();

            if (autorefresh) {
                eventReceiver.stopReceiving();
            }
        }

        availability = value;
    }

    @Override
    public PairedSTB.Coupling getCoupling() {
        final String stbIpAddress = getIpAddress();
        final String deviceIpAddress = connectivityMonitor.getCurrentIpAddress();
        final String netmask = connectivityMonitor.getNetmask();
        Log.i(TAG, "[getCoupling] stbIpAddress:" + stbIpAddress + " deviceIp:" + deviceIpAddress + " mask:"+ netmask);

        final PairedSTB.Coupling coupling;
        if (isOnTheSameNetwork(stbIpAddress, deviceIpAddress, netmask)) {
            coupling = PairedSTB.Coupling.TIGHT;
        } else {
            coupling = PairedSTB.Coupling.LOOSE;
        }
        Log.i(TAG, "Coupling:" + coupling);
        return coupling;
    }

    public boolean isOnTheSameNetwork(final String stbIp, final String deviceIp, String subnetMask) {
        try {
            byte[] ipAddress = InetAddress.getByName(stbIp).getAddress();
            byte[] networkAddress = InetAddress.getByName(deviceIp).getAddress();
            byte[] mask = InetAddress.getByName(subnetMask).getAddress();
            for (int i = 0; i < ipAddress.length; i++) {
                if ((ipAddress[i] & mask[i]) != (networkAddress[i] & mask[i])) {
                    return false;
                }
            }
            return true;
        } catch (final UnknownHostException errorException) {
            Log.e(TAG, "Failed to verify if stb and device are on the same network. stbIp:"+ stbIp +" deviceIp:"+ deviceIp, errorException);
            return false;
        }
    }

    /**
     * Has the side effect of counting one more failure each time it is called, so it must be
     * called once per failed hello.
     */
    private boolean failureThresholdReached() {
        failedCount++;
        Log.i(TAG, "failed count " + failedCount);
        return failedCount >= maxFailedCount;
    }

    @Override
    public CommandRequest sendCommand(final STBBaseCommand command, final CommandCallback callback) {
        CommandRequest request = new CommandRequest();

        // First command path: the returned request is updated first with the hello and then, once
        // the hello succeeds, with the real command, so the caller can follow whichever one is in
        // progress. If the hello fails, the command is never sent and the caller receives the
        // hello's failure.
        if (!helloDone) {
            request.updateRequest(commandExecutor.executeCommand(new HelloCommand(), this, new CommandCallback() {
                @Override
                public void success() {
                    helloDone = true;
                    propertyObservedInstance.setAvailable(true);
                    networkSSID = connectivityMonitor.getNetworkIdentity();

                    request.updateRequest(commandExecutor.executeCommand(command, PairedSTBImpl.this, callback, forbiddenErrorCounter));
                }

                @Override
                public void failure(CommandException ex) {
                    processHelloCommandFailure(ex);
                    callback.failure(ex);
                }
            }, forbiddenErrorCounter));
        } else {
            // Once a hello has succeeded, the command goes out directly, and its result is checked
            // by availabilityCheckCommandCallback.
            request.updateRequest(commandExecutor.executeCommand(command, this, availabilityCheckCommandCallback(callback), forbiddenErrorCounter));
        }

        return request;
    }

    @Override
    public void rename(final String friendlyName) {
        // Sets the name both locally and through the proxy, then locks it for five minutes so that
        // a hello response still carrying the old name does not revert it.
        setFriendlyName(friendlyName);
        propertyObservedInstance.setFriendlyName(friendlyName);
        keepFriendlyNameUntil = System.currentTimeMillis() + 5 * 60 * 1000; // keep updated name for 5 minutes
    }

    /**
     * resume autoupdate if was enabled
     */
    @Override
    public void resumeAutoRefresh() {
        Log.d(PairedSTBImpl.class.getSimpleName(), "resumeAutoRefresh requested");
        // Does nothing unless auto refresh is enabled, so a pause or resume on its own never turns
        // observing on.
        if (autorefresh) {
            isPaused = false;
            startObserving();
        }
    }

    /**
     * pause autoupdate if was enabled
     */
    @Override
    public void pauseAutoRefresh() {
        Log.d(PairedSTBImpl.class.getSimpleName(), "pauseAutoRefresh requested");
        if (autorefresh) {
            isPaused = true;
            stopObserving();
        }
    }

    @Override
    public void enableAutoRefresh() {
        Log.d(PairedSTBImpl.class.getSimpleName(), "enableAutoRefresh requested");
        // Guarded so that enabling twice does not start a second round of observing and
        // refreshing.
        if (!autorefresh) {
            autorefresh = true;
            startObserving();
        }
    }

    @Override
    public void disableAutoRefresh() {
        if (autorefresh) {
            autorefresh = false;
            stopObserving();
        }
    }

    /**
     * Synchronized with stopObserving, so isObserving changes together with the receiver and the
     * observer registration. When the observer is newly added, addEventObserver already starts the
     * receiver. The second startReceiving call then finds the socket open and resends the listen
     * commands. An initial refresh follows, so that state is current before any event arrives.
     */
    private synchronized void startObserving() {
        if (!isObserving) {
            Log.d(PairedSTBImpl.class.getSimpleName(), "startObserving");
            isObserving = true;
            addEventObserver(this, EVENT_SEARCH_PARENT_DEVICE_LIST);

            eventReceiver.startReceiving();
            sendRefreshCommands();
        }
    }

    private synchronized void stopObserving() {
        if (isObserving) {
            isObserving = false;
            Log.d(PairedSTBImpl.class.getSimpleName(), "stopObserving");
            eventReceiver.stopReceiving();
            removeEventObserver(this);
        }
    }

    /**
     * Observers are grouped by event prefix. Adding the same observer twice for one prefix does
     * nothing. Any addition starts the receiver or, if it is already running, resends the listen
     * commands so that the box learns about the new prefix. The lists are CopyOnWriteArrayList, so
     * notifyObserversForEvent can iterate them while observers are added or removed.
     */
    protected void addEventObserver(STBEventObserver observer, String eventSearchSTring) {
        if (eventObservers.containsKey(eventSearchSTring)) {
            if (!eventObservers.get(eventSearchSTring).contains(observer)) {
                eventObservers.get(eventSearchSTring).add(observer);

                eventReceiver.startReceiving();
            }
        } else {
            List<STBEventObserver> observers = new CopyOnWriteArrayList<>();
            observers.add(observer);
            eventObservers.put(eventSearchSTring, observers);

            eventReceiver.startReceiving();
        }
    }

    protected void removeEventObserver(STBEventObserver observer) {
        boolean removed = false;
        // Removes the observer from every prefix list. Map entries are kept, so a prefix whose
        // list becomes empty stays among the keys that sendListenCommands iterates.
        for (Map.Entry<String, List<STBEventObserver>> entry : eventObservers.entrySet()) {
            removed |= entry.getValue().remove(observer);
        }

        if (removed && autorefresh && !isPaused) {
            sendListenCommands();
        }
    }

    /**
     * Only on Wi-Fi: sends one ListenCommand for each registered prefix, asking the box to send
     * matching events to this device's IP address and to the receiver socket's local port. A port
     * of -1 is treated as a socket that is not ready, and nothing is sent.
     */
    private void sendListenCommands() {
        if (connectivityMonitor.getCurrentNetworkType() == ConnectivityMonitor.NetworkType.WIFI) {
            //send listen command
            String ipAddress = connectivityMonitor.getCurrentIpAddress();
            int port = eventReceiver.eventSocket.getLocalPort();
            if (port == -1) {
                return; //socket not ready
            }

            for (String listenPattern : eventObservers.keySet()) {
                final String logInfo = "Sending listen command: " + listenPattern + "  -  " + ipAddress + ":" + port;
                Log.d(TAG, logInfo);
                sendCommand(new ListenCommand(ipAddress, port, listenPattern), emptyCommandCallback(logInfo));
            }
        }
    }

    public void sendRefreshCommands() {
        sendRefreshCommands(false);
    }

    /**
     * Sends a RefreshSTBInfoCommand and, only after it succeeds, a RefreshTunerStatusInfoCommand.
     * One refresh adds one to the tuner pending count and exactly one path later subtracts it.
     * Trace of a failing tuner refresh: pending goes 0 to 1. On the failure, errorCount is 0 and
     * pending is 1, so errorCount becomes 1 and a delayed retry raises pending to 2 before the
     * decrement brings it back to 1. After three retries errorCount is 3, so it resets to 0 and
     * pending returns to 0.
     */
    public void sendRefreshCommands(Boolean delay) {
        incrementPendingCount();

        final STBBaseCommand refreshInfoCommand = new RefreshSTBInfoCommand();
        final STBBaseCommand tunerStatusCommand = new RefreshTunerStatusInfoCommand();

        final CommandCallback callback = new CommandCallback() {
            @Override
            public void success() {
                decrementPendingCount();
                tunerStatusInfo.setErrorCount(0);
            }

            @Override
            public void failure(final CommandException ce) {
                // Retries a failed tuner refresh only while fewer than three retries have failed
                // and fewer than two refreshes are pending. A failure of the info command is never
                // retried.
                if (tunerStatusInfo.getErrorCount() < 3 && tunerStatusInfo.getPendingCount() < 2) {
                    tunerStatusInfo.setErrorCount(tunerStatusInfo.getErrorCount() + 1);
                    sendRefreshCommands(true);
                } else {
                    tunerStatusInfo.setErrorCount(0);
                }
                decrementPendingCount();
            }
        };

        final CommandCallback tunerStatusinfoRefreshCommandlCallback = new CommandCallback() {
            @Override
            public void success() {
                sendCommand(tunerStatusCommand, callback);
            }

            @Override
            public void failure(final CommandException ce) {
                decrementPendingCount();
            }
        };

        if (delay) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "sending refresh");
                    sendCommand(refreshInfoCommand, tunerStatusinfoRefreshCommandlCallback);
                }
            }, 500);
        } else {
            Log.d(TAG, "sending refresh");
            sendCommand(refreshInfoCommand, tunerStatusinfoRefreshCommandlCallback);
        }
    }

    private void decrementPendingCount() {
        incrementPendingCount(-1);
    }

    private void incrementPendingCount() {
        incrementPendingCount(1);
    }

    /**
     * Synchronized so that the read and write of the pending count are not interleaved by
     * callbacks on other threads.
     */
    private synchronized void incrementPendingCount(final int delta) {
        Integer i = tunerStatusInfo.getPendingCount();
        tunerStatusInfo.setPendingCount(i + delta);
    }

    @Override
    public void eventReceived(final String event) {
        try {
            Log.d(TAG, "Event received: " + event);
            if (event.startsWith("urn:microsoft:mediaroom:event:media:state:volume")) {
                // The payload after '#' is split on commas. Field 0 is the audio level, which
                // Integer.decode also accepts in hex or octal form, and field 2 equal to 1 means
                // muted. Field 1 is not read, and fewer than three fields end in the catch below.
                String values = event.replace("urn:microsoft:mediaroom:event:media:state:volume#", "");
                String[] parts = values.split(",");

                stbInfo.setAudioLevel(Integer.decode(parts[0]));
                stbInfo.setMuted(Integer.parseInt(parts[2]) == 1);

                sendRefreshCommands();
            } else if (event.startsWith("urn:microsoft:mediaroom:event:media:state:seekbar")) {
                if (event.contains("#")) {
                    // Fields are speed, current, min, max and an optional NTP position. For
                    // example, "#2,100,0,3600" sets speed 2, current 100, min 0 and max 3600 and
                    // leaves the NTP position unchanged. Fewer than four fields, or no '#' at all,
                    // zero every seek value.
                    String values = event.replace("urn:microsoft:mediaroom:event:media:state:seekbar#", "");
                    String[] parts = values.split(",");

                    if (parts.length < 4) {
                        resetTunerStatusInfoSeek();
                    } else {
                        tunerStatusInfo.setSeekSpeed(Integer.decode(parts[0]));
                        tunerStatusInfo.setCurrentSeek(Long.decode(parts[1]));
                        tunerStatusInfo.setMinSeek(Long.decode(parts[2]));
                        tunerStatusInfo.setMaxSeek(Long.decode(parts[3]));
                        if (parts.length >= 5) {
                            tunerStatusInfo.setNtpSeekPosition(Long.decode(parts[4]));
                        }
                    }
                } else {
                    resetTunerStatusInfoSeek();
                }
                sendRefreshCommands();
            } else if (event.startsWith("urn:microsoft:mediaroom:event:media:state:program")
                    && tunerStatusInfo.getPendingCount().intValue() == 0) {
                // when pending count != 0 the tuner status update is done by the refresh command
                sendRefreshCommands(true);
            }
        } catch (RuntimeException re) {
            Log.d(TAG, "Error parsing event", re);
        }
    }

    private void resetTunerStatusInfoSeek() {
        tunerStatusInfo.setMaxSeek(ZERO_LONG);
        tunerStatusInfo.setMinSeek(ZERO_LONG);
        tunerStatusInfo.setSeekSpeed(ZERO_INTEGER);
        tunerStatusInfo.setNtpSeekPosition(ZERO_LONG);
        tunerStatusInfo.setCurrentSeek(ZERO_LONG);
    }

    /**
     * Matches by prefix, so an event reaches every observer of every registered pattern it starts
     * with. Each call runs through backgroundCallbacks rather than on the receiving thread.
     */
    protected void notifyObserversForEvent(final String event) {
        for (String pattern : eventObservers.keySet()) {
            if (event.startsWith(pattern)) {
                List<STBEventObserver> observers = eventObservers.get(pattern);
                for (final STBEventObserver element : observers) {
                    backgroundCallbacks.executeCallback(() -> element.eventReceived(event));
                }
            }
        }
    }

    @Override
    public void hello() {
        commandExecutor.executeCommand(new HelloCommand(), this, new CommandCallback() {
            @Override
            public void success() {
                helloDone = true;
                propertyObservedInstance.setAvailable(true);
                networkSSID = connectivityMonitor.getNetworkIdentity();
            }

            @Override
            public void failure(CommandException e) {
                helloDone = false;
                propertyObservedInstance.setAvailable(false);
                processHelloCommandFailure(e);
            }
        }, forbiddenErrorCounter);
    }

    @Override
    public String getAuthnzToken() {
        return authnzToken;
    }

    @Override
    public String getCompanionId() {
        return companionId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public long getLastAvailability() {
        return lastAvailability;
    }

    @Override
    public String getNetworkSSID() {
        return networkSSID;
    }

    @Override
    public String getPairingKey() {
        return pairingKey;
    }

    @Override
    public STBManagerImpl.ManagedPairedSTB getPropertyObservedInstance() {
        return propertyObservedInstance;
    }

    @Override
    public STBInfo getSTBInfo() {
        return stbInfo;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public TunerStatusInfo getTunerStatusInfo() {
        return tunerStatusInfo;
    }

    @Override
    public String getTvAccountId() {
        return tvAccountId;
    }

    @Override
    public boolean isAvailable() {
        return availability;
    }

    /**
     * Returns the same proxy as getPropertyObservedInstance.
     */
    public STBManagerImpl.ManagedPairedSTB propertyObservedSTB() {
        return propertyObservedInstance;
    }

    @Override
    public void setAuthnzToken(String authnzToken) {
        this.authnzToken = authnzToken;
    }

    @Override
    public void setCompanionId(String companionId) {
        this.companionId = companionId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastAvailability(long lastAvailability) {
        this.lastAvailability = lastAvailability;
    }

    @Override
    public void setNetworkSSID(String networkSSID) {
        this.networkSSID = networkSSID;
    }

    @Override
    public void setPairingKey(String pairingKey) {
        this.pairingKey = pairingKey;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    /**
     * Owns the UDP socket that events arrive on, together with a two-thread scheduler: one thread
     * runs the blocking receive loop and the other resends listen commands every 280 seconds.
     */
    private class STBEventReceiver implements ConnectivityMonitor.ConnectivityStateListener {
        private DatagramSocket eventSocket;
        private ScheduledExecutorService executor;
        private final ForbiddenErrorCounter forbiddenErrorCounter;

        public STBEventReceiver(ForbiddenErrorCounter forbiddenErrorCounter) {
            this.forbiddenErrorCounter = forbiddenErrorCounter;
        }

        public void startReceiving() {
            // Creates a fresh socket and executor if either is missing, closed or shut down;
            // otherwise it only resends the listen commands. If binding the socket fails, the
            // error is logged and no executor is created.
            if (eventSocket == null || eventSocket.isClosed() || executor == null || executor.isShutdown()) {
                try {
                    eventSocket = new DatagramSocket();
                    executor = Executors.newScheduledThreadPool(2);
                    executor.execute(new ReceivingTask());
                    executor.scheduleAtFixedRate(() -> sendListenCommands(), 0, 280, TimeUnit.SECONDS); //re-subscribe periodically
                } catch (SocketException se) {
                    Log.e(TAG, "Unable to bind socket", se);
                }
            } else {
                sendListenCommands();
            }
        }

        /**
         * shutdownNow stops the periodic listen task, and closing the socket makes the blocked
         * receive throw, which ends ReceivingTask's loop. The fields are not cleared, so the next
         * startReceiving sees a closed socket and builds new ones.
         */
        public void stopReceiving() {
            if (eventSocket != null) {
                executor.shutdownNow();
                eventSocket.close();
            }
        }

        @Override
        public void onNetworkConnected(ConnectivityMonitor.NetworkType networkType, String networkSSID, String ipAddress) {
            // A new Wi-Fi connection while auto refresh is on clears the forbidden count before
            // receiving restarts; any other network type stops receiving.
            if (ConnectivityMonitor.NetworkType.WIFI == networkType && autorefresh) {
                forbiddenErrorCounter.reset();
                startReceiving();
            } else {
                stopReceiving();
            }
        }

        @Override
        public void onNetworkDisconnected(NetworkInfo oldNetwork) {
            stopReceiving();
        }

        protected class ReceivingTask implements Runnable {
            @Override
            public void run() {
                // Runs until the socket is closed. A receive error is logged and the loop
                // continues, so after a close it exits on its next check.
                while (!eventSocket.isClosed()) {
                    // Packets longer than 1024 bytes are truncated by DatagramSocket.receive.
                    byte[] buffer = new byte[1024];
                    DatagramPacket eventPacket = new DatagramPacket(buffer, buffer.length);

                    try {
                        eventSocket.receive(eventPacket);

                        String packetString = new String(eventPacket.getData(), eventPacket.getOffset(),
                                eventPacket.getLength(), StandardCharsets.UTF_8);
                        String[] packetLines = packetString.split("\r\n");
                        String event = null;
                        // Only the first line starting with "NTS:" is used, and everything after
                        // the colon, including any leading space, becomes the event string. A
                        // packet without such a line is ignored.
                        for (String line : packetLines) {
                            if (line.startsWith("NTS:")) {
                                event = line.substring("NTS:".length());
                                break;
                            }
                        }
                        if (event != null) {
                            notifyObserversForEvent(event);
                        }
                    } catch (IOException ioe) {
                        Log.e(TAG, "error receiving ssdp packet", ioe);
                    }
                }
            }
        }
    }

    /**
     * Sends "op=hello" and, when a response arrives, parses it before reporting success. Errors
     * thrown while sending or parsing reach callback.failure as CommandException.
     */
    protected class HelloCommand extends STBBaseCommand {
        @Override
        protected void executeWithSender(final PairedSTBImpl stb, final CommandCallback callback,
                                         final STBCommandSender sender, final STBCommandErrorHandler errorHandler) {
            try {
                final String responseXML = sender.sendCommandToSTB(stb, "op=hello", errorHandler);
                if (responseXML != null) {
                    parseResponse(responseXML);
                    callback.success();
                }
            } catch (final CommandException ce) {
                Log.d(TAG, "Exception doing hello", ce);
                callback.failure(ce);
            }
        }

        /**
         * Expects a response element carrying a name attribute, followed by devices and then
         * device elements carrying a seq attribute. Any other layout, or a seq that is missing or
         * not an integer, becomes a CommandException. The friendly name is applied before seq is
         * parsed, so a bad seq still updates the name. The name changes only when it differs and
         * the rename lock has expired.
         */
        private void parseResponse(final String responseXML) throws CommandException {
            if (responseXML != null) {
                XmlPullParser xpp = Xml.newPullParser();

                try {
                    xpp.setInput(new StringReader(responseXML));

                    xpp.nextTag();
                    xpp.require(XmlPullParser.START_TAG, null, "response");
                    String friendlyName = xpp.getAttributeValue(null, "name");

                    xpp.nextTag();
                    xpp.require(XmlPullParser.START_TAG, null, "devices");
                    xpp.nextTag();
                    xpp.require(XmlPullParser.START_TAG, null, "device");
                    String sequenceStr = xpp.getAttributeValue(null, "seq");

                    if ((getFriendlyName() == null || !getFriendlyName().equals(friendlyName)) &&
                            (System.currentTimeMillis() > keepFriendlyNameUntil)) {
                        propertyObservedInstance.setFriendlyName(friendlyName);
                    }

                    sequence = Integer.parseInt(sequenceStr);
                } catch (final XmlPullParserException xppe) {
                    throw new CommandException("Unable to parse hello response", xppe);
                } catch (final NumberFormatException nfe) {
                    throw new CommandException("Unable to parse hello response", nfe);
                } catch (final IOException ioe) {
                    throw new CommandException("Unable to parse hello response", ioe);
                }
            }
        }
    }

    /**
     * Counts 403 hello failures, capped at maxFailureCount, and is passed as the error handler for
     * every command sent. Trace with a maximum of 3: after three 403 hello failures the count
     * stays at 3, and from then on any 403 status marks the box unavailable. The count goes back
     * to zero when Wi-Fi reconnects while auto refresh is on.
     */
    protected static class ForbiddenErrorCounter implements STBCommandErrorHandler {
        private final AtomicInteger forbiddenCount = new AtomicInteger(0);
        private final int maxFailureCount;

        public ForbiddenErrorCounter(int maxFailureCount) {
            this.maxFailureCount = maxFailureCount;
        }

        public void onForbiddenError() {
            if (forbiddenCount.intValue() < maxFailureCount) {
                forbiddenCount.incrementAndGet();
            }
        }

        public void reset() {
            forbiddenCount.set(0);
        }

        private boolean isMaximumForbiddenErrorsReached() {
            return forbiddenCount.intValue() >= maxFailureCount;
        }

        @Override
        public boolean handleError(int statusCode, STBManagerImpl.ManagedPairedSTB stb) {
            if(statusCode == 403 && isMaximumForbiddenErrorsReached()) {
                stb.getPropertyObservedInstance().setAvailable(false);
                return true;
            }
            return false;
        }
    }
}
