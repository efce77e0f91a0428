/*
 * Declares a component that receives observables of the active TV account info and of the
 * authentication session. It exposes the authentication network type as an observable.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface AuthenticationNetworkType {

    void setAuthenticationNetworkType(SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo,
                                      SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationSession);

    SCRATCHObservable<NetworkType> getAuthenticationNetworkType();

}
