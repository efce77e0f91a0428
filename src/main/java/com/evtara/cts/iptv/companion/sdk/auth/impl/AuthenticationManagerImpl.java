/*
 * Keeps the companion's sign-in credentials and current session, restoring both from private files
 * when constructed and persisting credential changes. The constructor registers with the pairing
 * listener, connectivity monitor and location monitor, then loads credentials before the session,
 * because session loading prunes accounts based on whether encrypted credentials were restored.
 * Connectivity events update a network identity and a retention timer on a single-thread scheduler
 * whose expiry requests revalidation. Location, pairing and credential changes adjust the shared
 * credentials object and then request authentication, passing a reason that names the trigger.
 */
package com.evtara.cts.iptv.companion.sdk.auth.impl;

import android.net.NetworkInfo;
import android.os.Build;

import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;

import com.evtara.cts.iptv.companion.sdk.auth.AuthenticationManager;
import com.evtara.cts.iptv.companion.sdk.auth.PairingAuthStbListener;
import com.evtara.cts.iptv.companion.sdk.auth.client.AuthnzClient;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSession;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSessionCredentials;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzAccount;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzDevice;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzLocation;
import com.evtara.cts.iptv.companion.sdk.location.LocationChangedListener;
import com.evtara.cts.iptv.companion.sdk.location.LocationMonitor;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.impl.STBManagerImpl;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Instrumented
public class AuthenticationManagerImpl implements ConnectivityMonitor.ConnectivityStateListener, AuthenticationManager, LocationChangedListener, PairingAuthStbListener.PairingAuthStateChangeListener {
    private static final String TAG = "AuthenticationManager";

    /**
     * JSON shape of the saved credentials file: the password is never part of it, and
     * encryptedCredentials is filled only when the remember flag is on. wifiAutoLogin is written
     * but not read back, since loading takes the wifi flag from configuration.
     */
    private static class StoredCredentials {
        public String username = null;
        public String encryptedCredentials = null;
        public Boolean remember = false;
        public Boolean mobileAutoLogin;
        public Boolean wifiAutoLogin;
        AuthnzLocation location;
    }

    /**
     * File access abstraction with the same shape as Android Context's openFileInput and
     * openFileOutput; getPrivateMode supplies the mode used when saving credentials.
     */
    public interface StreamProvider {
        FileInputStream openFileInput(String name) throws FileNotFoundException;

        FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

        int getPrivateMode();
    }

    public interface DebugLogger {
        void debug(String tag, String message);

        void warn(String tag, String message, Exception e);
    }

    public interface SimOperatorProvider {

    }

    protected final int firstLaunchDelay = 2;
    private final List<String> authorizedMobileOperators;
    private final BackgroundCallbacks callbacks;
    private final boolean paused = true;
    /**
     * Configuration flag that sets wifi auth at construction and again after loading, overriding
     * any saved choice.
     */
    private final boolean wifiAuthenticationEnabled;
    private final Queue<AuthenticationManager.AuthenticationReason> authenticationsPending = new AtomicConcurrentLinkedQueue<>();
    private final ConnectivityMonitor connectivityMonitor;
    protected boolean authenticating = false;
    private final DebugLogger logger;
    private final StreamProvider streamProvider;
    protected boolean firstLaunch;

    protected AuthNzSessionCredentials credentials;
    protected AuthNzSession session;
    protected final Queue<Long> requestExecutions;
    protected final long requestThrottleWindow;
    protected final int requestThrottleLimit;
    protected final long failedSessionLimit;
    protected boolean credentialsManuallyChanged = false;
    /**
     * Pending revalidation task; null means nothing is scheduled, which forces configureRetention
     * to schedule one.
     */
    protected ScheduledFuture<?> retentionExceededTask;
    private final ScheduledExecutorService executor;
    /**
     * Whether the encrypted credentials may be written to disk; restored from the saved file and
     * reset when credentials are cleared.
     */
    private boolean rememberBup;
    /**
     * Set when a pairing token is dropped; nothing in this class resets it.
     */
    private boolean stbDeleted;
    private final AuthnzDevice device;
    private final LocationMonitor locationMonitor;
    /**
     * Identity of the last connected network, null before any connection and after a disconnect,
     * so the next connect is always treated as a change.
     */
    private String networkIdentity;
    private final PairingAuthStbListener pairingAuthStbListener;
    private final String clientVersion;
    /**
     * Epoch-millisecond deadline of the retention window; it starts at 0, so the first
     * configureRetention call always schedules.
     */
    private long accountRetentionTimestamp;
    protected long retentionPeriod;
    private final SimOperatorProvider simOperatorProvider;

