/*
 * Keeps the lists of discovered and paired set-top boxes up to date from SSDP discovery messages
 * and network connectivity changes, runs the two-stage pairing flow, and saves the paired list
 * through PairedStbStore. Discovery matches boxes by USN. A paired box gets its address, name and
 * availability updated; an unknown box is added to the detected list. Pairing runs on a
 * per-request single-thread executor. It first fetches the pair from PairingWSClient and hands a
 * PairingResult to the caller. When the caller calls completePairRequest, it builds the paired box
 * and launches the success page on it. List changes go through propertyObservedManager, the
 * observing proxy over this manager, rather than through the setters directly.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl;

import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.STB;
import com.evtara.cts.iptv.companion.sdk.stb.STBManager;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandExecutor;
import com.evtara.cts.iptv.companion.sdk.stb.command.OpenApplicationCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.RefreshSTBInfoCommand;
import com.evtara.cts.iptv.companion.sdk.stb.discovery.SSDPDiscovery;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditablePairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTB;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBManager;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.listener.PairStbCallback;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.CompanionPair;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairNotFoundException;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairRequest;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingWSClient;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservableImpl;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObserver;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservingProxy;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Manages access to the Set-Top-Boxes.  List of Set-Top-Boxes
 * is kept updated through the discovery process.
 * Provides means to "pair" with the set-top-boxes.
 */
public class STBManagerImpl extends PropertyObservableImpl implements EditableSTBManager, SSDPDiscovery.SSDPMessageHandler, ConnectivityMonitor.ConnectivityStateListener {

    /**
     * Writes the whole paired list again whenever a watched property of a paired stb changes.
     * Available is the exception: it is written only when it turns true, never when it turns
     * false.
     */
    private class PairedStbPersistorPropertyObserver implements PropertyObserver {

        /**
         * Example: FriendlyName changing persists at once, Available going from false to true
         * persists, and Available going from true to false does not.
         */
        @Override
        public void propertyChanged(Object instance, String propertyName, Object oldValue, Object newValue) {
            // An Available change with a non-Boolean value falls into the else branch, which
            // also skips it.
            if (propertyName.equals("Available") && newValue instanceof Boolean) {
                // Persist only when stb has become available.
                if ((boolean)newValue) {
                    persistPairedStbs();
                }
            } else {
                // Persist in the default way.
                if (!propertyName.equals("Available")){
                    persistPairedStbs();
                }
            }
        }

        /**
         * Must remove exactly the four registrations made by observePairedStb. BoxType sits on the
         * STBInfo object, not on the box itself.
         */
        public void unObservePairedStb(PairedSTB stb) {
            stb.removePropertyObserver(this, "IpAddress");
            stb.removePropertyObserver(this, "FriendlyName");
            stb.removePropertyObserver(this, "Available");
            stb.getSTBInfo().removePropertyObserver(this, "BoxType");
        }

        /**
         * Called for every box loaded from the store and for every newly paired box, so later
         * edits to these four properties are written back.
         */
        public void observePairedStb(PairedSTB stb) {
            stb.observeProperty(this, "IpAddress");
            stb.observeProperty(this, "FriendlyName");
            stb.observeProperty(this, "Available");
            stb.getSTBInfo().observeProperty(this, "BoxType");
        }
    }

    private final CommandExecutor commandExecutor;
    /**
     * The class never edits this list in place. Discovery, pairing and network loss build a new
     * list and pass it to setDetectedSTBs through the proxy. Only the box objects inside are
     * edited in place.
     */
    private List<STB> detectedSTBs;
    /**
     * Replaced as a whole, like the detected list. A copy is made before removing or adding
     * entries, and the new list goes through setPairedSTBs.
     */
    private List<PairedSTB> pairedSTBs;
    private final PairingWSClient pairingWsClient;

