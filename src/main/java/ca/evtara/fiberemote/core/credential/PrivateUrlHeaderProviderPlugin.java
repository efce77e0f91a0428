/*
 * Decides which URLs get private-service headers and builds those headers by wrapping a delegate
 * HttpHeaderProvider. isSupported matches a URL against a comma-separated list of prefixes.
 * fetchHeaders combines the device enrollment state, the player agent and the
 * download-and-go-native feature flag, handles the result on the network queue, and then asks the
 * delegate for its headers. The nested callbacks carry the request context forward. Once
 * enrollment is settled, the delegate's headers are copied and extended with a UDID signature and
 * a player agent when the URL qualifies, and any errors go straight to the caller. Error handling,
 * the authenticated URL part, warnings and feature checks are all forwarded to the delegate.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateUrlHeaderProviderPlugin implements HeaderProviderPlugin
{
    /**
     * Comma-separated URL prefixes. The value is read on every isSupported call, so a change to it
     * applies to later calls.
     */
    private final CoreString previousAuthenticatedUrlParts;
    protected final HttpHeaderProvider delegate;
    private final SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<String> playerAgent;
    private final SCRATCHNetworkQueue networkQueue;

    public PrivateUrlHeaderProviderPlugin(CoreString previousAuthenticatedUrlParts, HttpHeaderProvider delegate,
                                          SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable,
                                          ApplicationPreferences applicationPreferences,
                                          SCRATCHObservable<String> playerAgent, SCRATCHNetworkQueue networkQueue)
    {
        this.previousAuthenticatedUrlParts = previousAuthenticatedUrlParts;
        this.delegate = delegate;
        this.deviceEnrollmentObservable = deviceEnrollmentObservable;
        this.applicationPreferences = applicationPreferences;
        this.playerAgent = playerAgent;
        this.networkQueue = networkQueue;
    }

    @Override
    public boolean isSupported(String url)
    {
        // Each part is trimmed and matched as a prefix, not a substring. With the value "/api/x,
        // /svc/", the URL "/svc/path" matches the second part once its leading space is removed,
        // but "/other/svc/" matches neither.
        for (String authenticatedUrlPart : StringUtils.split(previousAuthenticatedUrlParts.getValue(), ","))
        {
            if (url.startsWith(authenticatedUrlPart.trim()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True means the caller should send the request again. The decision is left entirely to the
     * delegate.
     */
    @Override
    public boolean shouldResendAfterProcessHttpError(String forUrl, int statusCode, String bodyAsText,
                                                     Map<String, String> headers)
    {
        return delegate.processHttpError(forUrl, statusCode, bodyAsText, headers);
    }

    @Override
    public void fetchHeaders(String forUrl, Map<String, Object> parameters,
                             SCRATCHHttpHeaderProvider.HeadersReadyCallback callback)
    {
        // Handling moves to the network queue through observeOn. The subscription has no handle
        // stored here; it ends when the callback cancels its own token after the first non-pending
        // enrollment state.
        new SCRATCHObservableCombineTriple<>(deviceEnrollmentObservable, playerAgent, delegate.isFeatureAvailable(Feature.DOWNLOAD_AND_GO_NATIVE))
                .observeOn(networkQueue)
                .subscribe(new FetchHeadersDeviceEnrollmentAndPlayerAgentObservableCallBack(delegate, forUrl, parameters, callback, applicationPreferences));
    }

    @Override
    public String getAuthenticatedUrlPart()
    {
        return delegate.getAuthenticatedUrlPart();
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings()
    {
        return delegate.getWarnings();
    }

    @Override
    public SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature)
    {
        return delegate.isFeatureAvailable(feature);
    }

    /**
     * Holds the context of a single fetchHeaders call. A new instance is created for each request,
     * so concurrent requests don't share state.
     */
    private static class FetchHeadersDeviceEnrollmentAndPlayerAgentObservableCallBack
            implements SCRATCHObservableCallback<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<DeviceEnrollment>, String, Boolean>>
    {
        private final HttpHeaderProvider delegate;
        private final String forUrl;
        private final Map<String, Object> parameters;
        private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;
        private final ApplicationPreferences applicationPreferences;

        FetchHeadersDeviceEnrollmentAndPlayerAgentObservableCallBack(HttpHeaderProvider delegate,
                                                                     String forUrl,
                                                                     Map<String, Object> parameters,
                                                                     SCRATCHHttpHeaderProvider.HeadersReadyCallback callback,
                                                                     ApplicationPreferences applicationPreferences)
        {
            this.delegate = delegate;
            this.forUrl = forUrl;
            this.parameters = parameters;
            this.callback = callback;
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token,
                            SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<DeviceEnrollment>, String, Boolean> value)
        {
            SCRATCHStateData<DeviceEnrollment> stateData = value.first();
            String playerAgent = value.second();
            Boolean isDownloadAndGoNativeEnabled = value.third();

            // The token is not cancelled here, so a later combined emission with a settled
            // enrollment can still complete this request.
            if (stateData.isPending())
            {
                return;
            }

            // A settled state that has no data counts as a failure. Its errors go to the caller,
            // and the delegate is never asked for headers.
            DeviceEnrollment deviceEnrollment = stateData.getData();
            if (deviceEnrollment != null)
            {
                delegate.fetchHeaders(forUrl, parameters, new OnHeadersReadyCallback(forUrl, callback, applicationPreferences, playerAgent, deviceEnrollment, isDownloadAndGoNativeEnabled));
            } else
            {
                callback.onFetchHeadersError(stateData.getErrors());
            }

            // Cancelling after either branch stops later changes to enrollment, player agent or
            // the feature flag from fetching headers again or reporting again for this request.
            token.cancel();
        }

        /**
         * Wraps the caller's callback. It adds device-specific headers to the delegate's result
         * and passes delegate errors through unchanged.
         */
        private static class OnHeadersReadyCallback implements SCRATCHHttpHeaderProvider.HeadersReadyCallback
        {
            private final String forUrl;
            private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;
            private final ApplicationPreferences applicationPreferences;
            private final String playerAgent;
            private final DeviceEnrollment deviceEnrollment;
            private final Boolean isDownloadAndGoNativeEnabled;

            private OnHeadersReadyCallback(String forUrl,
                                           SCRATCHHttpHeaderProvider.HeadersReadyCallback callback,
                                           ApplicationPreferences applicationPreferences,
                                           String playerAgent,
                                           DeviceEnrollment deviceEnrollment,
                                           Boolean isDownloadAndGoNativeEnabled)
            {
                this.forUrl = forUrl;
                this.callback = callback;
                this.applicationPreferences = applicationPreferences;
                this.playerAgent = playerAgent;
                this.deviceEnrollment = deviceEnrollment;
                this.isDownloadAndGoNativeEnabled = isDownloadAndGoNativeEnabled;
            }

            @Override
            public void onHeadersReceived(Map<String, String> headers)
            {
                // Works on a new map, so the delegate's map is not changed. Entries added below
                // replace any entry of the same name that came from the delegate.
                Map<String, String> headersCopy = new HashMap<String, String>(headers);
                if (shouldIncludeUDIDSignature())
                {
                    headersCopy.put("X-Bell-UDID-Signature", deviceEnrollment.signature());
                }
                if (shouldIncludePlayerAgent())
                {
                    headersCopy.put("X-Bell-Player-Agent", playerAgent);
                }
                callback.onHeadersReceived(headersCopy);
            }

            @Override
            public void onFetchHeadersError(List<SCRATCHOperationError> errors)
            {
                callback.onFetchHeadersError(errors);
            }

            /**
             * The signature is sent only to URLs that embed this device's UDID. For example, udid
             * "ABC123" matches ".../devices/ABC123/info".
             */
            private boolean shouldIncludeUDIDSignature()
            {
                return forUrl.contains(deviceEnrollment.udid());
            }

            /**
             * Needs a non-empty player agent and one of two routes. The first is the native player
             * preference being on with "/license/" or "/playback/" in the URL. The second is the
             * download flag being on with "/download/" or "/license/" in the URL. With only the
             * download flag on, ".../license/key" gets the header but ".../playback/x" does not.
             */
            private boolean shouldIncludePlayerAgent()
            {
                if (SCRATCHStringUtils.isNotEmpty(playerAgent)
                    && ((applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_NATIVE_PLAYER_ENABLED)
                        && containsPathSegments(INCLUDE_PLAYER_AGENT_FOR_SEGMENTS))
                        || (isDownloadAndGoNativeEnabled && containsPathSegments(INCLUDE_PLAYER_AGENT_FOR_DOWNLOAD_SEGMENTS))))
                {
                    return true;
                }

                return false;
            }

            /**
             * A substring match anywhere in the URL. The first hit returns true, and an empty list
             * gives false.
             */
            private boolean containsPathSegments(List<String> pathSegments)
            {
                for (String pathSegment : pathSegments)
                {
                    if (forUrl.contains(pathSegment))
                    {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Fragments that make a URL eligible for the player agent header under the native player
     * preference.
     */
    private static final List<String> INCLUDE_PLAYER_AGENT_FOR_SEGMENTS = TiCollectionsUtils.listOf(new String[]{"/license/", "/playback/"});
    /**
     * Fragments that make a URL eligible under the download-and-go-native flag. "/license/"
     * appears in both lists.
     */
    private static final List<String> INCLUDE_PLAYER_AGENT_FOR_DOWNLOAD_SEGMENTS = TiCollectionsUtils.listOf(new String[]{"/download/", "/license/"});
}
