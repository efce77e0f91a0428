/*
 * Manages one authentication session on behalf of subclasses: it creates, refreshes and
 * invalidates the session, and schedules the next automatic refresh. createSession, refreshSession
 * and invalidateSession all append a supplier to the same SerialPromiseExecutor. Each supplier
 * waits for the current session, network info and location, decides whether the subclass's do*
 * method must run, and finishes in a Finalize* or HandleSessionError callback. Those callbacks
 * publish the result and schedule the next refresh through FonseAuthenticationRefresher. Refresh
 * errors feed a behavior subject that pushes nextDateToRefreshSession forward with exponential
 * backoff. doAttach must run before a refresh with a session finalizes, because it sets
 * serverTimeDateProvider, which getForegroundRefreshDuration requires to be non-null.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.AuthenticationErrorCode;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider.NetworkInfo;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider.NetworkInfo.NoNetworkInfo;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.ContextProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutor;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutorImpl;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationSessionError;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClockImpl;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHTimeoutError;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.authentication.AuthenticationUtils.containsAnyCredentialWarning;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.AUTHENTICATION_SERVER_BOOTSTRAP_TIME_TO_SEND_ERROR_SECONDS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.REFRESH_SESSION_BASE_DEBOUNCE_INTERVAL_MILLIS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.REFRESH_SESSION_MAX_DEBOUNCE_INTERVAL_MILLIS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.REFRESH_SESSION_MIN_DEBOUNCE_INTERVAL_MILLIS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.REFRESH_SESSION_TIMEOUT_MILLIS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.SERVER_TIME_MIN_DELTA_TO_REFRESH_MILLISECONDS;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static com.dralanor.scratch.core.Validate.notNull;
import static com.dralanor.scratch.core.event.SCRATCHPromise.fromFirst;
import static com.dralanor.scratch.core.event.SCRATCHStateData.createSuccess;
import static com.dralanor.scratch.core.event.SCRATCHStateData.createWithError;
import static com.dralanor.scratch.core.filter.SCRATCHFilters.isTrue;
import static java.lang.String.format;

/**
 * Subclasses provide the session stream and the network calls through the abstract do* methods.
 * The static nested classes hold the connector explicitly, several of them through a weak parent,
 * instead of capturing it.
 */
