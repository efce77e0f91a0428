/*
 * Narrows the private-URL header plugin to service calls that depend on a feature, and fails those
 * calls when the feature is unavailable. isSupported accepts only URLs that contain both the
 * configured destination fragment and one of the given service parts. fetchHeaders reads the first
 * feature-availability value from the delegate and handles it on the target dispatch queue. When
 * the value is true, the inherited fetch runs, with enrollment, player agent and extra headers.
 * Otherwise an error goes to the caller, and no headers are requested from the delegate.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Map;

public class UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin extends PrivateUrlHeaderProviderPlugin
{
    private final SCRATCHDispatchQueue dispatchQueueTarget;
    /**
     * Passed to every availability callback this plugin creates, so all requests from one instance
     * share it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final CoreString destinationServicePartUrlToBlock;
    private final Feature feature;
    /**
     * The service fragments, of which a URL needs at least one. With none given, isSupported
     * always returns false.
     */
    private final String[] wsPartsRequiringFeatures;

    public UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin(
            CoreString previousAuthenticatedUrlParts,
            HttpHeaderProvider delegate,
            SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable,
            ApplicationPreferences applicationPreferences,
            SCRATCHObservable<String> playerAgent,
            CoreString destinationServicePartUrlToBlock,
            Feature feature,
            SCRATCHDispatchQueue dispatchQueueTarget,
            SCRATCHNetworkQueue networkQueue,
            String... wsPartsRequiringFeatures)
    {
        super(previousAuthenticatedUrlParts, delegate, deviceEnrollmentObservable, applicationPreferences, playerAgent, networkQueue);
        this.destinationServicePartUrlToBlock = destinationServicePartUrlToBlock;
        this.feature = feature;
        this.dispatchQueueTarget = dispatchQueueTarget;
        this.wsPartsRequiringFeatures = wsPartsRequiringFeatures;
    }

    @Override
    public boolean isSupported(String url)
    {
        // The parent's prefix list is not consulted. With destination "/svc/" and parts
        // {"/recordings"}, ".../svc/recordings/1" is supported but ".../svc/channels" is not.
        if (url.contains(destinationServicePartUrlToBlock.getValue()))
        {
            for (String wsPartRequiringFeatures : wsPartsRequiringFeatures)
            {
                if (url.contains(wsPartRequiringFeatures))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void fetchHeaders(String forUrl, Map<String, Object> parameters, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback)
    {
        // Only the first availability value is used, so a feature that becomes available later
        // does not retry this request.
        delegate.isFeatureAvailable(feature).first().observeOn(dispatchQueueTarget).subscribe(new FetchHeadersIfFeatureIsAvailable(subscriptionManager, this, forUrl, parameters, callback, feature));
    }

    /**
     * Lets the static callback reach the inherited fetchHeaders, which can only be called through
     * super from inside this class.
     */
    private void doFetchHeaders(String forUrl, Map<String, Object> parameters, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback)
    {
        super.fetchHeaders(forUrl, parameters, callback);
    }

    private static class FetchHeadersIfFeatureIsAvailable extends SCRATCHObservableCallbackWithWeakParent<Boolean, UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin>
    {
        private final String forUrl;
        private final Map<String, Object> parameters;
        private final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback;
        private final Feature feature;

        public FetchHeadersIfFeatureIsAvailable(SCRATCHSubscriptionManager subscriptionManager, UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin parent, String forUrl, Map<String, Object> parameters, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback, Feature feature)
        {
            super(subscriptionManager, parent);
            this.forUrl = forUrl;
            this.parameters = parameters;
            this.callback = callback;
            this.feature = feature;
        }

        @Override
        protected void onEvent(Boolean value, UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin parent)
        {
            if (value)
            {
                parent.doFetchHeaders(forUrl, parameters, callback);
            } else
            {
                // Reports a single error with code 0 whose message names the feature.
                callback.onFetchHeadersError(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(0, "Feature '" + feature + "' not currently available")}));
            }
        }
    }
}