    /**
     * Order matters here. Defaults are set before loading, so platform, organization and the empty
     * token array survive it. Credentials load before the session, and the client version is
     * chosen before it is copied into the credentials.
     */
    public AuthenticationManagerImpl(final AuthnzClient authClient, final BackgroundCallbacks callbackHandler, final ConnectivityMonitor connectivityMonitor, final LocationMonitor locationMonitor, final long retentionPeriod, final List<String> authorizedMobileOperators, final long requestThrottleWindow, final int requestThrottleLimit, final long failedSessionLimit, final String clientVersion, final PairingAuthStbListener pairingAuthStbListener, final boolean enableRootDetection, final String clientPlatform, final DebugLogger logger, final StreamProvider streamProvider, final SimOperatorProvider simOperatorProvider, final String authVersionOverride, final boolean wifiAuthenticationEnabled, final String organization) {

        this.wifiAuthenticationEnabled = wifiAuthenticationEnabled;
        this.pairingAuthStbListener = pairingAuthStbListener;
        this.logger = logger;
        this.streamProvider = streamProvider;
        this.simOperatorProvider = simOperatorProvider;
        pairingAuthStbListener.setStateListener(this);
        this.firstLaunch = true;
        this.failedSessionLimit = failedSessionLimit;
        this.requestExecutions = new LinkedList<>();
        this.locationMonitor = locationMonitor;
        this.requestThrottleWindow = requestThrottleWindow;
        this.requestThrottleLimit = requestThrottleLimit;

        this.credentials = new AuthNzSessionCredentials();
        // An empty array rather than null, so removeDeletedSTBTokens can wrap it with
        // Arrays.asList.
        credentials.setPairingAuthTokens(new String[0]);
        credentials.setUseMobileAuth(true);
        credentials.setUseWifiAuth(wifiAuthenticationEnabled);
        credentials.setPlatform(clientPlatform);
        credentials.setOrganization(organization);
        this.rememberBup = false;

        this.session = null;
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.callbacks = callbackHandler;
        this.connectivityMonitor = connectivityMonitor;
        connectivityMonitor.addConnectivityStateListener(this);
        this.retentionPeriod = retentionPeriod;
        this.authorizedMobileOperators = authorizedMobileOperators;
        // Must come before loadSession, which checks for restored encrypted credentials to decide
        // whether password-only accounts are kept.
        loadCredentials();
        loadSession();
        // Seeds the monitor with the saved location before subscribing, so the monitor starts from
        // the persisted value.
        if (credentials.getLocation() != null) {
            locationMonitor.setLastKnownLocation(credentials.getLocation());
        }
        locationMonitor.addLocationChangedListener(this);
        // The model string doubles as the device name.
        this.device = new AuthnzDevice("android", android.os.Build.VERSION.RELEASE, android.os.Build.MODEL, android.os.Build.MODEL);

        // Short-circuit: the filesystem probe only runs when detection is enabled, and a positive
        // result tags the device with an extra marker.
        if (enableRootDetection && isRooted()) {
            device.addAdditionalInformations("r_a");
        }

        // override the client version, if required
        if (authVersionOverride != null) {
            this.clientVersion = authVersionOverride;
        } else {
            this.clientVersion = clientVersion;
        }
        credentials.setClientVersion(this.clientVersion);

        final Gson gson = new Gson();
        // With no restored session, Gson emits the text null here.
        logger.debug(TAG, "################################################################# Loaded session\n" + GsonInstrumentation.toJson(gson, session));
        // The encrypted credentials are kept out of the log
        final AuthNzSessionCredentials loggedCredentials = credentials.clone();
        loggedCredentials.setBupEncrypted(null);
        loggedCredentials.setBupPwd(null);
        logger.debug(TAG, "################################################################# Loaded credentials\n" + GsonInstrumentation.toJson(gson, loggedCredentials));
    }

    /**
     * Scores two signals. An su binary in any listed directory contributes at most 1, because the
     * results are OR-ed, and a build tag lacking release-keys adds 1. Both are required: su under
     * /system/xbin/ with test-keys tags gives 2 and returns true, while su alone gives 1 and
     * returns false.
     */
    private static boolean isRooted() {
        final String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        // 1 if an "su" binary exists in any of the paths
        int rootIndicators = 0;
        for (String path : paths) {
            rootIndicators |= new File(path + "su").exists() ? 1 : 0;
        }

        boolean testKeysExists = !Build.TAGS.contains("release-keys");

        if (testKeysExists) {
            rootIndicators++;
        }

        return rootIndicators >= 2;
    }