public abstract class BaseAuthenticationConnector<T extends AuthenticationSession> extends SCRATCHAttachableOnce implements AuthenticationConnector
{
    /**
     * Counts consecutive emissions that carry a 5xx error and serves as the backoff exponent.
     * UpdateNextDateToRefreshSessionConsumer increments it and resets it to 0 when the error list
     * holds no 5xx code.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Used as both the foreground and the background delay when a refresh fails with
     * LocalTimeoutError, so the retry comes quickly instead of on the session's normal schedule.
     */
    private static long REFRESH_DELAY_ON_LOCAL_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2);

    /**
     * Latest list of refresh errors. A list containing a 5xx code lengthens the backoff; an empty
     * list, pushed after a successful refresh, resets it.
     */
    private final SCRATCHBehaviorSubject<List<SCRATCHOperationError>> refreshSessionErrorsObservable;
    /**
     * Location used by the last create or refresh. RefreshSession compares it with the newest
     * platform location to decide whether an AUTHENTICATION_INFOS_UPDATED refresh is needed.
     */
    private AuthnzLocation lastRefreshLocation;
    /**
     * Null until serverTimeObservable first emits after attach, then replaced by
     * InitializeServerTimeDateProvider on each emission.
     */
    protected SCRATCHDateProvider serverTimeDateProvider;

    /**
     * Holds the cancelables of scheduled refresh tasks. doAttach replaces it with a manager owned
     * by the attach manager, so detaching cancels every pending refresh.
     */
    private SCRATCHSubscriptionManager refreshSubscriptionManager;
    /**
     * Starts as the shared NoNetworkInfo instance, so the first AUTHENTICATION_INFOS_UPDATED
     * comparison sees a change unless CreateSession or RefreshSession has already recorded real
     * info.
     */
    private AuthnzNetworkInfoProvider.NetworkInfo lastRefreshNetworkInfo;

    /**
     * Lower bound on any refresh delay. It is set once from preferences in the constructor and
     * kept current by a preference subscription in doAttach.
     */
    protected final AtomicReference<SCRATCHDuration> refreshSessionMinDebounceInterval;
    /**
     * Earliest device-time instant for the next refresh. It equals now when there are no server
     * errors and is pushed into the future by the backoff consumer.
     */
    protected final AtomicReference<KompatInstant> nextDateToRefreshSession;
    /**
     * Millisecond offset added to the device clock to get server time. It starts at 0 and only
     * emits when the value actually changes.
     */
    protected final SCRATCHBehaviorSubject<Long> serverTimeDeltaObservable;
    /**
     * Gates the authentication-info subscription. It stays false until
     * startMonitoringAuthenticationInfos, so network or location changes before that trigger no
     * refresh.
     */
    protected final SCRATCHBehaviorSubject<Boolean> shouldMonitorAuthenticationInfo;

    protected final SCRATCHExecutionQueue executionQueue;
    protected final Logger logger;
    protected final ApplicationPreferences applicationPreferences;
    protected final AuthenticationParameters authenticationParameters;

    protected final SCRATCHObservable<SCRATCHDateProvider> serverTimeObservable;
    /**
     * All three public session operations are appended here, so they share one queue on
     * executionQueue.
     */
    private final SerialPromiseExecutor serialPromiseExecutor;
    private final CrashlyticsAdapter crashlyticsAdapter;
    protected final SCRATCHObservable<Boolean> isUsingServerBootstrapConfig;
    protected final SCRATCHTimerFactory timerFactory;
    protected final DateProvider deviceTimeDateProvider;
    protected final ContextProvider contextProvider;
    protected final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable;
    protected final SCRATCHObservable<AuthnzLocation> platformLocationObservable;
    /**
     * Built on device time; refreshSessionDelay uses it to make an alarm for the next allowed
     * refresh.
     */
    protected final SCRATCHAlarmClock alarmClock;
    protected final SCRATCHSubscriptionManager connectorSubscriptionManager;

    private final FonseAuthenticationRefresher fonseAuthenticationRefresher;

    public BaseAuthenticationConnector(SCRATCHExecutionQueue executionQueue, ApplicationPreferences applicationPreferences,
                                       AuthenticationParameters authenticationParameters, CrashlyticsAdapter crashlyticsAdapter,
                                       SCRATCHObservable<Boolean> isUsingServerBootstrapConfig,
                                       SCRATCHTimerFactory timerFactory,
                                       DateProvider deviceTimeDateProvider,
                                       ContextProvider contextProvider,
                                       SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable, SCRATCHObservable<AuthnzLocation> platformLocationObservable,
                                       FonseAuthenticationRefresher fonseAuthenticationRefresher)
    {
        // Every connector instance logs under the same "Authnz" name at DEBUG level and above.
        logger = LoggerFactory.withName("Authnz")
                .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                .build();
        // Owns the one-shot promise subscriptions made by the session suppliers and the
        // bootstrap-delay watch.
        connectorSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();
        refreshSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();

        // Created without an initial list; the other subjects below start with explicit defaults.
        this.refreshSessionErrorsObservable = SCRATCHObservables.behaviorSubject();
        this.shouldMonitorAuthenticationInfo = SCRATCHObservables.behaviorSubject(false);
        this.lastRefreshNetworkInfo = NoNetworkInfo.sharedInstance();
        this.refreshSessionMinDebounceInterval = new AtomicReference<>();
        this.serverTimeDeltaObservable = SCRATCHObservables.behaviorSubject(0L);
        this.nextDateToRefreshSession = new AtomicReference<>();

        this.executionQueue = executionQueue;
        this.applicationPreferences = notNull(applicationPreferences);
        this.authenticationParameters = notNull(authenticationParameters);
        this.serialPromiseExecutor = new SerialPromiseExecutorImpl(executionQueue);
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.isUsingServerBootstrapConfig = isUsingServerBootstrapConfig;
        this.timerFactory = timerFactory;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        this.contextProvider = contextProvider;
        this.networkInfoObservable = notNull(networkInfoObservable);
        this.platformLocationObservable = notNull(platformLocationObservable);
        // The clock gets a constant observable of the device date provider, so alarms are measured
        // in device time, not server time.
        this.alarmClock = new SCRATCHClockImpl(timerFactory, SCRATCHObservables.just(deviceTimeDateProvider));
        // Each delta is mapped to a date provider, but ServerTimeDeltaMapper swaps providers only
        // when the change reaches SERVER_TIME_MIN_DELTA_TO_REFRESH_MILLISECONDS. Because it
        // otherwise returns the same instance, distinctUntilChanged drops that emission, and share
        // lets all subscribers reuse one upstream subscription.
        this.serverTimeObservable = serverTimeDeltaObservable.map(new ServerTimeDeltaMapper(applicationPreferences.getInt(SERVER_TIME_MIN_DELTA_TO_REFRESH_MILLISECONDS)))
                .distinctUntilChanged()
                .share();

        this.fonseAuthenticationRefresher = fonseAuthenticationRefresher;

        // Starting at now means the first refresh is delayed only by the minimum debounce, not by
        // a backoff.
        nextDateToRefreshSession.set(deviceTimeDateProvider.now());
        refreshSessionMinDebounceInterval.set(SCRATCHDuration.ofMillis(applicationPreferences.getInt(REFRESH_SESSION_MIN_DEBOUNCE_INTERVAL_MILLIS)));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Every subscription below goes into the attach manager, so detach tears all of them down
        // together.
        super.doAttach(subscriptionManager);
        applicationPreferences.observableValue(REFRESH_SESSION_MIN_DEBOUNCE_INTERVAL_MILLIS)
                .subscribe(subscriptionManager, new UpdateRefreshSessionMinDebounceInterval(refreshSessionMinDebounceInterval));

        // Pushes the current delta before subscribing, so the behavior subject already holds it
        // and serverTimeDateProvider is set right away.
        notifyServerTimeChange(authenticationParameters);
        serverTimeObservable.subscribe(subscriptionManager, this, new InitializeServerTimeDateProvider());

        // Recomputes the next refresh date whenever the error list or either debounce preference
        // changes. A preference change while a 5xx error is still in the list runs the backoff
        // step again and increments the retry count.
        SCRATCHObservableCombineTriple<List<SCRATCHOperationError>, Integer, Integer> combineTriple = new SCRATCHObservableCombineTriple<>(
                refreshSessionErrorsObservable,
                applicationPreferences.observableValue(REFRESH_SESSION_BASE_DEBOUNCE_INTERVAL_MILLIS),
                applicationPreferences.observableValue(REFRESH_SESSION_MAX_DEBOUNCE_INTERVAL_MILLIS)
        );
        combineTriple.subscribe(subscriptionManager, new UpdateNextDateToRefreshSessionConsumer(retryCount, nextDateToRefreshSession, deviceTimeDateProvider));

        // Cancels refresh tasks scheduled under a previous attach before installing a fresh
        // manager, so re-attaching does not leave stale timers running.
        refreshSubscriptionManager.cancel();

        refreshSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(refreshSubscriptionManager);
        subscribeToAuthenticationInfos(subscriptionManager);
    }

    /**
     * Refreshes the session whenever monitoring is enabled and the network info or platform location changes.
     * Subclasses may override this to subscribe at a different time.
     */
    protected void subscribeToAuthenticationInfos(SCRATCHSubscriptionManager subscriptionManager) {
        // Combine-latest emits once all three sources have a value and again on any change. The
        // consumer receives the connector through the `this` parent argument.
        SCRATCHObservableCombineLatest.builder()
                .append(shouldMonitorAuthenticationInfo)
                .append(networkInfoObservable)
                .append(platformLocationObservable)
                .buildEx()
                .subscribe(subscriptionManager, this, new RefreshSessionWithUpdatedAuthenticationInfos(shouldMonitorAuthenticationInfo, networkInfoObservable));
    }

    @Override
    public void startMonitoringAuthenticationInfos()
    {
        logger.d("startMonitoringAuthenticationInfos");
        // Flipping the flag makes the combined subscription emit, which triggers an
        // AUTHENTICATION_INFOS_UPDATED refresh if the network is connected.
        shouldMonitorAuthenticationInfo.notifyEvent(true);
    }

    public void startMonitoringAuthenticationInfosOnPromiseSettled(final SCRATCHPromise<AuthenticationSession> operation)
    {
        // Uses onSettled, so monitoring starts whether the operation succeeded or failed.
        operation.onSettled(new StartMonitoringAuthenticationInfos<>(this));
    }

    public final SCRATCHPromise<AuthenticationSession> createSession(RefreshSpecificReason reason)
    {
        // The reason is only logged; CreateSession always passes FIRST_TIME_AUTO_LOGIN to
        // doRefreshSession.
        logger.d("createSession: %s", getRefreshSpecificReason(reason));
        return serialPromiseExecutor.append(new CreateSessionPromiseSupplier<>(this, networkInfoObservable, platformLocationObservable, connectorSubscriptionManager));
    }

    @Override
    public final SCRATCHPromise<AuthenticationSession> refreshSession(AuthenticationSession authenticationSession, RefreshSpecificReason reason)
    {
        logger.d("refreshSession: %s %s", getRefreshSpecificReason(reason), getAuthenticationSessionLogString(authenticationSession));
        // The reason reaches RefreshSession, which uses it only to detect
        // AUTHENTICATION_INFOS_UPDATED; the subclass always receives NONE.
        return serialPromiseExecutor.append(new RefreshSessionPromiseSupplier<>(this, (T) authenticationSession, networkInfoObservable, platformLocationObservable, reason, connectorSubscriptionManager));
    }

    @Override
    public final SCRATCHPromise<AuthenticationSession> invalidateSession(AuthenticationSession authenticationSession) {
        logger.d("invalidateSession %s", getAuthenticationSessionLogString(authenticationSession));
        // The supplier invalidates only if the session is still current when its turn comes.
        return serialPromiseExecutor.append(new InvalidateSessionPromiseSupplier<>(this, (T) authenticationSession, connectorSubscriptionManager));
    }

    protected String getRefreshSpecificReason(RefreshSpecificReason reason)
    {
        // A null reason throws NullPointerException here, because name() is called on it.
        return format("reason: %1$s", reason.name());
    }

    protected static String getAuthenticationSessionLogString(AuthenticationSession session)
    {
        // Returns null for a null session, and format then prints "null" in the caller's log line.
        if (session == null)
        {
            return null;
        }
        // Example output: "hashcode: 0x1A2B3C expiryDate: … sessionId: …". The hash code is
        // printed in uppercase hexadecimal.
        return format("hashcode: 0x%1$X expiryDate: %2$s sessionId: %3$s", session.hashCode(), session.getCTokenExpiryDate(), session.getSessionId());
    }

    @Override
    public final SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession()
    {
        return doCurrentSession();
    }

    protected void notifyServerTimeChange(AuthenticationParameters authenticationParameters)
    {
        // notifyEventIfChanged keeps an unchanged delta from re-running the server-time mapping.
        serverTimeDeltaObservable.notifyEventIfChanged(authenticationParameters.getMilliDifferenceWithServerTime());
    }

    private void refreshSessionFromCurrentSession(RefreshSpecificReason reason)
    {
        logger.d("refreshSessionFromCurrentSession reason: %s", reason);
        // Takes only the first emitted session state as a promise.
        // RefreshSessionFromCurrentSession then either refreshes that session or creates a new
        // one.
        final SCRATCHPromise<SCRATCHStateData<AuthenticationSession>> operation = currentAuthenticationSession().convert(fromFirst());
        operation.onSuccess(new RefreshSessionFromCurrentSession(this, reason));
    }

    /**
     * Keeps the session's stored location and overlays only the device's location-service flag and
     * timestamp. When the session has no location, the device location is ignored entirely and a
     * blank location with service disabled and the current system time is returned.
     */
    protected AuthnzLocationImpl mergeDeviceLocationFieldsWithAuthnzSessionLocation(AuthnzLocation deviceLocation, AuthnzLocation authnzSessionLocation)
    {
        AuthnzLocationImpl location;
        if (authnzSessionLocation != null)
        {
            location = new AuthnzLocationImpl(authnzSessionLocation);
            if (deviceLocation != null)
            {
                location.setIsLocationServiceEnabled(deviceLocation.isLocationServiceEnabled());
                location.setTimestamp(deviceLocation.getTimestamp());
            }
        }
        else
        {
            location = new AuthnzLocationImpl();
            location.setIsLocationServiceEnabled(false);
            location.setTimestamp(KompatClock.System.INSTANCE.now());
        }
        return location;
    }

    /**
     * There are three outcomes. LocalTimeoutError retries in two seconds without touching errors
     * or the current session. A 5xx or connectivity error is recorded and the stored session is
     * republished or replaced, then a normal refresh is scheduled. Any other error is only logged
     * and schedules nothing here.
     */
    private void handleSessionError(SCRATCHOperationError operationError)
    {
        logger.d("handleSessionError: %s", operationError);
        if (operationError instanceof LocalTimeoutError)
        {
            // previous operation has timed out locally, retry in a short delay
            startRefreshTask(REFRESH_DELAY_ON_LOCAL_TIMEOUT_MS, REFRESH_DELAY_ON_LOCAL_TIMEOUT_MS);
        }
        else if (isServerNotAvailableError(operationError) || isNetworkConnectivityError(operationError))
        {
            // Recording the error feeds UpdateNextDateToRefreshSessionConsumer, which for a 5xx
            // code moves nextDateToRefreshSession forward before startRefreshTask reads it below.
            updateRefreshErrors(listOf(operationError));

            // The stored session is reused only when a username is set (isLoggedWithBUP).
            // Otherwise previousSession is null even if parameters hold a session.
            final AuthenticationSession previousSession = isLoggedWithBUP(authenticationParameters) ? authenticationParameters.getSession() : null;
            if (previousSession != null)
            {
                // Republishes the stored session as success, so subscribers keep a usable session
                // while the server is unavailable or the network is down.
                resetCurrentSessionAfterRefreshError(createSuccess((T) previousSession));
            }
            else if (!isNetworkConnectivityError(operationError))
            {
                // Only a server error with no reusable session turns the current session into an
                // error. The code is the ordinal of UNKNOWN_ERROR and the message is its name. A
                // connectivity error in that case leaves the current session unchanged.
                resetCurrentSessionAfterRefreshError(createWithError(new SCRATCHError(AuthenticationErrorCode.UNKNOWN_ERROR.ordinal(), AuthenticationErrorCode.UNKNOWN_ERROR.name()), null));
            }

            // Scheduling uses the stored session even when the username is empty. A missing
            // session falls back to the error-refresh preference delay.
            startRefreshTask(SCRATCHOptional.ofNullable(authenticationParameters.getSession()));
        }
    }

    private boolean isServerNotAvailableError(SCRATCHOperationError operationError)
    {
        // Matches HTTP-style server error codes 500 through 599 inclusive; a null error is never a
        // server error.
        return operationError != null && (operationError.getCode() >= 500 && operationError.getCode() < 600);
    }

    private boolean isNetworkConnectivityError(SCRATCHOperationError operationError)
    {
        return operationError instanceof NetworkConnectivityError;
    }

    private boolean isLoggedWithBUP(AuthenticationParameters authenticationParameters)
    {
        // A non-empty username is the only test for isLoggedWithBUP.
        return SCRATCHStringUtils.isNotEmpty(authenticationParameters.getUsername());
    }

    private void updateRefreshErrors(List<SCRATCHOperationError> errors)
    {
        refreshSessionErrorsObservable.notifyEventIfChanged(errors);
    }

    @Override
    public void resetRefreshSessionErrorsForIntegrationTests()
    {
        updateRefreshErrors(Collections.<SCRATCHOperationError>emptyList());
    }

    /**
     * The foreground delay combines the session's refresh time, backoff and debounce. The
     * background delay comes from the session's own interval, or equals the foreground delay when
     * there is no session.
     */
    private void startRefreshTask(SCRATCHOptional<AuthenticationSession> authenticationSession) {
        final SCRATCHDuration foregroundRefreshDuration = getForegroundRefreshDuration(authenticationSession);
        final long foregroundDelayInMillis = foregroundRefreshDuration.toMillis();
        final long backgroundDelayInMillis = authenticationSession.isPresent() ? authenticationSession.get().getBackgroundRefreshIntervalInMillis() : foregroundDelayInMillis;

        startRefreshTask(foregroundDelayInMillis, backgroundDelayInMillis);
    }

    /**
     * Each call adds one more cancelable to refreshSubscriptionManager; tasks already in it are
     * not canceled here. When the task fires it refreshes from whatever session is current at that
     * moment.
     */
    private void startRefreshTask(long foregroundDelayInMillis, long backgroundDelayInMillis)
    {
        logger.d("startRefreshTask (foreground %d ms, background %d ms)", foregroundDelayInMillis, backgroundDelayInMillis);

        final SCRATCHCancelable cancelableCallback = fonseAuthenticationRefresher.startRefresh(
                new AutomaticRefreshSessionFromCurrentSession(this),
                foregroundDelayInMillis, backgroundDelayInMillis);

        refreshSubscriptionManager.add(cancelableCallback);
    }

    /**
     * With a session, the result in milliseconds is max(session foreground refresh at server time,
     * ms until nextDateToRefreshSession, min debounce). Example: 600000, 30000 and 5000 give
     * 600000; a backoff date 900000 ms away gives 900000. Without a session, the result in seconds
     * is max(default refresh-after-error preference, seconds until the next date).
     */
    private SCRATCHDuration getForegroundRefreshDuration(SCRATCHOptional<AuthenticationSession> authenticationSession) {
        final SCRATCHDuration baseRefresh;
        if (authenticationSession.isPresent()) {
            // notNull throws if serverTimeDateProvider has not been set yet, that is, before
            // serverTimeObservable has emitted after attach.
            long previousRefreshInMillis = authenticationSession.get().getForegroundRefreshInMillis(notNull(serverTimeDateProvider).now());
            baseRefresh = SCRATCHDuration.ofMillis(
                    Math.max(
                            previousRefreshInMillis,
                            Math.max(SCRATCHDateUtils.msBetweenDates(deviceTimeDateProvider.now(), nextDateToRefreshSession.get()), refreshSessionMinDebounceInterval.get().toMillis())
                    )
            );
        } else {
            baseRefresh = SCRATCHDuration.ofSeconds(
                    Math.max(
                            applicationPreferences.getInt(FonseApplicationPreferenceKeys.AUTHNZ_DEFAULT_REFRESH_AFTER_ERROR_IN_SECONDS),
                            SCRATCHDateUtils.secondsBetweenDates(deviceTimeDateProvider.now(), nextDateToRefreshSession.get())
                    )
            );
        }

        // A positive debug preference caps the delay; zero or a negative value leaves it alone.
        // Example: a base of 600 s with a cap of 60 s gives 60 s. The capped path converts through
        // whole seconds, so sub-second parts are dropped.
        final int maximumRefreshIntervalSecondsDebugValue = applicationPreferences.getInt(FonseApplicationPreferenceKeys.AUTHNZ_DEBUG_OVERRIDE_MAXIMUM_REFRESH_INTERVAL_SECONDS);
        if (maximumRefreshIntervalSecondsDebugValue > 0) {
            return SCRATCHDuration.ofSeconds(Math.min(baseRefresh.toSeconds(), maximumRefreshIntervalSecondsDebugValue));
        } else {
            return baseRefresh;
        }
    }

    /**
     * Emits when the alarm expires after max(ms until nextDateToRefreshSession, min debounce).
     * Example: a date 3000 ms away with a 5000 ms debounce gives a 5000 ms alarm.
     */
    protected SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> refreshSessionDelay()
    {
        final long duration = Math.max(
                SCRATCHDateUtils.msBetweenDates(deviceTimeDateProvider.now(), nextDateToRefreshSession.get()),
                refreshSessionMinDebounceInterval.get().toMillis()
        );

        logger.d("refreshSessionDelay: %d ms", duration);

        return alarmClock.createAlarmWithDuration(SCRATCHDuration.ofMillis(duration)).onExpired();
    }

    /**
     * Acts only when the stored NSI subscriber id has expired. The id is cleared and replaced by
     * the network's subscriber id when that is non-empty; otherwise it stays cleared.
     */
    protected void clearNsiSubscriberIdIfExpired(final AuthnzNetworkInfoProvider.NetworkInfo networkInfo) {
        if (authenticationParameters.isNsiSubscriberIdExpired()) {
            authenticationParameters.clearNSISubscriberId();
            if (StringUtils.isNotEmpty(networkInfo.getSubscriberId())) {
                authenticationParameters.setNSISubscriberId(networkInfo.getSubscriberId());
            }
        }
    }

    /**
     * Waits for the first true value from isUsingServerBootstrapConfig. If none arrives within
     * AUTHENTICATION_SERVER_BOOTSTRAP_TIME_TO_SEND_ERROR_SECONDS, the timeout error is reported as
     * an exception; otherwise a success line is logged. The subscription belongs to
     * connectorSubscriptionManager, not to the attach manager.
     */
    protected void detectServerBootstrapDelay()
    {
        isUsingServerBootstrapConfig
                .filter(isTrue())
                .first()
                .timeout(SCRATCHDuration.ofSeconds(applicationPreferences.getInt(AUTHENTICATION_SERVER_BOOTSTRAP_TIME_TO_SEND_ERROR_SECONDS)), getClass().getName())
                .subscribe(connectorSubscriptionManager, new LogGotBootstrapConfig(logger), new RecordBootstrapIsTakingTooLong(crashlyticsAdapter));
    }

    /**
     * Source of currentAuthenticationSession(). The refresh and invalidate suppliers take the
     * first success value from it, bounded by REFRESH_SESSION_TIMEOUT_MILLIS.
     */
    protected abstract SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> doCurrentSession();

    /**
     * Called by CreateSession with a null session and FIRST_TIME_AUTO_LOGIN, and by RefreshSession
     * with the session to refresh and NONE. A rejection reaches handleSessionError.
     */
    protected abstract SCRATCHPromise<AuthenticationSession> doRefreshSession(T authenticationSessionToRefresh,
                                                                              AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                              AuthnzLocation location,
                                                                              RefreshSpecificReason refreshSpecificReason);

    protected abstract SCRATCHPromise<AuthenticationSession> doInvalidateSession(T authenticationSessionToInvalidate);

    /**
     * Called after a successful create, or a refresh that returned a different session instance,
     * to publish it.
     */
    protected abstract void doUpdateCurrentSession(AuthenticationSession authenticationSession);

    protected abstract void doUpdateAuthnzLocation(AuthenticationSession authenticationSession);

    /**
     * Receives either the stored session as success or an UNKNOWN_ERROR state from
     * handleSessionError.
     */
    protected abstract void resetCurrentSessionAfterRefreshError(SCRATCHStateData<T> stringStateData);

    private void setLastLocation(AuthnzLocation authnzLocation) {
        this.lastRefreshLocation = authnzLocation;
    }

    protected AuthnzLocation getLastLocation() {
        return lastRefreshLocation;
    }

    @Override
    public SCRATCHObservable<SCRATCHDateProvider> serverTime()
    {
        return serverTimeObservable;
    }

    /**
     * Decides, once the current session, network info and location are all known, whether to call
     * doRefreshSession or simply resolve with the current session.
     */
    private static final class RefreshSession<T extends AuthenticationSession> implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final T authenticationSessionToRefresh;
        private final SCRATCHObservable<AuthenticationSession> currentAuthSessionObservable;
        private final SCRATCHObservable<NetworkInfo> networkInfoObservable;
        private final SCRATCHObservable<AuthnzLocation> platformLocationObservable;
        private final RefreshSpecificReason refreshSpecificReason;

        RefreshSession(BaseAuthenticationConnector<T> connector, T authenticationSessionToRefresh, SCRATCHObservable<AuthenticationSession> currentAuthSessionObservable, SCRATCHObservable<NetworkInfo> networkInfoObservable, SCRATCHObservable<AuthnzLocation> platformLocationObservable, RefreshSpecificReason refreshSpecificReason)
        {
            this.connector = connector;
            this.authenticationSessionToRefresh = authenticationSessionToRefresh;
            this.currentAuthSessionObservable = currentAuthSessionObservable;
            this.networkInfoObservable = networkInfoObservable;
            this.platformLocationObservable = platformLocationObservable;
            this.refreshSpecificReason = refreshSpecificReason;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SCRATCHPromise<AuthenticationSession> apply(SCRATCHObservableCombineLatest.LatestValues latestAuthSession)
        {
            final AuthenticationSession currentAuthSession = latestAuthSession.from(currentAuthSessionObservable);
            final NetworkInfo networkInfo = latestAuthSession.from(networkInfoObservable);
            final AuthnzLocation location = latestAuthSession.from(platformLocationObservable);
            connector.logger.d("RefreshSession current : %s session to Refresh: %s", getAuthenticationSessionLogString(currentAuthSession), getAuthenticationSessionLogString(authenticationSessionToRefresh));

            // Checked first, so a disconnected network rejects every refresh, even forced ones.
            // The NetworkConnectivityError then reaches handleSessionError.
            if (!networkInfo.isConnected()) {
                connector.logger.d("refresh reject: network not connected");
                return SCRATCHPromise.rejected(new NetworkConnectivityError());
            }

            boolean doRefresh = false;

            // For an info-driven refresh, nothing happens unless the location or the network info
            // differs from the last values recorded. Any difference forces the refresh even if
            // another refresh already replaced the token.
            if (refreshSpecificReason == RefreshSpecificReason.AUTHENTICATION_INFOS_UPDATED) {
                boolean locationChanged = !SCRATCHObjectUtils.nullSafeObjectEquals(connector.getLastLocation(), location);
                boolean networkInfoChanged = !SCRATCHObjectUtils.nullSafeObjectEquals(connector.lastRefreshNetworkInfo, networkInfo);

                if (!locationChanged && !networkInfoChanged) {
                    connector.logger.d("refresh skipped: authentication info unchanged");
                    return SCRATCHPromise.resolved(currentAuthSession);
                } else {
                    doRefresh = true;
                    // The NSI id is renewed only on this forced path, before the location and
                    // context are pushed below.
                    connector.clearNsiSubscriberIdIfExpired(networkInfo);
                }
            }
            // Different CTokens mean the session asked for has already been replaced, so the
            // current one is returned instead of refreshing again. Example: an automatic refresh
            // queued behind a manual one finds a new token and resolves without calling the
            // server.
            if (!currentAuthSession.getCToken().equals(authenticationSessionToRefresh.getCToken()) && !doRefresh) {
                connector.logger.d("refresh returns current session");
                return SCRATCHPromise.resolved(currentAuthSession);
            }
            // Recorded only when a refresh will really run, so the next
            // AUTHENTICATION_INFOS_UPDATED comparison uses values the server has seen.
            connector.setLastLocation(location);
            connector.lastRefreshNetworkInfo = networkInfo;

            // The location must be in the parameters and the context before doRefreshSession is
            // called.
            connector.authenticationParameters.setLocation(location);
            connector.contextProvider.updateContext(connector.authenticationParameters);

            return connector.doRefreshSession(authenticationSessionToRefresh, networkInfo, location, RefreshSpecificReason.NONE);
        }
    }

    /**
     * Turns the latest error list and the base and max debounce preferences into the next allowed
     * refresh date, growing the delay by a factor of 1.5 per consecutive 5xx emission.
     */
    private static class UpdateNextDateToRefreshSessionConsumer implements SCRATCHConsumer<SCRATCHObservableCombineTriple.TripleValue<List<SCRATCHOperationError>, Integer, Integer>>
    {
        private final AtomicInteger currentRetryCount;
        private final AtomicReference<KompatInstant> nextRefreshSessionDate;
        private final SCRATCHDateProvider deviceDateProvider;

        UpdateNextDateToRefreshSessionConsumer(AtomicInteger currentRetryCount, AtomicReference<KompatInstant> nextRefreshSessionDate, SCRATCHDateProvider deviceDateProvider)
        {
            this.currentRetryCount = currentRetryCount;
            this.nextRefreshSessionDate = nextRefreshSessionDate;
            this.deviceDateProvider = deviceDateProvider;
        }

        @Override
        public void accept(SCRATCHObservableCombineTriple.TripleValue<List<SCRATCHOperationError>, Integer, Integer> value)
        {
            final List<SCRATCHOperationError> errors = value.first();
            // Millisecond preferences are truncated to whole seconds, so 1500 ms becomes 1 s and
            // anything under 1000 ms becomes 0, which gives no backoff.
            final long baseDebounceIntervalInSeconds = TimeUnit.MILLISECONDS.toSeconds(value.second());
            final long maxDebounceIntervalInSeconds = TimeUnit.MILLISECONDS.toSeconds(value.third());

            for (SCRATCHOperationError error : errors)
            {
                // Only the first 5xx error in the list counts, and the loop returns right after
                // it.
                if (error.getCode() >= 500 && error.getCode() < 600)
                {
                    // Exponential backoff on server errors, capped at the maximum interval
                    final long computedDebounceInterval = Math.min(maxDebounceIntervalInSeconds, (long) ((double)baseDebounceIntervalInSeconds * Math.pow(1.5, currentRetryCount.getAndIncrement())));
                    final KompatInstant computedDate = SCRATCHDateUtils.addSeconds(deviceDateProvider.now(), computedDebounceInterval);
                    nextRefreshSessionDate.set(computedDate);
                    return;
                }
            }

            // An empty list or one without a 5xx code resets the backoff, so the next refresh is
            // allowed immediately.
            currentRetryCount.set(0);
            nextRefreshSessionDate.set(deviceDateProvider.now());
        }
    }

    /**
     * Invalidates only if the session passed in is still current, compared by CToken.
     */
    private static final class InvalidateSession<T extends AuthenticationSession> implements SCRATCHFunction<AuthenticationSession, SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final T authenticationSessionToInvalidate;

        InvalidateSession(BaseAuthenticationConnector<T> connector, T authenticationSessionToInvalidate)
        {
            this.connector = connector;
            this.authenticationSessionToInvalidate = authenticationSessionToInvalidate;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SCRATCHPromise<AuthenticationSession> apply(AuthenticationSession currentAuthSession)
        {
            connector.logger.d("InvalidateSession current : %s session to invalidate: %s", getAuthenticationSessionLogString(currentAuthSession), getAuthenticationSessionLogString(authenticationSessionToInvalidate));

            // Another operation has already replaced the session, so the current one is returned
            // untouched.
            if (!currentAuthSession.getCToken().equals(authenticationSessionToInvalidate.getCToken()))
            {
                return SCRATCHPromise.resolved(currentAuthSession);
            }
            else
            {
                return connector.doInvalidateSession(authenticationSessionToInvalidate);
            }
        }
    }

    private static final class RefreshSessionPromiseSupplier<T extends AuthenticationSession> implements SCRATCHSupplier<SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable;
        private final SCRATCHObservable<AuthnzLocation> platformLocationObservable;
        private final RefreshSpecificReason refreshSpecificReason;
        private final T authenticationSession;
        private final SCRATCHSubscriptionManager subscriptionManager;

        RefreshSessionPromiseSupplier(final BaseAuthenticationConnector<T> connector,
                                      final T authenticationSession,
                                      final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable,
                                      final SCRATCHObservable<AuthnzLocation> platformLocationObservable,
                                      final RefreshSpecificReason refreshSpecificReason,
                                      final SCRATCHSubscriptionManager subscriptionManager)
        {
            super();
            this.connector = connector;
            this.authenticationSession = authenticationSession;
            this.networkInfoObservable = networkInfoObservable;
            this.platformLocationObservable = platformLocationObservable;
            this.refreshSpecificReason = refreshSpecificReason;
            this.subscriptionManager = subscriptionManager;
        }

        /**
         * Waits for the first success session, bounded by REFRESH_SESSION_TIMEOUT_MILLIS, combined
         * with network info and location. It runs RefreshSession, finalizes on success and routes
         * every failure from these steps to handleSessionError.
         */
        @Override
        public SCRATCHPromise<AuthenticationSession> get()
        {
            connector.logger.d("RefreshSessionPromiseSupplier %s", getAuthenticationSessionLogString(authenticationSession));

            final int timeout = connector.applicationPreferences.getInt(REFRESH_SESSION_TIMEOUT_MILLIS);
            // The timeout applies only to getting a success session. A session stream that stays
            // in error or never emits for this long produces a SCRATCHTimeoutError.
            final SCRATCHObservable<AuthenticationSession> authSessionWithTimeout = connector.currentAuthenticationSession()
                    .filter(SCRATCHFilters.isSuccess())
                    .map(SCRATCHMappers.getData())
                    .timeout(SCRATCHDuration.ofMillis(timeout), RefreshSessionPromiseSupplier.class.getName());

            final Logger logger = connector.logger;
            final CrashlyticsAdapter crashlyticsAdapter = connector.crashlyticsAdapter;
            return SCRATCHObservableCombineLatest.builder()
                    .append(authSessionWithTimeout)
                    .append(networkInfoObservable)
                    .append(platformLocationObservable)
                    .buildEx()
                    .convert(SCRATCHPromise.fromFirst(subscriptionManager))
                    .onSuccessReturn(new RefreshSession<>(connector, authenticationSession, authSessionWithTimeout, networkInfoObservable, platformLocationObservable, refreshSpecificReason))
                    .thenReturn(session -> {
                        logger.d("RefreshSession success");
                        return SCRATCHPromise.resolved(session);
                    }, error -> {
                        logger.d("RefreshSession error %s", error);
                        // A local timeout is reported as an exception and rewritten to
                        // LocalTimeoutError, which handleSessionError answers with the short
                        // two-second retry.
                        if (error instanceof SCRATCHTimeoutError)
                        {
                            crashlyticsAdapter.recordException(new RuntimeException("RefreshSessionPromiseSupplier timed out"), true);
                            return SCRATCHPromise.rejected((SCRATCHOperationError) new LocalTimeoutError());
                        }
                        return  SCRATCHPromise.rejected(error);
                    })
                    .onSuccess(new FinalizeRefreshSession<T, AuthenticationSession>(authenticationSession, connector))
                    .thenReturn(session -> {
                        logger.d("RefreshSession postSuccess success");
                        return SCRATCHPromise.resolved(session);
                    }, error -> {
                        logger.d("RefreshSession postSuccess error");
                        return  SCRATCHPromise.rejected(error);
                    })
                    .onError(new HandleSessionError<>(connector));
        }
    }

    private static final class CreateSessionPromiseSupplier<T extends AuthenticationSession> implements SCRATCHSupplier<SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final SCRATCHObservable<NetworkInfo> networkInfoObservable;
        private final SCRATCHObservable<AuthnzLocation> platformLocationObservable;
        private final SCRATCHSubscriptionManager subscriptionManager;

        CreateSessionPromiseSupplier(final BaseAuthenticationConnector<T> connector,
                                     final SCRATCHObservable<NetworkInfo> networkInfoObservable,
                                     final SCRATCHObservable<AuthnzLocation> platformLocationObservable,
                                     final SCRATCHSubscriptionManager subscriptionManager)
        {
            super();
            this.connector = connector;
            this.networkInfoObservable = networkInfoObservable;
            this.platformLocationObservable = platformLocationObservable;
            this.subscriptionManager = subscriptionManager;
        }

        /**
         * Waits for the first network info and location, creates the session, then finalizes or
         * handles the error. Monitoring is enabled afterwards whatever the outcome. There is no
         * timeout and no connectivity check here.
         */
        @Override
        public SCRATCHPromise<AuthenticationSession> get()
        {
            connector.logger.d("CreateSessionPromiseSupplier");

            return SCRATCHObservableCombineLatest.builder()
                    .append(networkInfoObservable)
                    .append(platformLocationObservable)
                    .buildEx()
                    .convert(SCRATCHPromise.fromFirst(subscriptionManager))
                    .onSuccessReturn(new CreateSession<>(connector, networkInfoObservable, platformLocationObservable))
                    .onSuccess(new FinalizeCreateSession<>(connector))
                    .onError(new HandleSessionError<>(connector))
                    .onSettled(new StartMonitoringAuthenticationInfos<>(connector));
        }
    }

    /**
     * Records the network info and location before calling the subclass, so the monitoring started
     * after creation compares later changes against them.
     */
    private static final class CreateSession<T extends AuthenticationSession> implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final SCRATCHObservable<NetworkInfo> networkInfoObservable;
        private final SCRATCHObservable<AuthnzLocation> platformLocationObservable;

        CreateSession(final BaseAuthenticationConnector<T> connector,
                      final SCRATCHObservable<NetworkInfo> networkInfoObservable,
                      final SCRATCHObservable<AuthnzLocation> platformLocationObservable) {
            super();
            this.connector = connector;
            this.networkInfoObservable = networkInfoObservable;
            this.platformLocationObservable = platformLocationObservable;
        }

        @Override
        public SCRATCHPromise<AuthenticationSession> apply(SCRATCHObservableCombineLatest.LatestValues latestAuthSession)
        {
            final NetworkInfo networkInfo = latestAuthSession.from(networkInfoObservable);
            final AuthnzLocation location = latestAuthSession.from(platformLocationObservable);
            connector.setLastLocation(location);
            connector.lastRefreshNetworkInfo = networkInfo;

            // A null session tells the subclass that no session exists yet.
            return connector.doRefreshSession(null, networkInfo, location, RefreshSpecificReason.FIRST_TIME_AUTO_LOGIN);
        }
    }

    /**
     * Refreshes the current session when it is a success with data. An error state or a null
     * session creates a new one instead.
     */
    private static class RefreshSessionFromCurrentSession extends SCRATCHConsumerWithWeakParent<SCRATCHStateData<AuthenticationSession>, BaseAuthenticationConnector<?>>
    {
        private final RefreshSpecificReason refreshReason;

        public RefreshSessionFromCurrentSession(BaseAuthenticationConnector<?> parent, RefreshSpecificReason refreshReason)
        {
            super(parent);
            this.refreshReason = refreshReason;
        }

        @Override
        public void accept(SCRATCHStateData<AuthenticationSession> currentAuthSession, BaseAuthenticationConnector<?> connector)
        {
            if (currentAuthSession.isSuccess() && currentAuthSession.getData() != null)
            {
                connector.refreshSession(currentAuthSession.getData(), refreshReason);
            }
            else
            {
                connector.createSession(refreshReason);
            }
        }
    }

    /**
     * Timer callback scheduled by startRefreshTask. It refreshes from whatever session is current
     * when it fires, not from the session that scheduled it.
     */
    private static class AutomaticRefreshSessionFromCurrentSession extends SCRATCHTimerCallbackWithWeakParent<BaseAuthenticationConnector<?>>
    {
        public AutomaticRefreshSessionFromCurrentSession(BaseAuthenticationConnector<?> parent)
        {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(BaseAuthenticationConnector<?> connector)
        {
            connector.refreshSessionFromCurrentSession(RefreshSpecificReason.AUTOMATIC_REFRESH_TASK);
        }
    }

    /**
     * Bridges promise rejections to handleSessionError through a weak parent.
     */
    private static class HandleSessionError<T extends AuthenticationSession> extends SCRATCHConsumerWithWeakParent<SCRATCHOperationError, BaseAuthenticationConnector<T>> {

        HandleSessionError(BaseAuthenticationConnector<T> parent) {
            super(parent);
        }

        @Override
        protected void accept(SCRATCHOperationError operationError, BaseAuthenticationConnector<T> connector) {
            connector.handleSessionError(operationError);
        }
    }

    /**
     * Publishes a refreshed session only when it is a different instance from the one that was
     * asked for, then always schedules the next refresh from the result.
     */
    private static class FinalizeRefreshSession<T extends AuthenticationSession, U extends AuthenticationSession> extends SCRATCHConsumerWithWeakParent<U, BaseAuthenticationConnector<T>> {

        private final U currentSession;

        public FinalizeRefreshSession(U currentSession, BaseAuthenticationConnector<T> parent) {
            super(parent);
            this.currentSession = currentSession;
        }

        @Override
        protected void accept(U authenticationSession, BaseAuthenticationConnector<T> connector) {
            connector.logger.d("FinalizeRefreshSession %s", getAuthenticationSessionLogString(authenticationSession));
            if (currentSession != authenticationSession) {
                // A credential warning closes the session, but the new session is still published
                // by the lines after it.
                if (containsAnyCredentialWarning(((AuthenticationSession) authenticationSession).getWarnings())) {
                    connector.closeSession();
                }

                // Clearing the errors resets the backoff, so the retry count goes to 0 and
                // nextDateToRefreshSession to now.
                connector.updateRefreshErrors(Collections.<SCRATCHOperationError>emptyList());
                connector.doUpdateCurrentSession(authenticationSession);
                connector.doUpdateAuthnzLocation(authenticationSession);
            }
            connector.startRefreshTask(SCRATCHOptional.ofNullable(authenticationSession));
        }
    }

    /**
     * Unlike FinalizeRefreshSession, it always publishes the result and does not clear the
     * recorded refresh errors.
     */
    private static class FinalizeCreateSession<T extends AuthenticationSession, U extends AuthenticationSession> extends SCRATCHConsumerWithWeakParent<U, BaseAuthenticationConnector<T>> {

        public FinalizeCreateSession(BaseAuthenticationConnector<T> parent) {
            super(parent);
        }

        @Override
        protected void accept(U authenticationSession, BaseAuthenticationConnector<T> connector) {
            if (containsAnyCredentialWarning(((AuthenticationSession) authenticationSession).getWarnings())) {
                connector.closeSession();
            }
            connector.doUpdateCurrentSession(authenticationSession);
            connector.doUpdateAuthnzLocation(authenticationSession);
            connector.startRefreshTask(SCRATCHOptional.ofNullable(authenticationSession));
        }
    }

    /**
     * Holds the connector weakly, so a pending promise does not keep it alive; if it has been
     * collected, run does nothing.
     */
    private static class StartMonitoringAuthenticationInfos<T extends AuthenticationSession> implements SCRATCHAction {
        private final SCRATCHWeakReference<BaseAuthenticationConnector<T>> weakParent;

        StartMonitoringAuthenticationInfos(final BaseAuthenticationConnector<T> parent)
        {
            super();
            this.weakParent = new SCRATCHWeakReference<>(parent);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            final BaseAuthenticationConnector<T> connector = weakParent.get();
            if (connector != null) {
                connector.startMonitoringAuthenticationInfos();
            }
        }
    }

    /**
     * Timeout handler for detectServerBootstrapDelay. The error itself is discarded and a fixed
     * message is recorded instead.
     */
    private static class RecordBootstrapIsTakingTooLong implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final CrashlyticsAdapter crashlyticsAdapter;

        public RecordBootstrapIsTakingTooLong(CrashlyticsAdapter crashlyticsAdapter)
        {
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public void accept(SCRATCHOperationError event)
        {
            crashlyticsAdapter.recordException(new RuntimeException("Getting server bootstrap is taking too long"), false);
        }
    }

    private static class LogGotBootstrapConfig implements SCRATCHConsumer<Boolean>
    {
        private final Logger logger;

        public LogGotBootstrapConfig(Logger logger)
        {
            this.logger = logger;
        }

        @Override
        public void accept(Boolean event)
        {
            logger.d("Got bootstrap config from server");
        }
    }

    /**
     * Stateful mapper shared by the one serverTimeObservable chain. It starts from a provider with
     * zero delta and swaps providers only on a large enough change.
     */
    private static class ServerTimeDeltaMapper implements SCRATCHFunction<Long, SCRATCHDateProvider>
    {
        private SCRATCHDateProvider serverTimeDateProvider = new ServerTimeDateProvider(0L);
        private final SCRATCHDuration minDelta;

        public ServerTimeDeltaMapper(int minDeltaMillis)
        {
            this.minDelta = SCRATCHDuration.ofMillis(minDeltaMillis);
        }

        @Override
        public SCRATCHDateProvider apply(Long milliDifferenceWithServerTime)
        {
            final ServerTimeDateProvider otherServerTimeDateProvider = new ServerTimeDateProvider(milliDifferenceWithServerTime);
            // Both now() calls read System.currentTimeMillis almost together, so this is roughly
            // the new delta minus the current one. Example with a 2000 ms minimum: going from 0 to
            // 1500 keeps the old provider, while going from 0 to 2500 replaces it.
            final long deltaWithLastServerTime = otherServerTimeDateProvider.now().toEpochMilliseconds() - serverTimeDateProvider.now().toEpochMilliseconds();
            if (Math.abs(deltaWithLastServerTime) >= minDelta.toMillis())
            {
                serverTimeDateProvider = otherServerTimeDateProvider;
            }

            // Returning the same instance lets distinctUntilChanged drop the emission, since
            // ServerTimeDateProvider keeps Object's equality.
            return serverTimeDateProvider;
        }
    }

    private static final class UpdateRefreshSessionMinDebounceInterval implements SCRATCHConsumer<Integer>
    {
        private final AtomicReference<SCRATCHDuration> refreshSessionMinDebounceInterval;

        UpdateRefreshSessionMinDebounceInterval(AtomicReference<SCRATCHDuration> refreshSessionMinDebounceInterval)
        {
            this.refreshSessionMinDebounceInterval = refreshSessionMinDebounceInterval;
        }

        @Override
        public void accept(Integer value)
        {
            // Later reads by getForegroundRefreshDuration and refreshSessionDelay use the new
            // value; delays already scheduled are not recomputed.
            refreshSessionMinDebounceInterval.set(SCRATCHDuration.ofMillis(value));
        }
    }

    /**
     * Produced only when RefreshSessionPromiseSupplier rewrites a timeout waiting for the current
     * session.
     */
    public static final class LocalTimeoutError extends AuthenticationSessionError {
        public LocalTimeoutError() {
            super("LocalTimeout");
        }
    }

    /**
     * Produced by RefreshSession when the network is not connected. With no reusable session,
     * handleSessionError leaves the current session unchanged.
     */
    public static final class NetworkConnectivityError extends AuthenticationSessionError {
        public NetworkConnectivityError() {
            super("NetworkConnectivity");
        }
    }

    /**
     * Server time is the device wall clock plus the stored offset; example: an offset of -3000 is
     * three seconds behind the device.
     */
    private static final class ServerTimeDateProvider implements SCRATCHDateProvider
    {
        private final long milliDifferenceWithServerTime;

        ServerTimeDateProvider(long milliDifferenceWithServerTime)
        {
            this.milliDifferenceWithServerTime = milliDifferenceWithServerTime;
        }

        @Override
        public KompatInstant now()
        {
            return KompatInstant.Companion.fromEpochMilliseconds(System.currentTimeMillis() + milliDifferenceWithServerTime);
        }
    }

    /**
     * Receives the connector as the second argument because doAttach subscribes with this as the
     * parent.
     */
    private final class InitializeServerTimeDateProvider implements SCRATCHConsumer2<SCRATCHDateProvider, BaseAuthenticationConnector<T>>
    {
        @Override
        public void accept(SCRATCHDateProvider dateProvider, BaseAuthenticationConnector<T> connector)
        {
            connector.serverTimeDateProvider = dateProvider;

        }
    }

    /**
     * Protected so subclasses that override subscribeToAuthenticationInfos can reuse it. It
     * refreshes only while monitoring is on and the latest network info is connected.
     */
    protected static final class RefreshSessionWithUpdatedAuthenticationInfos implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, BaseAuthenticationConnector<?>>
    {
        private final SCRATCHObservable<Boolean> shouldMonitorAuthenticationInfos;
        private final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable;

        public RefreshSessionWithUpdatedAuthenticationInfos(SCRATCHObservable<Boolean> shouldMonitorAuthenticationInfo, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoObservable)
        {
            this.shouldMonitorAuthenticationInfos = shouldMonitorAuthenticationInfo;
            this.networkInfoObservable = networkInfoObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, BaseAuthenticationConnector<?> connector)
        {
            final boolean shouldMonitorAuthenticationInfos = latestValues.from(this.shouldMonitorAuthenticationInfos);
            connector.logger.d("RefreshSessionWithUpdatedAuthenticationInfos monitoring: %s", shouldMonitorAuthenticationInfos);
            if (!shouldMonitorAuthenticationInfos) {
                return;
            }
            boolean networkInfo = latestValues.from(this.networkInfoObservable).isConnected();
            if (!networkInfo) {
                connector.logger.d("RefreshSessionWithUpdatedAuthenticationInfos skip (not connected)");
                return;
            }
            // Uses AUTHENTICATION_INFOS_UPDATED so RefreshSession refreshes only if the location
            // or network info really changed.
            connector.refreshSessionFromCurrentSession(RefreshSpecificReason.AUTHENTICATION_INFOS_UPDATED);
        }
    }

    private static final class InvalidateSessionPromiseSupplier<T extends AuthenticationSession> implements SCRATCHSupplier<SCRATCHPromise<AuthenticationSession>>
    {
        private final BaseAuthenticationConnector<T> connector;
        private final T authenticationSession;
        private final SCRATCHSubscriptionManager subscriptionManager;

        InvalidateSessionPromiseSupplier(BaseAuthenticationConnector<T> connector, T authenticationSession, SCRATCHSubscriptionManager subscriptionManager)
        {
            super();
            this.connector = connector;
            this.authenticationSession = authenticationSession;
            this.subscriptionManager = subscriptionManager;
        }

        /**
         * Uses the same timeout preference as refresh to get the first success session, then
         * invalidates only if it is still the one passed in. No error handler is attached here, so
         * failures reach only the caller's promise.
         */
        @Override
        public SCRATCHPromise<AuthenticationSession> get()
        {
            int timeout = connector.applicationPreferences.getInt(REFRESH_SESSION_TIMEOUT_MILLIS);
            return connector.currentAuthenticationSession()
                    .compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofMillis(timeout), InvalidateSessionPromiseSupplier.class.getName()))
                    .convert(SCRATCHPromise.fromFirst(subscriptionManager))
                    .onSuccessReturn(new InvalidateSession<>(connector, authenticationSession));
        }
    }
}
