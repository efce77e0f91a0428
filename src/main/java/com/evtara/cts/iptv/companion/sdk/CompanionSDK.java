/*
 * Builds the SDK's internal components and holds them in a process-wide singleton. get creates the
 * instance once, and the constructor only reads optional lab credentials from string resources.
 * updateConfiguration must run next: it builds the connectivity monitor, pairing WebSocket client,
 * STB manager (with its command sender and paired-STB store), location monitor, pairing listener
 * and authentication manager, each one only if it does not exist yet. Until that call completes,
 * the STB manager, authentication manager and connectivity monitor getters, pause and resume all
 * throw InitializationException. pause stops discovery, detaches connectivity and unregisters
 * location updates, and resume turns all three back on.
 */
package com.evtara.cts.iptv.companion.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.evtara.cts.iptv.companion.sdk.auth.AuthenticationManager;
import com.evtara.cts.iptv.companion.sdk.auth.PairingAuthStbListener;
import com.evtara.cts.iptv.companion.sdk.auth.impl.AuthenticationManagerImpl;
import com.evtara.cts.iptv.companion.sdk.location.LocationMonitor;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.evtara.cts.iptv.companion.sdk.stb.STBManager;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandExecutor;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBCommandErrorLogger;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBCommandSender;
import com.evtara.cts.iptv.companion.sdk.stb.discovery.SSDPDiscovery;
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedStbStore;
import com.evtara.cts.iptv.companion.sdk.stb.impl.STBManagerImpl;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingWSClient;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingWSClientImpl;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;
import com.evtara.cts.iptv.companion.sdk.util.SDKConfiguration;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Main entry point of the SDK.
 * A single instance is obtained through {@link #get(Context)}.
 * Builds all the internals components.
 * Uses these components is order to provide its feature to the client.
 * Creates and register an original DebugLogger in the {@link AuthenticationManagerImpl}
 */
@SuppressLint("DefaultLocale")
public class CompanionSDK {

    /**
     * Assigned only inside the synchronized get, so every caller shares one instance for the life
     * of the process.
     */
    private static CompanionSDK instance;

    private AuthenticationManager authenticationManager;
    private STBManagerImpl stbManager;
    private ConnectivityMonitor connectivityMonitor;
    private LocationMonitor locationMonitor;
    private PairingWSClient pairingWsClient;
    private PairingAuthStbListener pairingAuthStbListener;

    /**
     * Stays null when the app defines no lab username resource, and is handed to STBCommandSender
     * either way.
     */
    private STBCommandErrorLogger.CtslabAuthenticationData ctslabAuthenticationData;
    private SDKConfiguration configuration;
    /**
     * Becomes true only when updateConfiguration reaches its last line, so an exception while
     * building components on the first call leaves the guarded methods throwing.
     */
    private boolean initialized = false;

    /**
     * One shared instance is passed to the command executor, paired-STB store, STB manager and
     * authentication manager.
     */
    private final BackgroundCallbacks backgroundCallbacks = new BackgroundCallbacks();

    /**
     * Creates the Companion SDK and reads the optional CTS lab credentials from the resources
     */
    protected CompanionSDK(Context context) {
        // No components are built here; they are created on the first updateConfiguration call.
        fetchCtslabAuthenticationData(context);
    }

    private void fetchCtslabAuthenticationData(Context context) {
        // getIdentifier returns 0 when the app has no string resource with this name, which makes
        // the credentials optional.
        int id = context.getResources().getIdentifier("cts_lab_username", "string", context.getPackageName());

        if (id != 0) {
            ctslabAuthenticationData = new STBCommandErrorLogger.CtslabAuthenticationData();
            ctslabAuthenticationData.username = context.getString(id);
            // The password is looked up only after a username resource has been found.
            id = context.getResources().getIdentifier("cts_lab_password", "string", context.getPackageName());
            ctslabAuthenticationData.password = context.getString(id);
        }

    }

    /**
     * Registers the location monitor, if it exists
     */
    public void activateLocationMonitor() {
        // locationMonitor is null before updateConfiguration, so calling this earlier does
        // nothing.
        if (this.locationMonitor != null) {
            this.locationMonitor.register();
        }
    }

    /**
     * Must be called once after creating the Companion SDK
     *
     * @param context                   the activity context
     * @param sdkConfiguration          SDK configuration
     * @param deviceId                  Bell's device id
     * @param pairingV4Connector        fully configured pairing connector (from Scratch shared
     *                                  code), for anonymous sessions
     * @param deviceEnrollmentObservable an observable of the device enrollment
     */
    public void updateConfiguration(Context context,
                                    Map<String, String> sdkConfiguration,
                                    String deviceId,
                                    PairingV4Connector pairingV4Connector,
                                    SCRATCHObservable<DeviceEnrollment> deviceEnrollmentObservable) {

        // The configuration is replaced on every call, but components that already exist are not
        // rebuilt, so the new values reach them only through the pairing URL update below. Other
        // values are read only when their component is first created.
        this.configuration = new SDKConfiguration(sdkConfiguration);
        if (connectivityMonitor == null) {
            connectivityMonitor = new ConnectivityMonitor(context);
        }
        if (pairingWsClient == null) {
            this.pairingWsClient = new PairingWSClientImpl(deviceId,
                    deviceEnrollmentObservable,
                    configuration.getString(SDKConfiguration.Keys.WS_PAIRING), pairingV4Connector);
        } else {
            pairingWsClient.setPairingWsUrl(
                    configuration.getString(SDKConfiguration.Keys.WS_PAIRING));
        }
        // Stays null unless the STB manager is built in this call, so the authentication manager
        // is attached to a sender only on that first build.
        STBCommandSender stbCommandSender = null;
        if (stbManager == null) {

            final int stbFailedThreshold = configuration.getInt(SDKConfiguration.Keys.SDK_STB_FAILED_THRESHOLD);

            SSDPDiscovery ssdpDiscovery = new SSDPDiscovery(context);
            stbCommandSender = new STBCommandSender(ctslabAuthenticationData);
            CommandExecutor commandExecutor = new CommandExecutor(backgroundCallbacks, stbCommandSender);
            // The store and the manager get the same failure threshold. Each needs the other, so
            // the store is constructed first and then linked to the manager through initialize
            // once the manager exists.
            PairedStbStore pairedStbStore = new PairedStbStore(context, commandExecutor, backgroundCallbacks, connectivityMonitor, stbFailedThreshold);

            stbManager = new STBManagerImpl(commandExecutor, pairingWsClient, ssdpDiscovery,
                                            backgroundCallbacks, connectivityMonitor, pairedStbStore, stbFailedThreshold);
            pairedStbStore.initialize(stbManager);
        }
        // The operator list is split on commas with no trimming, so "a,b" gives "a" and "b", while
        // "a, b" gives "a" and " b". It is recomputed on every call but used only when the
        // authentication manager is first created.
        final List<String> mobileAuthOperators = TiCollectionsUtils.listOf(configuration.getString(SDKConfiguration.Keys.SDK_MOBILE_AUTH_OPERATORS).split(","));

        if (locationMonitor == null) {
            locationMonitor = new LocationMonitor(context,
                    configuration.getLong(SDKConfiguration.Keys.SDK_GEOCODING_UPDATEINTERVAL),
                    configuration.getLong(SDKConfiguration.Keys.SDK_GEOCODING_UPDATEDISTANCE));
        }

        if (pairingAuthStbListener == null) {
            // The constructor registers the listener on the current paired STBs and on the
            // manager's paired-STB list, so stbManager must already exist. Hours are converted to
            // milliseconds, so 24 becomes 24 × 60 × 60 × 1000 = 86,400,000.
            pairingAuthStbListener = new PairingAuthStbListener(stbManager, configuration.getLong(SDKConfiguration.Keys.SDK_PAIRING_AUTH_VALIDITY_HOURS) * 60 * 60 * 1000);
        }

        if (authenticationManager == null) {
            // The int setting is widened to long for the retention argument.
            long sdkAuthRetention = configuration.getInt(SDKConfiguration.Keys.SDK_AUTH_RETENTION);
            long sdkAuthThrottleWindow = configuration.getLong(SDKConfiguration.Keys.SDK_AUTH_THROTTLE_WINDOW);
            int sdkAuthThrottleLimit = configuration.getInt(SDKConfiguration.Keys.SDK_AUTH_THROTTLE_LIMIT);
            long sdkAuthFailedSessionLimit = configuration.getLong(SDKConfiguration.Keys.SDK_AUTH_FAILED_SESSION_LIMIT);
            // The device id is prefixed to the configured version, so "abc" and "2.1" give
            // "abc-2.1".
            String appVersion = deviceId + "-" + configuration.getString(SDKConfiguration.Keys.SDK_APP_VERSION);
            final boolean blockRootPlayback = configuration.getBoolean(SDKConfiguration.Keys.SDK_BLOCK_ROOT_PLAYBACK);
            String clientAppName = null;

            // Uses the host app's own versionName. If the package lookup fails, the exception is
            // ignored and clientAppName stays null.
            try {
                clientAppName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {}

            authenticationManager = new AuthenticationManagerImpl(null, backgroundCallbacks,
                    connectivityMonitor, locationMonitor, sdkAuthRetention,
                    mobileAuthOperators, sdkAuthThrottleWindow, sdkAuthThrottleLimit,
                    sdkAuthFailedSessionLimit, appVersion, pairingAuthStbListener, blockRootPlayback,
                    configuration.getString(SDKConfiguration.Keys.FONSE_PLATFORM),
                    new CompanionLogger(), new CompanionStreamProvider(context),
                    new CompanionSimOperatorProvider(context),
                    clientAppName,
                    configuration.getBoolean(SDKConfiguration.Keys.SDK_AUTH_USE_WIFI_AUTH),
                    configuration.getString(SDKConfiguration.Keys.ORGANIZATION));

        }

        // The sender exists before the authentication manager does, so the link is set only after
        // both have been built.
        if (stbCommandSender != null) {
            stbCommandSender.setAuthenticationManager(authenticationManager);
        }

        initialized = true;
    }

    /**
     * Creates or retrieves a CompanionSDK singleton instance.
     *
     * @return A CompanionSDK instance
     */
    public static synchronized CompanionSDK get(Context context) {
        // Because the method is synchronized, concurrent first calls still create a single
        // instance. The context is used only on that first call, and later calls ignore it.
        if (CompanionSDK.instance == null) {
            CompanionSDK.instance = createCompanionSDK(context);
        }
        return CompanionSDK.instance;
    }

    /**
     * Creates the CompanionSDK instance.
     *
     * @return a CompanionSDK instance
     */
    @SuppressLint("DefaultLocale")
    private static CompanionSDK createCompanionSDK(Context context) {
        return new CompanionSDK(context);
    }

    /**
     * Get the STB Manager instance.  This instance is used for everything related to STB discovery,
     * managing STBs paired profiles, and sending remote commands to STB.
     *
     * @return an instance of the {@link STBManager}
     */
    public STBManager getStbManager() {
        if (!initialized) {
            throw new InitializationException("CompanionSDK not initialized.");
        }
        // Callers receive the manager's propertyObservedManager view, not the STBManagerImpl field
        // itself.
        return stbManager.propertyObservedManager();
    }

    /**
     * Get the Authentication Manager instance. This instance is used for everything related to the
     * authentication process of the SDK.
     *
     * @return an instance of the {@link AuthenticationManager}
     */
    public AuthenticationManager getAuthenticationManager() {
        if (!initialized) {
            throw new InitializationException("CompanionSDK not initialized.");
        }

        return authenticationManager;
    }

    /**
     * Pause the Companion SDK
     */
    public void pause() {

        // The log line is written before the initialization check, so it appears even when pause
        // then throws.
        Log.i("BellCompanionSDK", "Pausing");

        if (!initialized) {
            throw new InitializationException("CompanionSDK not initialized.");
        }

        stbManager.stopDiscovery();

        // Detaching only when attached keeps repeated pause calls from detaching twice.
        if (connectivityMonitor.isAttached()) {
            connectivityMonitor.detach();
        }

        locationMonitor.unregister();
    }

    /**
     * Resume the Companion SDK
     */
    public void resume() {

        Log.i("BellCompanionSDK", "Resuming");

        if (!initialized) {
            throw new InitializationException("CompanionSDK not initialized.");
        }

        // Unlike pause, resume attaches without first checking isAttached.
        connectivityMonitor.attach();
        stbManager.resume();
        locationMonitor.register();
    }

    /**
     * Gets the ConnectivityMonitor
     *
     * @return the ConnectivityMonitor
     */
    public ConnectivityMonitor getConnectivityMonitor() {
        if (!initialized) {
            throw new InitializationException("CompanionSDK not initialized.");
        }

        return connectivityMonitor;
    }

    public LocationMonitor getLocationMonitor() {
        // There is no initialization check here, so this returns null until updateConfiguration
        // has created the monitor.
        return this.locationMonitor;
    }

    /**
     * Gets the pairing WS client
     *
     * @return the pairing WS client
     */
    public PairingWSClient getPairingWsClient() {
        // There is no initialization check here either, so this is null before the first
        // updateConfiguration call.
        return pairingWsClient;
    }

    /**
     * An original implementation of {@link AuthenticationManagerImpl.DebugLogger} which catches
     * any logging call from the {@link AuthenticationManagerImpl} in order to log it on the
     * Android Logcat console
     */
    private static class CompanionLogger implements AuthenticationManagerImpl.DebugLogger {

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void warn(String tag, String message, Exception exception) {
            Log.w(tag, message, exception);
        }
    }

    /**
     * Gives the authentication manager file streams from the app's private storage through the
     * stored context, and reports Context.MODE_PRIVATE as the mode to use for writing.
     */
    private static class CompanionStreamProvider implements AuthenticationManagerImpl.StreamProvider {

        private final Context androidContext;

        public CompanionStreamProvider(Context androidContext) {
            this.androidContext = androidContext;
        }

        @Override
        public FileInputStream openFileInput(String name) throws FileNotFoundException {
            return androidContext.openFileInput(name);
        }

        @Override
        public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
            return androidContext.openFileOutput(name, mode);
        }

        @Override
        public int getPrivateMode() {
            return Context.MODE_PRIVATE;
        }
    }

    private static class CompanionSimOperatorProvider implements AuthenticationManagerImpl.SimOperatorProvider {

        private final Context context;

        private CompanionSimOperatorProvider(Context context) {
            this.context = context;
        }
    }

}