    private void loadCredentials() {
        // A missing file is normal on first run and is only logged at debug level; read or parse
        // failures are logged as warnings and leave the constructor defaults in place.
        try (final FileInputStream stream = streamProvider.openFileInput("bellcacredentials.dat")) {
            final StoredCredentials credentials = GsonInstrumentation.fromJson(new Gson(), new InputStreamReader(stream), StoredCredentials.class);
            // Gson yields null for an empty file, in which case the defaults stand.
            if (credentials != null) {
                this.credentials.setBupUser(credentials.username);
                this.credentials.setBupEncrypted(credentials.encryptedCredentials);
                // Null-safe unboxing: an absent remember flag means false.
                rememberBup = credentials.remember != null && credentials.remember;
                // An absent mobile flag defaults to true, matching the constructor default.
                this.credentials.setUseMobileAuth(Objects.requireNonNullElse(credentials.mobileAutoLogin, Boolean.TRUE));
                // The saved wifi choice is ignored, and configuration wins.
                this.credentials.setUseWifiAuth(wifiAuthenticationEnabled);
                this.credentials.setLocation(credentials.location);
                logger.debug(TAG, "Loaded " + this.credentials);
            }
        } catch (FileNotFoundException e) {
            logger.debug(TAG, "No saved credentials");
        } catch (IOException | JsonParseException e) {
            logger.warn(TAG, "Error loading credentials", e);
        }

    }

    /**
     * Replaces the session with the saved one and swallows any exception, including a missing
     * file. If parsing fails, the session stays null as set earlier; if it parses but has no
     * account array, the pruning loop throws and the session is kept as parsed.
     */
    private void loadSession() {
        try (final FileInputStream stream = streamProvider.openFileInput("session.dat")) {
            session = GsonInstrumentation.fromJson(new Gson(), new InputStreamReader(stream), AuthNzSession.class);

            final List<AuthnzAccount> tvAccounts = new ArrayList<>();
            // If BUP but no bup credentials then we need to remove those accounts
            if (credentials.getBupEncrypted() == null) {
                for (AuthnzAccount account : session.getTvAccounts()) {
                    if (account.getAuthMethods().size() == 1 && account.getAuthMethods().get(0) == AuthnzAccount.AuthMethod.BUP) {
                        logger.debug(TAG, "will remove account " + account.getId());
                    } else {
                        tvAccounts.add(account);
                    }
                }
                // The surviving accounts replace the whole array.
                session.setTvAccounts(tvAccounts.toArray(new AuthnzAccount[tvAccounts.size()]));
            }
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Rewrites the credentials file from the live credentials: the password is never saved, and
     * the encrypted form only when remember is set. IO failures are logged, not thrown, so callers
     * continue as if the save succeeded.
     */
    private void writeCredentials() {
        try {
            final StoredCredentials toSave = new StoredCredentials();
            toSave.username = credentials.getBupUser();
            toSave.remember = rememberBup;
            if (rememberBup) {
                toSave.encryptedCredentials = credentials.getBupEncrypted();
            }
            toSave.mobileAutoLogin = credentials.isUseMobileAuth();
            toSave.wifiAutoLogin = credentials.isUseWifiAuth();
            toSave.location = credentials.getLocation();
            // Opened with the provider's private mode.
            try (final FileOutputStream stream = streamProvider.openFileOutput("bellcacredentials.dat", streamProvider.getPrivateMode())) {
                stream.write(GsonInstrumentation.toJson(new Gson(), toSave).getBytes());
                stream.flush();
            }
        } catch (final IOException e) {
            logger.warn(TAG, "Error saving credentials", e);
        }
    }

    /**
     * Clears the in-memory password-based credentials first, so the rewrite stores no user or
     * encrypted value; it then flags a manual change and requests authentication.
     */
    @Override
    public void clearBellCaCredentials() {
        credentials.setBupPwd(null);
        credentials.setBupUser(null);
        credentials.setBupEncrypted(null);
        rememberBup = false;
        credentialsManuallyChanged = true;
        writeCredentials();
        tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonBupCredentials);
    }

    /**
     * Compares against the monitor's current identity rather than the supplied type, SSID or
     * BSSID; a reconnect to the same identity without a disconnect in between does nothing.
     */
    @Override
    public void onNetworkConnected(final ConnectivityMonitor.NetworkType networkType, final String ssid, final String bssid) {
        // If the network changed, retry authentication
        if (networkIdentity == null || !networkIdentity.equals(connectivityMonitor.getNetworkIdentity())) {
            networkIdentity = connectivityMonitor.getNetworkIdentity();
            configureRetention();
            tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonNetworkChanged);
        }
    }

