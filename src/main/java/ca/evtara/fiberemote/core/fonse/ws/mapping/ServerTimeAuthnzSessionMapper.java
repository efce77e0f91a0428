/*
 * Parses an HTTP response into an AuthnzSession through the parent mapper. It then stores the
 * response's raw Date header on that session as its server time string.
 */
package ca.evtara.fiberemote.core.fonse.ws.mapping;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;

public class ServerTimeAuthnzSessionMapper extends AuthnzSessionMapper {
	@Override
	public AuthnzSession mapObject(SCRATCHHttpResponse response) {
		AuthnzSession aAuthnzSession = super.mapObject(response);
		// The setter exists only on AuthnzSessionImpl, so the parent's result must be that class
		// for the cast below.
		Validate.isTrue(aAuthnzSession instanceof AuthnzSessionImpl);
		((AuthnzSessionImpl) aAuthnzSession).setServerTimeString(response.getHeader("Date"));
		return aAuthnzSession;
	}
}
