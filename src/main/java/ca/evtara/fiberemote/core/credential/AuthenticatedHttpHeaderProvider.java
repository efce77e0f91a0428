/*
 * Extends the HTTP header provider contract with a setter that receives the active TV account
 * information.
 */
package ca.evtara.fiberemote.core.credential;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;

public interface AuthenticatedHttpHeaderProvider extends HttpHeaderProvider {
    void setActiveTvAccountInfo(AuthenticationService.ActiveTvAccountInfo newActiveTvAccountInfo);
}