    /**
     * Restarts the retention window only when the deadline has passed or no task exists; otherwise
     * the running timer is kept. With a 600000 ms period started at T, a disconnect at T+100000
     * changes nothing, while one after T+600000 sets a new deadline and schedules a fresh attempt.
     */
    private void configureRetention() {
        if (this.accountRetentionTimestamp < System.currentTimeMillis() || retentionExceededTask == null) {
            this.accountRetentionTimestamp = System.currentTimeMillis() + this.retentionPeriod;

            if (this.retentionExceededTask != null) {
                // cancel(false) lets an attempt that is already running finish.
                this.retentionExceededTask.cancel(false);
                this.retentionExceededTask = null;
            }

            this.retentionExceededTask = scheduleTryAuthentication(this.retentionPeriod);
        }
    }

    @Override
    public void onNetworkDisconnected(final NetworkInfo networkInfo) {
        // Clearing the identity makes the next onNetworkConnected count as a change.
        networkIdentity = null;
        configureRetention();
    }

    private ScheduledFuture<?> scheduleTryAuthentication(final long delay) {
        // Runs on the manager's single scheduler thread, so scheduled attempts run one after
        // another; the delay is in milliseconds.
        return executor.schedule(() -> tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonRevalidation), delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean hasBupEncryptedCredentials() {
        return credentials.getBupEncrypted() != null;
    }

    @Override
    public String getBupEncryptedCredentials() {
        return credentials.getBupEncrypted();
    }

    @Override
    public void locationChanged(final AuthnzLocation location) {
        logger.debug(TAG, "locationChanged " + location);
        // If loses location engine / otr setting
        if (location == null && credentials.getLocation() != null) {
            logger.debug(TAG, "location lost otr disabled.");
            credentialsManuallyChanged = true;
            credentials.setLocation(null);
            tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonLocationChanged);
            // gains location engine / otr setting
        } else if (session == null || credentials.getLocation() == null || !String.valueOf(credentials.getLocation().getPostalCode()).equals(location.getPostalCode())) {
            credentialsManuallyChanged = true;
            credentials.setLocation(location);
            tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonLocationChanged);
        }
    }

    @Override
    public void pairingAuthStateChanged(final boolean clearSession) {
        logger.debug(getClass().getSimpleName(), "pairingAuthStateChanged");
        if (session != null) {
            int deletedTokens = removeDeletedSTBTokens();
            if (!pairingAuthStbListener.areAllPairedSTBAccountsAlreadyAuthenticated(session, connectivityMonitor.getNetworkIdentity()) || deletedTokens > 0 || clearSession) {
                tryAuthentication(AuthenticationManager.AuthenticationReason.AuthenticationReasonPairedSTBAvailability);
            }
        }
    }

    /**
     * Keeps only tokens that match some paired STB's authnz token and returns how many were
     * dropped: tokens [a, b] with paired STBs holding [b] leave [b] and return 1. Each paired STB
     * is cast to the managed type, and a null token array or null token throws. Duplicates are
     * removed one per pass, so [a, a] with no match drops both and returns 2.
     */
    private int removeDeletedSTBTokens() {

        final List<String> list = new ArrayList<>(Arrays.asList(credentials.getPairingAuthTokens()));
        int deleted = 0;

        // Iterates the original array while editing the copy, so removals do not disturb the
        // iteration.
        for (String pairingToken : credentials.getPairingAuthTokens()) {
            boolean found = false;
            for (PairedSTB pairedStb : pairingAuthStbListener.getPairedStbs()) {
                if (pairingToken.equals(((STBManagerImpl.ManagedPairedSTB) pairedStb).getAuthnzToken())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.remove(pairingToken);
                deleted++;
                logger.debug(getClass().getSimpleName(), "Removing token");
                stbDeleted = true;
            }
        }

        credentials.setPairingAuthTokens(list.toArray(new String[list.size()]));
        return deleted;
    }

    @Override
    public AuthNzSession getAuthNzSession() {
        return session;
    }

    public boolean tryAuthentication(AuthenticationManager.AuthenticationReason reason) {
        return false;
    }


}
