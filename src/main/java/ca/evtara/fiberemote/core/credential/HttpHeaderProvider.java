package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * Centralize the definition of all NScreen Http Headers
 */
public interface HttpHeaderProvider extends SCRATCHHttpHeaderProvider {

    String getAuthenticatedUrlPart();

    /**
     * Authentication warnings, such as the MDS ones MdsTokenAwarePrivateUrlHeaderProviderPlugin
     * checks before fetching headers.
     */
    List<AuthenticationWarningCode> getWarnings();

    SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature);
}
