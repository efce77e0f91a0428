/*
 * Restricts the private-URL header plugin to URLs that contain one of a configured set of path
 * parts. It also refuses to build headers while the delegate reports an MDS token warning. Before
 * each fetch it checks the delegate's warnings: if either of two backend-interaction warnings is
 * present, the header callback receives an error instead of headers. Otherwise the parent builds
 * the headers as usual.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MdsTokenAwarePrivateUrlHeaderProviderPlugin extends PrivateUrlHeaderProviderPlugin {

    /**
     * Either of these codes in the delegate's warnings blocks header fetching.
     */
    private static final List<AuthenticationWarningCode> MDS_TOKEN_UNAVAILABLE_WARNINGS = TiCollectionsUtils.listOf(AuthenticationWarningCode.MDS_AUTH_SSO_BACKEND_INTERACTION_ERROR,
			AuthenticationWarningCode.MDS_AUTH_APP_SERVICES_BACKEND_INTERACTION_ERROR);
	private final List<CoreString> wsPartsRequiringMdsToken;

	public MdsTokenAwarePrivateUrlHeaderProviderPlugin(CoreString privateApiEndpointWithoutVersion,
                                                       HttpHeaderProvider delegate,
                                                       SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentObservable,
                                                       ApplicationPreferences applicationPreferences,
                                                       SCRATCHObservable<String> mdsTokenObservable,
                                                       SCRATCHNetworkQueue networkQueue,
                                                       CoreString... wsPartsRequiringMdsToken) {
        super(privateApiEndpointWithoutVersion, delegate, deviceEnrollmentObservable, applicationPreferences,
                mdsTokenObservable, networkQueue);
		// Arrays.asList wraps the varargs array in a fixed-size list. Passing no parts gives an
		// empty list, which makes isSupported false for every URL.
		this.wsPartsRequiringMdsToken = Arrays.asList(wsPartsRequiringMdsToken);
	}

	@Override
	public boolean isSupported(String urlString) {
		for (CoreString pathString : wsPartsRequiringMdsToken) {
			// This is plain substring matching, re-read through getValue on each call. A part
			// "abc" matches any URL containing abc anywhere, and an empty part matches every URL.
			if (urlString.contains(pathString.getValue()))
				return true;
		}

		return false;
	}

	@Override
	public void fetchHeaders(String method, Map<String, Object> extraData, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
		// The delegate's current warnings are read on every fetch, so fetching resumes as soon as
		// the warnings clear.
		if (!containsMdsTokenUnavailableWarning(delegate.getWarnings())) {
			super.fetchHeaders(method, extraData, callback);
		}
		else {
			// Error code 0 with a fixed message. The callback gets a one-element error list and no
			// headers, and the parent is not asked for headers.
			SCRATCHError error = new SCRATCHError(0, "No MDS token available");
			callback.onFetchHeadersError(TiCollectionsUtils.<SCRATCHOperationError> listOf(error));
		}
	}

	private static boolean containsMdsTokenUnavailableWarning(List<AuthenticationWarningCode> warnings) {
		// A null or empty warning list skips the loop and counts as no warning.
		if (SCRATCHCollectionUtils.isNotEmpty(warnings)) {
			for (AuthenticationWarningCode warningCode : MDS_TOKEN_UNAVAILABLE_WARNINGS) {
				if (warnings.contains(warningCode))
					return true;
			}
		}
			
		return false;
	}

}