    private final SSDPDiscovery ssdpDiscovery;
    private final BackgroundCallbacks callbacks;
    /**
     * Observing proxy over this manager for the EditableSTBManager interface. List changes are
     * routed through it so the property change goes through the proxy instead of a bare field
     * write.
     */
    private final EditableSTBManager propertyObservedManager;
    private final ConnectivityMonitor connectivityMonitor;
    private final PairedStbStore pairedStbStore;
    private final PairedStbPersistorPropertyObserver pairedStbPersistorPropertyObserver;
    /**
     * Handed unchanged to every PairedSTBImpl created when a pairing completes.
     */
    private final int stbMaxFailureCount;

    /**
     * Registers itself as the SSDP message handler and as a connectivity listener, so discovery
     * and network events reach this instance from here on. The paired list starts empty until
     * loadPersistedPairedStbs or setPairedSTBs fills it.
     */
    public STBManagerImpl(CommandExecutor commandExecutor, PairingWSClient pairingWSClient,
                          SSDPDiscovery ssdpDiscovery, BackgroundCallbacks stbManagerCallbacks,
                          ConnectivityMonitor connectivityMonitor, PairedStbStore pairedStbStore,
                          int stbMaxFailureCount) {
        this.commandExecutor = commandExecutor;
        this.callbacks = stbManagerCallbacks;
        this.detectedSTBs = new ArrayList<>(3);
        this.pairedSTBs = new ArrayList<>(3);
        this.pairingWsClient = pairingWSClient;

        this.ssdpDiscovery = ssdpDiscovery;
        this.ssdpDiscovery.setMessageHandler(this);

        this.propertyObservedManager = PropertyObservingProxy.propertyObserve(this, EditableSTBManager.class);
        this.connectivityMonitor = connectivityMonitor;
        this.connectivityMonitor.addConnectivityStateListener(this);
        this.pairedStbStore = pairedStbStore;
        this.pairedStbPersistorPropertyObserver = new PairedStbPersistorPropertyObserver();

        this.stbMaxFailureCount = stbMaxFailureCount;
    }

    /**
     * Every replacement of the paired list is written straight to the store. Adding or deleting a
     * box through the proxy therefore saves the whole list.
     */
    @Override
    public void setPairedSTBs(List<PairedSTB> stbs) {
        this.pairedSTBs = stbs;
        persistPairedStbs();
    }

    /**
     * Stops listening, clears the detected list and pauses auto refresh of each paired box. Unlike
     * onNetworkDisconnected, it leaves paired availability as it is.
     */
    public void stopDiscovery() {
        ssdpDiscovery.stopReceive();
        this.propertyObservedManager.setDetectedSTBs(new ArrayList<>());
        for (PairedSTB stb : this.pairedSTBs) {
            stb.pauseAutoRefresh();
        }
    }

    /**
     * Discovery and auto refresh restart only on WIFI. The casts require every paired box to
     * implement ManagedPairedSTB.
     */
    public void resume() {
        if (this.connectivityMonitor.getCurrentNetworkType() == ConnectivityMonitor.NetworkType.WIFI) {
            ssdpDiscovery.startReceive();
            for (PairedSTB stb : this.pairedSTBs) {
                stb.resumeAutoRefresh();
                ((ManagedPairedSTB) stb).hello();
            }
        } else {
            for (PairedSTB stb : this.pairedSTBs) {
                // Only boxes that are currently available are flipped to false, through the
                // observed instance. Boxes already unavailable get no new change.
                if (stb.isAvailable()) {
                    ((ManagedPairedSTB) stb).getPropertyObservedInstance().setAvailable(false);
                }
            }
        }
    }

    /**
     * Returns at once with a PairRequest wrapping the pending web-service call. The pair, the
     * naming step and the final outcome all arrive through finalCallback.
     */
    @Override
    public PairRequest pairSTB(final String code, final PairStbCallback finalCallback) {
        return new AsyncPairing(code, finalCallback).retrievePair();
    }

    private String getIpFromLocation(String location) {
        if (location.contains(":")) {
            // Keep only the part before the first colon (drops the port)
            String[] splitedLocation = location.split(":");
            return splitedLocation[0];
        } else {
            return location;
        }
    }

