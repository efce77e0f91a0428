/*
 * Supplies headers for public API calls without a delegate provider. Every request gets a JSON
 * Accept header, plus an API key, a version and the device UDID when each is present. fetchHeaders
 * takes the first enrollment the observable emits and builds the headers from it, so a request
 * waits until an enrollment is available. Whether a URL is handled depends on an optional path
 * fragment. The other interface methods give fixed answers: no warnings, every feature available,
 * and no resend after errors.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicApiHeaderProviderPlugin implements HeaderProviderPlugin
{
    private final String apiKey;
    private final String version;
    private final CoreBoolean shouldIncludeVersionInHttpHeaders;
    /**
     * When the constructor receives null, it uses an immediately available enrollment with an
     * empty UDID instead. This way requests don't wait for an enrollment.
     */
    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    /**
     * May be null. The null case changes both isSupported and getAuthenticatedUrlPart.
     */
    private final MutableString supportedPath;

    public PublicApiHeaderProviderPlugin(String apiKey, String version, CoreBoolean shouldIncludeVersionInHttpHeaders,
                                         SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment,
                                         MutableString supportedPath)
    {
        this.apiKey = apiKey;
        this.version = version;
        this.shouldIncludeVersionInHttpHeaders = shouldIncludeVersionInHttpHeaders;
        this.supportedPath = supportedPath;

        if (successfulDeviceEnrollment == null)
        {
            this.successfulDeviceEnrollment = SCRATCHObservables.just(DeviceEnrollmentImpl.builder().udid("").build());
        } else
        {
            this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        }
    }

    @Override
    public boolean isSupported(String url)
    {
        // Every URL is accepted when there is no path holder, when its value is null or empty, or
        // when the URL itself is null or empty. Otherwise the URL must contain the path:
        // "/public/" matches ".../v1/public/items".
        return supportedPath == null || (SCRATCHStringUtils.isNullOrEmpty(supportedPath.getValue()) || SCRATCHStringUtils.isNullOrEmpty(url) || url.contains(supportedPath.getValue()));
    }

    @Override
    public void fetchHeaders(String forUrl, Map<String, Object> parameters, final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback)
    {
        // first() limits the response to one enrollment per request. The callback receives this
        // plugin as its parent so it can build the headers.
        successfulDeviceEnrollment.first().subscribe(new DeviceEnrollmentCallback(this, callback));
    }

    protected Map<String, String> createPublicHeaders(DeviceEnrollment deviceEnrollment)
    {
        Map<String, String> publicHeaders = new HashMap<String, String>();
        publicHeaders.put("Accept", "application/json");
        if (StringUtils.isNotBlank(apiKey))
        {
            publicHeaders.put("X-Bell-API-Key", apiKey);
        }
        // The version header needs both the flag, read at call time, and a non-blank version.
        if (shouldIncludeVersionInHttpHeaders.getValue() && StringUtils.isNotBlank(version))
        {
            publicHeaders.put("X-Bell-Version", version);
        }
        // The UDID header is skipped when there is no enrollment or its UDID is blank.
        if (deviceEnrollment != null && StringUtils.isNotBlank(deviceEnrollment.udid()))
        {
            publicHeaders.put("X-Bell-UDID", deviceEnrollment.udid());
        }
        return publicHeaders;
    }

    @Override
    public String getAuthenticatedUrlPart()
    {
        // Throws only when no path holder was given. With a path holder, the result is always
        // null.
        if (supportedPath == null)
        {
            throw new RuntimeException("There is no AuthenticatedUrlPart for " + getClass().getCanonicalName());
        }
        return null;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings()
    {
        return Collections.emptyList();
    }

    @Override
    public SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature)
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public boolean shouldResendAfterProcessHttpError(String forUrl, int statusCode, String bodyAsText, Map<String, String> headers)
    {
        return false;
    }

    /**
     * Turns the one enrollment received into headers and hands them to the request's callback.
     */
    private static class DeviceEnrollmentCallback extends SCRATCHObservable.CallbackWithWeakParent<DeviceEnrollment, PublicApiHeaderProviderPlugin>
    {
        private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;

        public DeviceEnrollmentCallback(PublicApiHeaderProviderPlugin parent,
                                        final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback)
        {
            super(parent);
            this.callback = callback;
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, DeviceEnrollment data, PublicApiHeaderProviderPlugin parent)
        {
            callback.onHeadersReceived(parent.createPublicHeaders(data));
        }
    }
}
