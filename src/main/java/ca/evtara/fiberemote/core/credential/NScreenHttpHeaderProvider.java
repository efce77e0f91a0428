/*
 * Routes each header request to the first plugin whose isSupported accepts the URL, scanning
 * plugins in constructor order. Error handling uses the same lookup, so one plugin decides both
 * the headers and the resend for a given URL. The authenticated URL part and the warnings come
 * from the first plugin that gives a usable value. Feature availability combines all plugins and
 * is true when any plugin reports true.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NScreenHttpHeaderProvider implements HttpHeaderProvider {
	private final List<HeaderProviderPlugin> headerProviderPlugins;
	public NScreenHttpHeaderProvider(HeaderProviderPlugin... headerProviderPlugins) {
		this.headerProviderPlugins = Arrays.asList(headerProviderPlugins);
		// Probing with an empty URL makes construction throw when no plugin accepts it. An
		// instance therefore always holds at least one plugin that matches the empty URL.
		Validate.notNull(findPluginForUrl(""), "No plugins found for any URL fallback ");
	}
	
	@Override
	public void fetchHeaders(String urlString, Map<String, Object> postData, SCRATCHHttpHeaderProvider.HeadersReadyCallback callback) {
        HeaderProviderPlugin matchingHeaderProvider = findPluginForUrl(urlString);
        matchingHeaderProvider.fetchHeaders(urlString, postData, callback);
	}
	
    @Override
	public boolean processHttpError(String url, int statusCode, String response, Map<String, String> extraData) {
		HeaderProviderPlugin matchingHeaderProvider = findPluginForUrl(url);
		// Returns whether the matching plugin wants the request resent. A URL that no plugin
		// supports throws instead of returning false.
		return matchingHeaderProvider.shouldResendAfterProcessHttpError(url, statusCode, response, extraData);
	}
	
	@Override
	public String getAuthenticatedUrlPart() {
		for (HeaderProviderPlugin headerProviderPlugin : headerProviderPlugins) {
			String plugintValue = headerProviderPlugin.getAuthenticatedUrlPart();
			// Blank values are skipped, and the first non-blank value in plugin order wins. An
			// empty string is returned when no plugin has a value.
			if (!StringUtils.isBlank(plugintValue))
				return plugintValue;
		}

		return ""; // default
	}

	@Override
	public List<AuthenticationWarningCode> getWarnings() {
        for (HeaderProviderPlugin headerProviderPlugin : headerProviderPlugins) {
            List<AuthenticationWarningCode> warnings = headerProviderPlugin.getWarnings();
            // Only null is skipped, so an empty list from an earlier plugin is returned and hides
            // warnings from later plugins. For example, with a DeviceApiHeaderProviderPlugin
            // first, its empty list is always the result.
            if (warnings != null)
                return warnings;
        }

        return Collections.emptyList(); // default
	}
	
	@Override
	public SCRATCHObservable<Boolean> isFeatureAvailable(final Feature feature) {
		List<SCRATCHObservable<Boolean>> observables = new ArrayList<SCRATCHObservable<Boolean>>();
		
		for (HeaderProviderPlugin headerProviderPlugin : headerProviderPlugins) {
			observables.add(headerProviderPlugin.isFeatureAvailable(feature));
		}
		
		// Combines the latest value of every plugin's observable and maps the list to whether it
		// contains true. For plugins emitting false and true, the result is true.
		return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(observables).map(SCRATCHMappers.contains(true));
	}
	
	private HeaderProviderPlugin findPluginForUrl(String url) {		
		for (HeaderProviderPlugin headerProviderPlugin : headerProviderPlugins) {
			if (headerProviderPlugin.isSupported(url)) {
				return headerProviderPlugin;
			}
		}
		
		// Reached only when no plugin accepts the URL. The exception propagates out of
		// fetchHeaders and processHttpError.
		throw new RuntimeException("No HeaderProviderPlugin found for url: " + url);
	}
}
