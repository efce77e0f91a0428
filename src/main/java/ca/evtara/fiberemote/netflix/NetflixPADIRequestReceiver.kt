/*
 * Answers a PADI token request broadcast. It takes the ESN from the request, or from the
 * connector's ESN stream when the request has none. It asks the backend for a token with that ESN
 * and broadcasts the token back to the requesting package. Dependencies are injected in
 * setupComponent before initializedOnReceive runs. The reply is sent from the asynchronous
 * subscription, and results that are not a success send nothing.
 */
package ca.evtara.fiberemote.netflix

import android.content.Context
import android.content.Intent

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector
import ca.evtara.fiberemote.core.netflix.NetflixPADIBodyImpl
import ca.evtara.fiberemote.injection.component.ApplicationComponent

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData

import javax.inject.Inject

class NetflixPADIRequestReceiver : InitializedBroadcastReceiver() {
    @Inject
    lateinit var netflixNinjaConnector: NetflixNinjaConnector

    @Inject
    lateinit var netflixBackendConnector: NetflixBackendConnector

    @Inject
    lateinit var netflixAnalyticsService: NetflixAnalyticsService

    override fun setupComponent(component: ApplicationComponent) {
        // Only netflixNinjaConnector is checked, so setting up the same instance again does not
        // re-inject any field.
        if (!::netflixNinjaConnector.isInitialized) {
            component.inject(this)
        }
    }

    override fun initializedOnReceive(context: Context?, intent: Intent?) {
        netflixAnalyticsService.receivedPadiTokenRequest()

        // first() takes a single ESN, so one request produces at most one backend call even if the
        // ESN stream emits again.
        getEsnFrom(intent).first().switchMap { esn ->
            val service = EnvironmentFactory.currentEnvironment
            // invalidate bootstrap info if necessary
            service.checkIfBootstrapNeedsToRefresh()
            SCRATCHOperationToObservableStateData.from(
                netflixBackendConnector.getPADIToken(NetflixPADIBodyImpl.builder().esn(esn).build())
            )
        }
            .subscribe { _, result ->
                if (result.isSuccess) {
                    // data is force-unwrapped, so a success without data throws.
                    val token = result.data!!.token
                    val responseIntent = Intent("com.netflix.ninja.intent.action.PADI_TOKEN_RESPONSE")
                        .putExtra("token", token)
                        .setPackage("com.netflix.ninja")
                        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

                    netflixAnalyticsService.broadcastPadiToken()

                    // Only receivers holding the TOKEN permission get the token.
                    FibeRemoteApplication.getInstance().sendBroadcast(responseIntent, "com.netflix.ninja.permission.TOKEN")

                }
            }
    }

    private fun getEsnFrom(intent: Intent?): SCRATCHObservable<String> {
        // A null intent, a missing extra and an empty string all fall back to the connector.
        val esn = intent?.getStringExtra("esn") ?: ""

        return if (esn.isNotEmpty()) {
            SCRATCHObservables.just(esn)
        } else {
            // Subscribing here can make the connector broadcast an ESN request when it has no ESN
            // yet.
            netflixNinjaConnector.esn().compose(Transformers.stateDataSuccessValue())
        }
    }
}
