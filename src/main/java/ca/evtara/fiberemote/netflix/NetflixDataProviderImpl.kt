/*
 * Exposes Netflix data by delegating to the connector: requestNewData triggers a discovery
 * request, and lastObtainedResponse returns the connector's det observable unchanged, with no
 * state kept here.
 */
package ca.evtara.fiberemote.netflix

import ca.evtara.fiberemote.core.netflix.NetflixDataProvider
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector
import ca.evtara.fiberemote.core.netflix.NetflixResponse

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHStateData

class NetflixDataProviderImpl(private val netflixNinjaConnector: NetflixNinjaConnector) : NetflixDataProvider {

    override fun requestNewData() {
        netflixNinjaConnector.sendDiscoveryRequest()
    }

    override fun lastObtainedResponse(): SCRATCHObservable<SCRATCHStateData<NetflixResponse?>> {
        return netflixNinjaConnector.det()
    }
}
