/*
 * Reacts to a broadcast, once the app is initialized, by recording a DET token receipt in
 * analytics and then asking the connector to send a discovery request. The intent's contents are
 * not read.
 */
package ca.evtara.fiberemote.netflix

import android.content.Context
import android.content.Intent

import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector
import ca.evtara.fiberemote.injection.component.ApplicationComponent

import javax.inject.Inject

class NetflixDETTokenReceiver : InitializedBroadcastReceiver() {

    @Inject
    lateinit var netflixNinjaConnector: NetflixNinjaConnector
    @Inject
    lateinit var netflixAnalyticsService: NetflixAnalyticsService

    override fun setupComponent(component: ApplicationComponent) {
        // Injects only the first time on a given instance.
        if (!(::netflixNinjaConnector.isInitialized)) {
            component.inject(this)
        }
    }

    override fun initializedOnReceive(context: Context?, intent: Intent?) {
        netflixAnalyticsService.receivedDetToken()
        netflixNinjaConnector.sendDiscoveryRequest()
    }
}
