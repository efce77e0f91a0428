/*
 * Supplies the HTTP headers for web-service requests: an Accept header for JSON and a device UDID
 * header. Headers are only sent once device enrollment has a UDID. fetchHeaders takes the first
 * enrollment value. If that value has a UDID, the callback gets its headers at once; otherwise the
 * callback joins a pending list guarded by the instance lock. The constructor's subscription to
 * changing UDID values flushes that list with headers. A 30-second timer, started with the first
 * pending callback, fails the whole list with a timeout error if no UDID comes. The active TV
 * account info, set from outside, drives the URL part, the warnings and the feature checks.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.credential.AuthenticatedHttpHeaderProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.FetchHeaderTimeoutError;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Provides HTTP headers for all FonseWS requests.
 *
 * this class will use a DeviceEnrollment service, to provide the DeviceUdid
 * to FonseWS
 *
 */
public class FonseHttpHeaderProvider implements AuthenticatedHttpHeaderProvider {

    /**
     * 30 seconds, i.e. 30000 ms, that pending callbacks wait for a UDID before they receive a
     * FetchHeaderTimeoutError.
     */
    private static final long FETCH_HEADERS_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    private final Logger logger = LoggerFactory.withName(this.getClass()).build();
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    /**
     * Callbacks waiting for a UDID, read and written under synchronized(this). When flushed it is
     * replaced by a new list rather than cleared, so the old list can be iterated after the lock
     * is released.
     */
    private List<SCRATCHHttpHeaderProvider.HeadersReadyCallback> headerReadyCallbackList = new ArrayList<>();
    private AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo;
    /**
     * Set when the first callback is queued on an empty list and reset to null when the list is
     * flushed or the timeout fires.
     */
    private SCRATCHTimer fetchHeaderTimeoutTimer;


    public FonseHttpHeaderProvider(SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment,
                                   SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        this.sessionConfiguration = sessionConfiguration;

        // Mapping to the UDID and dropping repeated values means pending callbacks are flushed
        // only when the UDID value changes, not on every enrollment emission.
        successfulDeviceEnrollment
                .map(new DeviceEnrollmentToDeviceUdidMapper())
                .distinctUntilChanged()
                .subscribe(subscriptionManager, this, new DeviceUdidConsumer());
    }

    /**
     * Swaps out the list and cancels the timer under the lock, then calls the callbacks after the
     * lock is released. The timer is cancelled even when the list is empty, and every waiting
     * callback receives the same headers map instance.
     */
    void notifyPendingHeaderReadyCallbacks(String udid) {

        final List<SCRATCHHttpHeaderProvider.HeadersReadyCallback> headerReadyCallbackList;
        synchronized (this) {
            headerReadyCallbackList = this.headerReadyCallbackList;
            this.headerReadyCallbackList = new ArrayList<>();
            SCRATCHCancelableUtil.safeCancel(fetchHeaderTimeoutTimer);
            fetchHeaderTimeoutTimer = null;
        }
        if (!headerReadyCallbackList.isEmpty()) {
            logger.i("Providing headers waiting on updated authentication session (%d waiting)", headerReadyCallbackList.size());

            final Map<String, String> headers = getBaseHeaders(udid);
            for (SCRATCHHttpHeaderProvider.HeadersReadyCallback callback : headerReadyCallbackList) {
                callback.onHeadersReceived(headers);
            }
        }
    }

    @Override
    public String getAuthenticatedUrlPart() {
        // Reads the field once into a local, so the null check and the lookup use the same
        // reference even if setActiveTvAccountInfo replaces it in between.
        AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = this.activeTvAccountInfo;
        if (activeTvAccountInfo != null && activeTvAccountInfo.getActiveTvAccount() != null) {
            return activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount().getTvAccountId();
        }
        // Returned when no account info has been set or it has no active TV account.
        return "UNKNOWN";
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = this.activeTvAccountInfo;
        return activeTvAccountInfo != null && activeTvAccountInfo.getActiveTvAccount() != null ? activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount().getWarnings() : Collections.<AuthenticationWarningCode>emptyList();
    }

