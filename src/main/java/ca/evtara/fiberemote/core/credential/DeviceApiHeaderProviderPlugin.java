/*
 * Builds device API headers from the first device-enrollment state the observable delivers. It
 * always sends the API key, adds the UDID and its signature when enrollment data exists, and adds
 * the version when enabled and not blank. fetchHeaders subscribes a one-shot callback object that
 * captures the request's header callback and fills the map when the enrollment arrives. The plugin
 * accepts every URL, never asks for a resend, reports no warnings, reports every feature as
 * available and has no authenticated URL part.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceApiHeaderProviderPlugin implements HeaderProviderPlugin {

    private final String apiKey;
    private final String version;
    private final CoreBoolean shouldIncludeVersionInHttpHeaders;
    /**
     * Enrollment arrives wrapped in SCRATCHStateData, and only the first emission is used for each
     * fetch.
     */
    private final SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable;

    public DeviceApiHeaderProviderPlugin(final String apiKey,
                                         final String version,
                                         final CoreBoolean shouldIncludeVersionInHttpHeaders,
                                         final SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable) {
        this.apiKey = apiKey;
        this.version = version;
        this.shouldIncludeVersionInHttpHeaders = shouldIncludeVersionInHttpHeaders;
        this.deviceEnrollmentObservable = deviceEnrollmentObservable;
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public void fetchHeaders(String method, Map<String, Object> p1, final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        // Each call creates a fresh callback that sees only the first emission, so the headers
        // reflect the enrollment state at that moment. If the observable never emits, the header
        // callback is never invoked. The method and p1 arguments are not used.
        deviceEnrollmentObservable.first().subscribe(new CallbackHeadersOnDeviceEnrollmentReceived(apiKey, shouldIncludeVersionInHttpHeaders, version, callback));
    }

    /**
     * Does not process HTTP error
     */
    @Override
    public boolean shouldResendAfterProcessHttpError(String url, int statusCode, String response, Map<String, String> extraData) {
        // Returning false tells the caller not to resend a request that failed through this
        // plugin.
        return false;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        return Collections.emptyList();
    }

    @Override
    public SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature) {
        // NScreenHttpHeaderProvider checks whether any plugin emits true. When this plugin is
        // among those it combines, this constant true makes every feature report as available
        // there.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public String getAuthenticatedUrlPart() {
        return null;
    }

    @Override
    public boolean isSupported(String url) {
        // Matches any URL, including the empty string that NScreenHttpHeaderProvider probes in its
        // constructor, so this plugin can serve as the fallback. Lookup stops at the first match,
        // so if this plugin is placed before other plugins it shadows them.
        return true;
    }

    /**
     * Carries the values needed to build one header map. One instance is created per fetch and is
     * bound to that fetch's header callback.
     */
    private static class CallbackHeadersOnDeviceEnrollmentReceived implements SCRATCHObservableCallback<SCRATCHStateData<DeviceEnrollment>> {
        private final String apiKey;
        private final CoreBoolean shouldIncludeVersionInHttpHeaders;
        private final String version;
        private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;

        public CallbackHeadersOnDeviceEnrollmentReceived(String apiKey,
                                                         CoreBoolean shouldIncludeVersionInHttpHeaders,
                                                         String version,
                                                         SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
            this.apiKey = apiKey;
            this.shouldIncludeVersionInHttpHeaders = shouldIncludeVersionInHttpHeaders;
            this.version = version;
            this.callback = callback;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<DeviceEnrollment> deviceEnrollment) {
            final Map<String, String> result = new HashMap<String, String>();
            result.put("X-Bell-API-Key", apiKey);
            // getData may be null when the state carries no enrollment. In that case only the API
            // key, and possibly the version, are sent, without the UDID headers.
            DeviceEnrollment data = deviceEnrollment.getData();
            if (data != null) {
                result.put("X-Bell-UDID", data.udid());
                result.put("X-Bell-UDID-Signature", data.signature());
            }
            // The version is added only if the flag is set when the enrollment arrives and the
            // version string is not blank.
            if (shouldIncludeVersionInHttpHeaders.getValue() && StringUtils.isNotBlank(version)) {
                result.put("X-Bell-Version", version);
            }
            callback.onHeadersReceived(result);
        }
    }
}