    /**
     * Only location, usn and serverDescription are required. friendlyName may be null, which is
     * why the name comparisons below use Objects.equals.
     */
    @Override
    public void discovery(String location, String usn, String friendlyName, String serverDescription) {
        // Ignore incomplete discovery messages
        if (location == null || usn == null || serverDescription == null) {
            return;
        }
        String ipAddress = this.getIpFromLocation(location);

        Log.i("BellCompanionSDK", "Discovered stb at " + ipAddress);

        // Search paired stb, if a not null entry is found, the discovered STB has already been paired with
        // current device, if found, set correct information on it and return.
        EditablePairedSTB pairedStb = null;
        // USN is the identity of a box. Its address and name may change between announcements and
        // are refreshed below.
        for (PairedSTB stb : this.pairedSTBs) {
            if (stb.getUsn().equals(usn)) {
                pairedStb = (EditablePairedSTB) stb;
                break;
            }
        }

        if (pairedStb != null) {
            //The STB is already in the list of paired STBs
            if (!pairedStb.getIpAddress().equals(ipAddress)) {
                pairedStb.setIpAddress(ipAddress);
            }

            if (!Objects.equals(pairedStb.getFriendlyName(), friendlyName)) {
                pairedStb.setFriendlyName(friendlyName);
            }

            // Only the switch from unavailable to available does extra work: it records the
            // current network identity and sends a refresh whose outcome is ignored. A box that is
            // already available only gets its address and name checked.
            if (!pairedStb.isAvailable()) {
                // An unavailable stb has been found, set availability to true
                pairedStb.setAvailable(true);
                // Retrieve the network identity from connectivity monitor
                ((ManagedPairedSTB) pairedStb).setNetworkSSID(this.connectivityMonitor.getNetworkIdentity());
                // Refresh STB info
                pairedStb.sendCommand(new RefreshSTBInfoCommand(), new CommandCallback() {
                    @Override
                    public void success() {
                        // Do Nothing
                    }

                    @Override
                    public void failure(CommandException exception) {
                        // Do Nothing
                    }
                });
            }
            // Returning here keeps a paired box out of the detected list.
            return;
        }

        // Searching on unpaired stb
        STB stb = null;
        for (STB currentStb : this.detectedSTBs) {
            if (currentStb.getUsn().equals(usn)) {
                stb = currentStb;
                break;
            }
        }

        // A new box is added to a copy and published through the proxy. A known box is updated in
        // place with no new list.
        if (stb == null) {
            List<STB> newStbs = new ArrayList<>(this.detectedSTBs);
            stb = new STBImpl(usn, ipAddress, friendlyName);
            newStbs.add(stb);
            this.propertyObservedManager.setDetectedSTBs(newStbs);
        } else {
            if (!stb.getIpAddress().equals(ipAddress)) {
                ((EditableSTB) stb).setIpAddress(ipAddress);
            }

            if (!Objects.equals(stb.getFriendlyName(), friendlyName)) {
                ((EditableSTB) stb).setFriendlyName(friendlyName);
            }
        }
    }

