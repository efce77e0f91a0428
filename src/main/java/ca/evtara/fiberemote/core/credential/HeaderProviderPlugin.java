package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;
import java.util.Map;

/**
 * A strategy used by NScreenHttpHeaderProvider. The first plugin, in registration order, whose
 * isSupported returns true handles a URL.
 */
public interface HeaderProviderPlugin {

    boolean isSupported(String urlString);

    /**
     * A blank or null value makes NScreenHttpHeaderProvider fall through to the next plugin.
     */
    String getAuthenticatedUrlPart();

    List<AuthenticationWarningCode> getWarnings();

    SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature);

    /**
     * Indicates if the HeaderProviderPlugin can resolve an HTTP Error after the failure of a request.
     *
     * @return true if the error was resolved
     */
    boolean shouldResendAfterProcessHttpError(String url, int statusCode, String response, Map<String, String> extraData);

    void fetchHeaders(String method, Map<String, Object> extraData, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback);
}
