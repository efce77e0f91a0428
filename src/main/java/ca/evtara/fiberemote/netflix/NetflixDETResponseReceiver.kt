/*
 * Handles a Netflix DET response broadcast once the app is initialized. It reads command, status,
 * refresh wait and expiry from the intent and reports them to analytics. Only for the
 * discovery-query command stored in preferences does it also build a NetflixResponse and pass it
 * to the connector.
 */
package ca.evtara.fiberemote.netflix

import android.content.Context
import android.content.Intent

import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.dateprovider.DateProvider
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService
import ca.evtara.fiberemote.core.netflix.NetflixData
import ca.evtara.fiberemote.core.netflix.NetflixDataMapper
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector
import ca.evtara.fiberemote.core.netflix.NetflixResponse
import ca.evtara.fiberemote.core.netflix.NetflixResponseImpl
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.injection.component.ApplicationComponent

import com.dralanor.scratch.core.SCRATCHConfiguration
import com.dralanor.scratch.core.SCRATCHDateUtils
import com.dralanor.scratch.core.json.SCRATCHJsonParserException

import javax.inject.Inject

class NetflixDETResponseReceiver : InitializedBroadcastReceiver() {

    @Inject
    lateinit var netflixNinjaConnector: NetflixNinjaConnector
    @Inject
    lateinit var applicationPreferences: ApplicationPreferences
    @Inject
    lateinit var netflixAnalyticsService: NetflixAnalyticsService
    @Inject
    lateinit var dateProvider: DateProvider

    /**
     * A set netflixNinjaConnector stands in for all four fields, so a later call on the same
     * instance skips injection.
     */
    override fun setupComponent(component: ApplicationComponent) {
        if (!(::netflixNinjaConnector.isInitialized)) {
            component.inject(this)
        }
    }

    override fun initializedOnReceive(context: Context?, intent: Intent?) {
        // Absent extras become the text "null" or -1, and -1 later marks a value as missing.
        val command = intent?.getStringExtra("command") ?: "null"
        val status = intent?.getStringExtra("status") ?: "null"
        val minRefreshWait = intent?.getIntExtra("minRefreshWait", -1)?.toLong() ?: -1L
        val expireAt = intent?.getLongExtra("expireAt", -1L) ?: -1L
        val esn = netflixNinjaConnector.esn().compose(Transformers.stateDataSuccessValue<String?>())

        val isDiscoveryQueryCommand = command == applicationPreferences
            .getString(FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_QUERY_COMMAND)
        netflixAnalyticsService.receivedDetResponse(
            isDiscoveryQueryCommand,
            esn,
            command,
            status,
            expireAt,
            minRefreshWait
        )
        // Every response is reported to analytics, but only the discovery-query command updates
        // the connector.
        if (isDiscoveryQueryCommand) {
            val response = buildNetflixResponse(intent, minRefreshWait, expireAt)
            netflixNinjaConnector.updateDET(response)
        }
    }

    private fun buildNetflixResponse(intent: Intent?, minRefreshWaitSeconds: Long, expireAtSeconds: Long): NetflixResponse {
        val data = intent?.getStringExtra("data") ?: ""
        // -1 means no wait was sent, so the default delay preference, already in ms, is used. Any
        // other value is treated as seconds and passed through secondsToMs.
        val refreshWaitMs = minRefreshWaitSeconds.takeIf { it != -1L }?.let { SCRATCHDateUtils.secondsToMs(it) }
            ?: applicationPreferences.getInt(FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_DEFAULT_REFRESH_DELAY_MS).toLong()
        // A missing expiry is not converted and is passed on as -1.
        val expireAtMs = expireAtSeconds.takeIf { it != -1L }?.let { SCRATCHDateUtils.secondsToMs(it) } ?: expireAtSeconds
        // canRefreshAt is an absolute epoch time: with now at 1,000,000 ms and a 60,000 ms wait,
        // it is 1,060,000.
        val canRefreshAt = dateProvider.now().toEpochMilliseconds() + refreshWaitMs

        return NetflixResponseImpl.builder()
            .expireAt(expireAtMs)
            .canRefreshAt(canRefreshAt)
            .netflixData(jsonToNetflixData(data))
            .build()
    }

    /**
     * Empty data yields null without parsing, and a JSON parser exception also yields null; other
     * exceptions are not caught here. The NetflixData is read from the "data" node of the
     * top-level object.
     */
    private fun jsonToNetflixData(json: String): NetflixData? {
        if (json.isEmpty()) {
            return null
        }

        return try {
            val jsonNode = SCRATCHConfiguration.createNewJsonParser().parse(json)
            NetflixDataMapper.toObject(jsonNode.`object`.getNode("data"))
        } catch (e: SCRATCHJsonParserException) {
            null
        }
    }
}
