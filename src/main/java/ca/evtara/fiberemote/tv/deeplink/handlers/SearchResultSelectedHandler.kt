/*
 * Turns a voice-search deep link into a navigation route. deepLinkReceived takes a URL-encoded
 * JSON result from the intent's data URI and parses it. It publishes the parsed result into the
 * inherited deepLinkData subject and the intent's playback request into intentStartPlayback. The
 * init block combines these two values to build a route that depends on the result type, and it
 * appends a play route when playback is allowed. handlePendingDeepLinkInternally takes the first
 * such route and asks the navigation service to open it, so a result must first be accepted by
 * deepLinkReceived.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import android.content.Intent
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.locale.LocaleService
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailedMapper
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultType
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter
import com.dralanor.scratch.core.SCRATCHConfiguration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.filter.SCRATCHFilters
import org.apache.commons.lang3.StringUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class SearchResultSelectedHandler(
    mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>,
    sessionConfiguration: SCRATCHObservable<SessionConfiguration>
) : TvDeepLinkHandler<VoiceSearchResultDetailed>(mediaPlayerPresenter) {
    private val deepLinkRoute: SCRATCHObservable<Route>
    private val startPlayback: SCRATCHObservable<Boolean>
    /**
     * Holds the playback request of the latest accepted intent and starts as false, so the
     * combined startPlayback stream has a value before any intent arrives.
     */
    private val intentStartPlayback = SCRATCHObservables
        .behaviorSubject(false)
    override fun deepLinkReceived(intent: Intent?): Boolean {
        val voiceSearchIntent = getIntentFromQuery(intent)
        // Parsing runs only when the data URI is a voice-search route and the query decodes. Any
        // exception from parsing or mapping is swallowed and treated as no result.
        val voiceSearchResult = if (isSearchIntent(intent) && voiceSearchIntent != null) {
            try {
                getVoiceSearchResult(voiceSearchIntent)
            } catch (ignored: Exception) {
                null
            }
        } else {
            null
        }
        return if (voiceSearchResult != null) {
            // The flag is published before the data, so a route built from this result uses this
            // intent's playback request.
            intentStartPlayback.notifyEvent(extractStartPlaybackFromIntent(intent))
            deepLinkData.notifyEvent(SCRATCHStateData.createSuccess(
                voiceSearchResult
            ))
            true
        } else {
            // Rejected intents reset the shared data to pending; this emits only if the state was
            // not already pending.
            clearPendingDeepLink()
            false
        }
    }

    /**
     * Returns null when the intent, its URI or the parameter is missing or blank, or when decoding
     * fails, for example when a malformed percent sequence raises IllegalArgumentException.
     */
    private fun getIntentFromQuery(intent: Intent?): String? {
        val query = intent?.data?.getQueryParameter(VOICE_SEARCH_RESULT_QUERY)
        if (StringUtils.isBlank(query)) {
            return null
        }
        return try {
            URLDecoder.decode(query, StandardCharsets.UTF_8.toString())
        } catch (ignored: UnsupportedEncodingException) {
            null
        } catch (ignored: IllegalArgumentException) {
            null
        }
    }

    private fun extractStartPlaybackFromIntent(intent: Intent?): Boolean {
        // Playback is requested either by the boolean START_PLAYBACK extra or by the action-key
        // string extra equal to "PLAY"; a null intent never requests playback.
        return intent != null && (intent.getBooleanExtra(EXTRA_START_PLAYBACK, false) || intent.getStringExtra(
                INTENT_EXTRA_ACTION_KEY
            ) == VOICE_ACTIONS_HINT_PLAY)
    }

    private fun isSearchIntent(intent: Intent?): Boolean {
        // True only when the intent has a data string that RouteUtil recognises as a voice-search
        // route.
        return intent?.dataString != null && RouteUtil.isVoiceSearchRoute(
            Route(
                intent.dataString!!
            )
        )
    }

    /**
     * Parses the JSON text and maps its root object. Failures propagate as exceptions to
     * deepLinkReceived, which turns them into no result.
     */
    private fun getVoiceSearchResult(s: String): VoiceSearchResultDetailed {
        return VoiceSearchResultDetailedMapper.toObject(
            SCRATCHConfiguration.createNewJsonParser().parse(s).`object`
        )
    }

    override fun handlePendingDeepLinkInternally(
        subscriptionManager: SCRATCHSubscriptionManager,
        navigationService: NavigationService
    ): SCRATCHObservable<HandlingResult> {
        // Only the first route is taken, then it is switched to the navigation outcome: true maps
        // to SUCCESS and false to NOT_HANDLED.
        return deepLinkRoute.first().switchMap { it ->
            navigationService.navigateToRoute(it).map { b ->
                if (b) HandlingResult.SUCCESS else HandlingResult.NOT_HANDLED
            }
        }
    }

    companion object {
        private const val VOICE_SEARCH_RESULT_QUERY = "intent_extra_data_key"
        private const val EXTRA_START_PLAYBACK = "android.intent.extra.START_PLAYBACK"
        private const val INTENT_EXTRA_ACTION_KEY = "intent_extra_action_key"
        private const val VOICE_ACTIONS_HINT_PLAY = "PLAY"
    }

    init {
        // Playback is allowed only when the intent asked for it and the session's master TV
        // account is not a guest; for example, a true intent flag with a guest account gives
        // false.
        startPlayback = SCRATCHObservableCombinePair(intentStartPlayback, sessionConfiguration.map { sessionConfiguration -> !sessionConfiguration.masterTvAccount.isGuest })
            .map(
                Mappers.areBothTrue()
            )
        // Pending and failed states are filtered out, so a route is built only from a result that
        // deepLinkReceived published as a success.
        deepLinkRoute = SCRATCHObservableCombinePair(
            deepLinkData
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData<VoiceSearchResultDetailed>()),
            startPlayback
        )
            .map { resultWithStartPlayback ->
                val supplierType = resultWithStartPlayback.first().id.supplier
                val supplierId = resultWithStartPlayback.first().id.supplierId
                val resultName = resultWithStartPlayback.first().name
                val startPlayback = resultWithStartPlayback.second()
                val language =
                    LocaleService.Current.LOCALE.language.key
                var route: Route
                // Series and movies get universal card routes, and types not listed fall back to
                // the same asset card route as movies. Channels go directly to a play route.
                when (resultWithStartPlayback.first().type) {
                    VoiceSearchResultType.SERIES -> route =
                        Route(
                            RouteUtil.createUniversalCardRouteForSeries(
                                supplierType,
                                supplierId,
                                resultName,
                                language,
                                null,
                                false,
                                false
                            )
                        )
                    VoiceSearchResultType.MOVIE -> route =
                        Route(
                            RouteUtil.createUniversalCardRouteForAsset(
                                supplierType, supplierId, resultName, "",
                                language, null, null, null, false, false
                            )
                        )
                    VoiceSearchResultType.CHANNEL -> route =
                        RouteUtil.createPlaySupplierAssetRoute(resultWithStartPlayback.first(), language)
                    else -> route = Route(
                        RouteUtil.createUniversalCardRouteForAsset(
                            supplierType, supplierId, resultName, "",
                            language, null, null, null, false, false
                        )
                    )
                }
                // For a non-channel result with playback allowed, a play route is chained after
                // the card route; for example, a MOVIE with startPlayback true yields the card
                // route followed by the play route. Channels skip this step because their route
                // already plays.
                if (startPlayback && resultWithStartPlayback.first().type != VoiceSearchResultType.CHANNEL) {
                    route.addRoute(
                        RouteUtil.createPlaySupplierAssetRoute(
                            resultWithStartPlayback.first(),
                            language
                        )
                    )
                }
                route
            }
    }
}
