/*
 * Contract for a connector that sends discovery requests and impressions by deep link and exposes
 * esn and det as observable state data, plus updateDET, which takes a NetflixResponse.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface NetflixNinjaConnector {

    void sendDiscoveryRequest();

    SCRATCHObservable<SCRATCHStateData<String>> esn();

    public SCRATCHObservable<SCRATCHStateData<NetflixResponse>> det();

    public void updateDET(NetflixResponse netflixResponse);

    void sendImpression(String deeplink);
}