    @Override
    public SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature) {
        // The mapper captures the account info present at call time, so a later
        // setActiveTvAccountInfo does not change an observable that was already returned.
        return sessionConfiguration.map(new SessionConfigurationBooleanMapper(feature, activeTvAccountInfo));
    }

    @Override
    public void fetchHeaders(String resourcePath, Map<String, Object> tokenValue, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        // first() takes a single enrollment value for this request. Each call adds its own
        // subscription to the shared manager, with the callback carried by the consumer.
        successfulDeviceEnrollment.first().subscribe(subscriptionManager, this, new DeviceEnrollmentConsumer(callback));
    }

    /**
     * This will generate the complete headers once we have the device enrollment instance.
     *
     * @param deviceEnrollment the device enrollment instance
     * @param callback the callback to call when ready
     */
    private void onDeviceEnrollmentReceived(DeviceEnrollment deviceEnrollment, final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        // The headers are built under the lock, but the callback runs after the lock is released.
        Map<String, String> headers = null;
        synchronized (this) {
            if (deviceEnrollment.udid() != null) {
                headers = getBaseHeaders(deviceEnrollment.udid());
            } else {
                // No UDID yet: the callback waits for the UDID subscription or the timeout,
                // whichever comes first.
                addToListOfCallbackToNotify(callback);
            }
        }
        if (headers != null) {
            callback.onHeadersReceived(headers);
        }
    }

    /**
     * Adds callback to the waiting list to be notified once the session is available.
     * Also takes care of creating a timeout timer to make sure the callback list is always empty.
     */
    private void addToListOfCallbackToNotify(SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        synchronized (this) {
            // A timer is created only when the list goes from empty to non-empty, so one timer
            // covers a whole batch. For example, callbacks queued at 0 s and at 20 s both time out
            // at 30 s.
            if (headerReadyCallbackList.isEmpty()) {
                createFetchHeaderTimeoutTimer();
            }
            headerReadyCallbackList.add(callback);
        }
    }

    private void createFetchHeaderTimeoutTimer() {
        logger.i("Waiting on updated authentication session to provide headers");
        // Only reached from addToListOfCallbackToNotify, so the field is assigned while the
        // instance lock is held.
        fetchHeaderTimeoutTimer = EnvironmentFactory.currentEnvironment.provideTimerFactory().createNew();
        fetchHeaderTimeoutTimer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                notifyFetchHeadersTimeout();
            }
        }, FETCH_HEADERS_TIMEOUT_MS);
    }

    /**
     * Takes the pending list under the lock, then reports errors to the callbacks outside it. Each
     * callback receives the same one-element error list.
     */
    private void notifyFetchHeadersTimeout() {
        final List<SCRATCHHttpHeaderProvider.HeadersReadyCallback> callbacksToNotify;
        synchronized (this) {
            logger.e("Timeout waiting for updated authentication session before providing headers (%d waiting)", headerReadyCallbackList.size());
            fetchHeaderTimeoutTimer = null;
            callbacksToNotify = headerReadyCallbackList;
            headerReadyCallbackList = new ArrayList<>();
        }
        List<SCRATCHOperationError> errors = TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new FetchHeaderTimeoutError()});
        for (SCRATCHHttpHeaderProvider.HeadersReadyCallback headersReadyCallback : callbacksToNotify) {
            headersReadyCallback.onFetchHeadersError(errors);
        }
    }

    /**
     * This will build all base headers,
     *
     * @param udid the device UDID sent to FonseWS
     * @return Returns the base headers for a WSClient situation.
     */
    private Map<String, String> getBaseHeaders(String udid) {
        // A new map is built on each call, holding exactly these two entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("X-Bell-UDID", udid);
        return headers;
    }

    @Override
    public boolean processHttpError(String method,
                                    int httpError,
                                    String url,
                                    Map<String, String> headers) {
        // Returns false for every method, status code and URL.
        return false;
    }

    @Override
    public void setActiveTvAccountInfo(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo) {
        this.activeTvAccountInfo = activeTvAccountInfo;
    }

    /**
     * Yields true when no account info was set at creation; otherwise it yields the session
     * configuration's flag for the feature. So with null info, a feature disabled in the
     * configuration is still reported as available.
     */
    private static class SessionConfigurationBooleanMapper implements SCRATCHFunction<SessionConfiguration, Boolean> {
        private final Feature feature;
        private final AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo;

        public SessionConfigurationBooleanMapper(Feature feature, AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo) {
            this.feature = feature;
            this.activeTvAccountInfo = activeTvAccountInfo;
        }

        @Override
        public Boolean apply(SessionConfiguration sessionConfiguration) {
            return activeTvAccountInfo == null || sessionConfiguration.isFeatureEnabled(feature);
        }
    }

    /**
     * The static nested consumers hold no outer reference; the provider reaches them as the second
     * argument, because subscribe is given this.
     */
    private static class DeviceUdidConsumer implements SCRATCHConsumer2<String, FonseHttpHeaderProvider> {
        @Override
        public void accept(String udid, FonseHttpHeaderProvider headerProvider) {
            headerProvider.notifyPendingHeaderReadyCallbacks(udid);
        }
    }

    private static class DeviceEnrollmentToDeviceUdidMapper implements SCRATCHFunction<DeviceEnrollment, String> {
        @Override
        public String apply(DeviceEnrollment deviceEnrollment) {
            return deviceEnrollment.udid();
        }
    }

    private static class DeviceEnrollmentConsumer implements SCRATCHConsumer2<DeviceEnrollment, FonseHttpHeaderProvider> {
        private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;

        public DeviceEnrollmentConsumer(SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(DeviceEnrollment deviceEnrollment, FonseHttpHeaderProvider headerProvider) {
            headerProvider.onDeviceEnrollmentReceived(deviceEnrollment, callback);
        }
    }
}