    /**
     * Completes the pairing of a stb: creates the logical paired stb from the pair details,
     * adds it to the paired stbs and launches the success page on it.
     *
     * @param pairResult  the pairing result holding the names chosen for the stb and the device
     * @param pairDetails the pair returned by PairingWSClient#completePair
     * @return the logically paired stb
     */
    private PairedSTB findAndCompletePairing(PairingResult pairResult, CompanionPair pairDetails) throws CommandException {
        Log.d("BellCompanionSDK", "findAndCompletePairing, CompanionPair:" + pairDetails);

        // First lets make sure that pair is not recorded in companion as we ensure we only have
        // one pair for a given stb
        List<PairedSTB> currentPairedStbs = new ArrayList<>(this.pairedSTBs);
        ListIterator<PairedSTB> iterator = currentPairedStbs.listIterator();
        while (iterator.hasNext()) {
            PairedSTB loopStb = iterator.next();
            if (loopStb.getUsn().equals(pairDetails.getDeviceUSN())) {
                Log.d("BellCompanionSDK", "Pairing the same device a second time, removing the old one.");
                iterator.remove();
            }
        }

        // Logical stb initialization
        EditableTunerStatusInfo tunerStatusInfo = PropertyObservingProxy.propertyObserve(new TunerStatusInfoImpl(), EditableTunerStatusInfo.class);
        EditableSTBInfo stbInfo = PropertyObservingProxy.propertyObserve(new STBInfoImpl(), EditableSTBInfo.class);

        // The observed instance is what gets stored in the paired list, so property changes made
        // later on it reach registered observers.
        final ManagedPairedSTB pairedStb = (new PairedSTBImpl(commandExecutor, stbInfo, tunerStatusInfo, callbacks, connectivityMonitor, this.stbMaxFailureCount))
                .propertyObservedSTB();

        // Copy the pair details into logical stb
        setPairedSTBProperties(pairedStb, pairDetails);

        // The box is published and observed before the success page is sent. If sending fails,
        // deletePairedSTB takes it out again by USN and removes the observer.
        List<PairedSTB> newPairedStbs = new ArrayList<>(currentPairedStbs);
        newPairedStbs.add(pairedStb);
        this.propertyObservedManager.setPairedSTBs(newPairedStbs);
        this.pairedStbPersistorPropertyObserver.observePairedStb(pairedStb);
        // Attempt to send the open application command to the STB
        try {
            sendOpenApplicationCommand(pairedStb, pairDetails, pairResult);
        } catch (Exception e) {
            // If sending the command failed, remove stb from paired stbs
            this.propertyObservedManager.deletePairedSTB(pairedStb);
            // Re-throw the exception to keep processing
            throw e;
        }

        // stbName defaults to the friendly name from the pair details. Example: if the caller
        // never calls setStbName the names match and no rename is sent; a name like "Basement"
        // triggers rename.
        if (!pairedStb.getFriendlyName().equals(pairResult.getStbName())) {
            // Name set by the user, no matter the name the stb is currently advertizing with, set the
            // given name as stb name.
            pairedStb.rename(pairResult.getStbName());
        }

        // Drops the newly paired box from the detected list by USN, so it shows up only as paired.
        if (this.detectedSTBs != null) {

            List<STB> newDetectedStbs = new ArrayList<>(this.detectedSTBs);

            ListIterator<STB> itDetected = newDetectedStbs.listIterator();
            while (itDetected.hasNext()) {
                STB loopStb = itDetected.next();
                if (loopStb.getUsn().equals(pairDetails.getDeviceUSN())) {
                    itDetected.remove();
                }
            }
            this.propertyObservedManager.setDetectedSTBs(newDetectedStbs);
        }

        return pairedStb;
    }

    /**
     * Its latch of one is counted down by whichever outcome arrives first. The sending thread
     * reads exception and success only after the await returns.
     */
    private static class OpenApplicationCommandCallback implements CommandCallback {

        private final CountDownLatch latch;
        public CommandException exception = null;
        private boolean success = false;

        public OpenApplicationCommandCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void success() {
            this.success = true;
            latch.countDown();
        }

        @Override
        public void failure(CommandException exception) {
            this.exception = exception;
            latch.countDown();
        }
    }

