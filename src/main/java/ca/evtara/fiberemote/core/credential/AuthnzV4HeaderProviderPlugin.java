/*
 * Adds a UDID signature header to the public headers built by the authnz plugin, controlled by a
 * CoreBoolean switch. Everything else is inherited, including the authnz preparation step.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.MutableStringAdapterForSupportedPath;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Map;

public class AuthnzV4HeaderProviderPlugin extends AuthnzHeaderProviderPlugin {

    /**
     * This flag is read on every header build, so a change to its value takes effect on the next
     * request.
     */
    private final CoreBoolean useUdidSignature;

    public AuthnzV4HeaderProviderPlugin(String mdsApiKey,
                                        String version,
                                        CoreBoolean shouldIncludeVersionInHttpHeaders,
                                        SCRATCHObservable<DeviceEnrollment> deviceEnrollmentObservable,
                                        MutableStringAdapterForSupportedPath applicationPreferences,
                                        PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                        CoreBoolean useUdidSignature) {
        super(mdsApiKey, version, shouldIncludeVersionInHttpHeaders, deviceEnrollmentObservable,
                applicationPreferences, platformSpecificImplementationsFactory);
        this.useUdidSignature = useUdidSignature;
    }

    @Override
    protected Map<String, String> createPublicHeaders(DeviceEnrollment deviceEnrollment) {
        Map<String, String> result = super.createPublicHeaders(deviceEnrollment);
        // All three conditions must hold: the flag is on, an enrollment is present, and its
        // signature is not blank. For example, a null enrollment or a signature of only spaces
        // leaves the parent's map unchanged. The parent's map is modified in place, so it must be
        // mutable.
        if (useUdidSignature.getValue() && deviceEnrollment != null && StringUtils.isNotBlank(deviceEnrollment.signature())) {
            result.put("X-Bell-UDID-Signature", deviceEnrollment.signature());
        }
        return result;
    }
}
