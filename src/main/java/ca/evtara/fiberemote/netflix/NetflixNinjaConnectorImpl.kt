/*
 * Links the app to an external package through Android broadcasts. It asks that package for an ESN
 * value and keeps the reply in an observable state, and it sends DET requests built from stored
 * preferences. DET results come in through updateDET and are republished by det(). The ESN
 * receiver is registered during construction, so replies are caught from then on. Both states
 * start pending, so subscribers see pending until a value arrives.
 */
package ca.evtara.fiberemote.netflix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector
import ca.evtara.fiberemote.core.netflix.NetflixResponse
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl
import com.dralanor.scratch.core.event.SCRATCHStateData

class NetflixNinjaConnectorImpl constructor(
    private val applicationPreferences: ApplicationPreferences,
    private val buildNumber: String,
    private val netflixAnalyticsService: NetflixAnalyticsService,
    private val partnerIdKey: StringApplicationPreferenceKey
) : NetflixNinjaConnector {

    /**
     * Only esnReceiver writes this state, and only success values. After the first reply, esn()
     * sends no more requests.
     */
    private val esn = SCRATCHObservableStateImpl<String>().notifyPending()
    /**
     * Only updateDET writes this state.
     */
    private val det = SCRATCHObservableStateImpl<NetflixResponse>().notifyPending()

    private val esnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            netflixAnalyticsService.receivedEsn()
            // A null intent or a missing ESNValue extra still gives a success holding null. That
            // also stops further ESN requests.
            esn.notifyEventIfChanged(SCRATCHStateData.createSuccess(intent?.getStringExtra(ESN_VALUE)))
        }
    }

    init {
        // The receiver is exported because the reply comes from another app, and only senders
        // holding NINJA_ESN get through. Nothing here unregisters it, so it lasts as long as the
        // application.
        ContextCompat.registerReceiver(
            FibeRemoteApplication.getInstance(),
            esnReceiver,
            IntentFilter(ESN_ACTION),
            NINJA_ESN,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun esn(): SCRATCHObservable<SCRATCHStateData<String?>?> {
        // Each new state runs this lambda. While the state is not a success, it broadcasts a
        // request, then forwards esn itself so the later success reaches the same subscriber.
        // distinctUntilChanged drops repeats caused by re-subscribing.
        return esn.switchMap { value ->
            if (value.isSuccess.not()) {
                // The request goes only to NINJA_PACKAGE, reaches it even when that app is
                // stopped, and is delivered only if it holds NINJA_ESN.
                FibeRemoteApplication.getInstance().sendBroadcast(
                    Intent(ESN_REQUEST_ACTION)
                        .setPackage(NINJA_PACKAGE)
                        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES),
                    NINJA_ESN
                )
            }
            esn
        }.distinctUntilChanged()
    }

    override fun det(): SCRATCHObservable<SCRATCHStateData<NetflixResponse?>?> {
        return det.distinctUntilChanged()
    }

    override fun sendDiscoveryRequest() {
        val discoveryQueryCommand = applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_QUERY_COMMAND)
        val discoveryGraphQlPayload = applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_GRAPHQL_PAYLOAD)
        // Both values are force-unwrapped, so a missing preference throws before anything is
        // broadcast.
        sendDETRequest(discoveryQueryCommand!!, discoveryGraphQlPayload!!)
    }

    override fun updateDET(netflixResponse: NetflixResponse) {
        det.notifySuccess(netflixResponse)
    }

    override fun sendImpression(deepLink: String) {
        val impressionQueryCommand = applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DET_IMPRESSION_QUERY_COMMAND)
        val impressionGraphQLPayload = applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DET_IMPRESSION_GRAPHQL_PAYLOAD)
        // The stored payload is a format template that gets deepLink. For example, the template
        // link=%s with deepLink abc gives link=abc.
        val impressionPayload = String.format(impressionGraphQLPayload, deepLink)
        sendDETRequest(impressionQueryCommand!!, impressionPayload)
    }

    /**
     * The partner ID is read on every call, so a changed preference applies to the next request.
     */
    private fun sendDETRequest(queryCommand: String, graphQLPayload: String) {
        val broadcastIntent = Intent(DET_REQUEST_ACTION)
            .putExtra(EXTRA_PARTNER_ID, applicationPreferences.getString(partnerIdKey))
            .putExtra(EXTRA_GRAPHQL_PAYLOAD, graphQLPayload)
            .putExtra(EXTRA_QUERY_COMMAND, queryCommand)
            .putExtra(VERSION, buildNumber)
            .setPackage(NINJA_PACKAGE)
            .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

        netflixAnalyticsService.broadcastDetRequest(queryCommand)
        // Analytics is recorded first, and only receivers holding NINJA_DET get the broadcast.
        FibeRemoteApplication.getInstance().sendBroadcast(broadcastIntent, NINJA_DET)
    }

    companion object {
        private const val NINJA_PACKAGE = "com.netflix.ninja"
        private const val ESN_REQUEST_ACTION = "com.netflix.ninja.intent.action.ESN"
        private const val ESN_ACTION = "com.netflix.ninja.intent.action.ESN_RESPONSE"
        private const val DET_REQUEST_ACTION = "com.netflix.ninja.intent.action.DET_REQUEST"

        private const val ESN_VALUE = "ESNValue"
        private const val EXTRA_PARTNER_ID = "partnerID"
        private const val EXTRA_GRAPHQL_PAYLOAD = "graphQLPayload"
        private const val EXTRA_QUERY_COMMAND = "queryCommand"
        private const val VERSION = "version"

        private const val NINJA_ESN = "com.netflix.ninja.permission.ESN"
        private const val NINJA_DET = "com.netflix.ninja.permission.DET"
    }
}