    /**
     * Runs on the pairing executor and blocks it for up to 30 seconds. The open-application
     * command is sent after the refresh whether the refresh succeeded or failed.
     */
    private void sendOpenApplicationCommand(final ManagedPairedSTB pairedStb, CompanionPair pairDetails, PairingResult pairResult)
            throws CommandException {
        Log.d("BellCompanionSDK", "sendOpenApplicationCommand");
        // Launch success page in stb
        CountDownLatch latch = new CountDownLatch(1);
        // The device name is appended URL-encoded, for example "<successPage>?deviceName=Pixel%207".
        String url = pairDetails.getSuccessPage() + "?deviceName=" + Uri.encode(pairResult.getDeviceName());
        Log.d("BellCompanionSDK", "Launching success page: " + url);

        final OpenApplicationCommandCallback callback = new OpenApplicationCommandCallback(latch);

        // Refresh internal stb status before launching the success page
        pairedStb.sendCommand(new RefreshSTBInfoCommand(), new CommandCallback() {
            @Override
            public void success() {
                pairedStb.sendCommand(new OpenApplicationCommand(url), callback);
            }

            @Override
            public void failure(CommandException exception) {
                pairedStb.sendCommand(new OpenApplicationCommand(url), callback);
            }
        });

        // The await's return value is ignored; a timeout is detected afterwards because neither
        // success nor exception was set. An interrupt is turned into a CommandException.
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            throw new CommandException("Interrupted waiting for command completion");
        }
        Log.d("BellCompanionSDK", "sendOpenApplicationCommand done");

