/*
 * Behaves like the public API header plugin, but first asks the platform-specific implementations
 * factory to prepare for authnz on every header fetch. The constructor passes all shared settings
 * up to the parent unchanged and keeps only the factory for itself.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.MutableStringAdapterForSupportedPath;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Map;

public class AuthnzHeaderProviderPlugin extends PublicApiHeaderProviderPlugin {

    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

    public AuthnzHeaderProviderPlugin(String mdsApiKey,
                                      String version,
                                      CoreBoolean shouldIncludeVersionInHttpHeaders,
                                      SCRATCHObservable<DeviceEnrollment> deviceEnrollmentObservable,
                                      MutableStringAdapterForSupportedPath applicationPreferences,
                                      PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        super(mdsApiKey, version, shouldIncludeVersionInHttpHeaders, deviceEnrollmentObservable, applicationPreferences);
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
    }

    @Override
    public void fetchHeaders(String method, Map<String, Object> p1, final SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        // This call runs synchronously before delegating, on each fetch. The parent therefore
        // starts building headers only after the preparation call has returned.
        platformSpecificImplementationsFactory.prepareForAuthnz();
        super.fetchHeaders(method, p1, callback);
    }
}