        // Three outcomes: a failure from the box is rethrown as is, success returns normally, and
        // no answer within the wait becomes a "Timeout" CommandException.
        if (callback.exception != null) {
            throw callback.exception;
        } else if (!callback.success) {
            throw new CommandException("Timeout");
        }
    }

    /**
     * Initialize the logical stb with information from the physical paired stb.
     *
     * @param stb         the partially initialized PairedSTB without Pair information.
     * @param pairDetails the pair details to copy into the stb
     */
    private void setPairedSTBProperties(final ManagedPairedSTB stb, CompanionPair pairDetails) {

        // Each field is copied only when it is null or different, so a setter runs only on a real
        // change. A freshly built box has all fields null and takes every value.
        if (stb.getDeviceId() == null || !stb.getDeviceId().equals(pairDetails.getDeviceID())) {
            stb.setDeviceId(pairDetails.getDeviceID());
        }

        if (stb.getIpAddress() == null || !stb.getIpAddress().equals(pairDetails.getDeviceIpAddress())) {
            stb.setIpAddress(pairDetails.getDeviceIpAddress());
        }

        if (stb.getFriendlyName() == null || !stb.getFriendlyName().equals(pairDetails.getDeviceFriendlyName())) {
            stb.setFriendlyName(pairDetails.getDeviceFriendlyName());
        }

        if (stb.getUsn() == null || !stb.getUsn().equals(pairDetails.getDeviceUSN())) {
            stb.setUsn(pairDetails.getDeviceUSN());
        }

        if (stb.getCompanionId() == null || !stb.getCompanionId().equals(pairDetails.getCompanionId())) {
            stb.setCompanionId(pairDetails.getCompanionId());
        }

        if (stb.getPairingKey() == null || !stb.getPairingKey().equals(pairDetails.getPairingKey())) {
            stb.setPairingKey(pairDetails.getPairingKey());
        }

        if (stb.getAuthnzToken() == null || !stb.getAuthnzToken().equals(pairDetails.getAuthnzToken())) {
            stb.setAuthnzToken(pairDetails.getAuthnzToken());
        }

        if (stb.getTvAccountId() == null || !stb.getTvAccountId().equals(pairDetails.getTvAccountId())) {
            stb.setTvAccountId(pairDetails.getTvAccountId());
        }

        // The SSID is stored before availability turns true. By the time the Available change is
        // published through the observed instance, the network identity is already set.
        if (!stb.isAvailable()) {
            stb.setNetworkSSID(this.connectivityMonitor.getNetworkIdentity());
            stb.getPropertyObservedInstance().setAvailable(true);
        }
    }

    /**
     * Code, account and device id are fixed when built. The box name defaults to the box's
     * friendly name and the device name to Build.MODEL; the caller can change both before calling
     * completePairRequest.
     */
    private PairingResult buildPairingResult(final CompanionPair companionPair, final String pairingCode, final AsyncPairing pairingTask) {
        Log.d("BellCompanionSDK", "buildPairingResult");
        PairingResult pairingResult = new PairingResult() {
            private final String code = pairingCode;
            private final String tvAccountId = companionPair.getTvAccountId();
            private final String deviceId = companionPair.getDeviceID();
            private String stbName = companionPair.getDeviceFriendlyName();
            private String deviceName;

            @Override
            public void completePairRequest() {
                // Hands this result back to the owning AsyncPairing. The completion then runs on
                // the same executor that fetched the pair.
                pairingTask.findAndComplete(this);
            }


            @Override
            public String getCode() {
                return this.code;
            }

            @Override
            public String getDeviceId() {
                return this.deviceId;
            }

            @Override
            public String getDeviceName() {
                return this.deviceName;
            }

            @Override
            public String getStbName() {
                return this.stbName;
            }

            @Override
            public String getTvAccountId() {
                return this.tvAccountId;
            }

            @Override
            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            @Override
            public void setStbName(String stbName) {
                this.stbName = stbName;
            }
        };
        // By default system name is set as device name
        pairingResult.setDeviceName(Build.MODEL);
        return pairingResult;
    }

    /**
     * An empty or failed load leaves the current list untouched. A non-empty load replaces it
     * through the proxy, which also writes the loaded list straight back to the store.
     */
    public void loadPersistedPairedStbs() {
        try {
            List<PairedSTB> loadedPairedSTBs = this.pairedStbStore.retrieve();

            // Persist loaded stbs again when their properties change.
            for (PairedSTB stb : loadedPairedSTBs) {
                this.pairedStbPersistorPropertyObserver.observePairedStb(stb);
            }

            if (loadedPairedSTBs.size() > 0) {
                this.propertyObservedManager.setPairedSTBs(loadedPairedSTBs);
            }
        } catch (Exception e) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("message", e.getMessage());
            paramsMap.put("stackstrace", e.toString());
            NewRelic.recordCustomEvent("AppEvent","Loading paired stbs failure", paramsMap);
            Log.e("BellCompanionSDK", "Error loading stbs");
        }
    }

    /**
     * Stores the current list as returned by getPairedSTBs. Failures are swallowed after
     * reporting, so observer callbacks and setPairedSTBs never throw because of the store.
     */
    private void persistPairedStbs() {
        try {
            Log.i("BellCompanionSDK", "Persisting stbs");
            this.pairedStbStore.store(this.getPairedSTBs());
        } catch (Exception e) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("message", e.getMessage());
            paramsMap.put("stackstrace", e.toString());
            NewRelic.recordCustomEvent("AppEvent","Persisting paired stbs failure", paramsMap);
            Log.e("BellCompanionSDK", "Error saving stbs " + e.getMessage(), e);
        }
    }

    /**
     * Removes every entry whose USN matches, even one that is a different object from the
     * argument. The observer is removed from the passed instance only.
     */
    @Override
    public void deletePairedSTB(PairedSTB stb) {
        List<PairedSTB> newPairedStb = new ArrayList<>();

        for (PairedSTB oldPairedStb : this.pairedSTBs) {
            if (!oldPairedStb.getUsn().equals(stb.getUsn())) {
                newPairedStb.add(oldPairedStb);
            }
        }
        pairedStbPersistorPropertyObserver.unObservePairedStb(stb);
        this.propertyObservedManager.setPairedSTBs(newPairedStb);
    }

    /**
     * A connection on any network other than WIFI is handled exactly like a disconnection, with a
     * null NetworkInfo.
     */
    @Override
    public void onNetworkConnected(ConnectivityMonitor.NetworkType netType, String identity, String commonName) {
        if (netType == ConnectivityMonitor.NetworkType.WIFI) {
            this.resume();
        } else {
            this.onNetworkDisconnected(null);
        }
    }

    /**
     * Unlike the non-WIFI branch of resume, every paired box is set unavailable here, whatever its
     * current state. Detected boxes are cleared too.
     */
    @Override
    public void onNetworkDisconnected(NetworkInfo networkInfo) {
        ssdpDiscovery.stopReceive();
        this.propertyObservedManager.setDetectedSTBs(new ArrayList<>());
        for (PairedSTB stb : this.pairedSTBs) {
            ((ManagedPairedSTB) stb).getPropertyObservedInstance().setAvailable(false);
        }
    }

    /**
     * Returns the live list reference, not a copy. persistPairedStbs stores exactly this list.
     */
    @Override
    public List<PairedSTB> getPairedSTBs() {
        return this.pairedSTBs;
    }

    public STBManager propertyObservedManager() {
        return propertyObservedManager;
    }

    /**
     * Only assigns the list; unlike setPairedSTBs nothing is persisted.
     */
    @Override
    public void setDetectedSTBs(List<STB> stbs) {
        this.detectedSTBs = stbs;
    }

    /**
     * The view of paired boxes this manager relies on. It uses getPropertyObservedInstance to
     * change availability through the observing instance, and hello when discovery resumes.
     */
    public interface ManagedPairedSTB extends EditablePairedSTB {

        ManagedPairedSTB getPropertyObservedInstance();

        void hello();

        String getCompanionId();

        void setCompanionId(String companionId);

        String getPairingKey();

        void setPairingKey(String key);

        String getAuthnzToken();

        void setAuthnzToken(String token);

        void setNetworkSSID(String networkSSID);
    }

    /**
     * One instance per pairSTB call, with its own single-thread executor, so the fetch stage and
     * the completion stage run in order. companionPair is written by the first stage and read by
     * the second.
     */
    private class AsyncPairing {

        private final PairStbCallback finalCallback;
        private final ExecutorService executor;
        private final String code;
        private CompanionPair companionPair;
        private _InternalPairRequest pairRequest;

        public AsyncPairing(String code, PairStbCallback callback) {
            this.finalCallback = callback;
            this.code = code;
            this.executor = Executors.newSingleThreadExecutor();
        }

        /**
         * The executor is shut down after a failure in this stage. After success it stays alive,
         * waiting for findAndComplete to submit the second stage.
         */
        public PairRequest retrievePair() {

            Future<?> futureTask = this.executor.submit(() -> {
                try {
                    companionPair = pairingWsClient.completePair(code);
                    // nameStbAndDevice is called on the executor thread itself. Failure and
                    // success callbacks, by contrast, go through callbacks.executeCallback.
                    finalCallback.nameStbAndDevice(buildPairingResult(companionPair, code, this));
                } catch (PairNotFoundException e) {
                    callbacks.executeCallback(() -> {
                        // The web-service error code must name a PairingFailureReason constant for
                        // valueOf to map it.
                        PairingFailureReason reason = PairingFailureReason.valueOf(e.getError().getCode());
                        finalCallback.failure(reason);
                    });
                    executor.shutdownNow();
                } catch (Exception e) {
                    Log.e("BellCompanionSDK", "Exception in retrievePair task", e);
                    callbacks.executeCallback(() -> finalCallback.failure(PairingFailureReason.SEND_REQUEST_TO_WS_ERROR));
                    executor.shutdownNow();
                }
            });

            this.pairRequest = new _InternalPairRequest();
            this.pairRequest.runningTask = futureTask;

            return this.pairRequest;
        }

        /**
         * Replaces the future held by the PairRequest, so the request always points at the stage
         * currently running. Only CommandException is turned into a failure callback here.
         */
        public void findAndComplete(final PairingResult pairingResult) {
            this.pairRequest.runningTask = this.executor.submit(() -> {
                try {
                    final PairedSTB pairedStb = findAndCompletePairing(pairingResult, companionPair);
                    callbacks.executeCallback(() -> finalCallback.success(pairedStb));

                    executor.shutdownNow();
                } catch (CommandException ce) {
                    callbacks.executeCallback(() -> finalCallback.failure(PairingFailureReason.UNABLE_TO_COMMUNICATE_WITH_STB));
                    executor.shutdownNow();
                }
            });
        }

        /**
         * The same object returned by pairSTB. Its runningTask first holds the fetch stage and
         * then the completion stage.
         */
        private class _InternalPairRequest implements PairRequest {

            public Future<?> runningTask = null;

        }
    }

}
