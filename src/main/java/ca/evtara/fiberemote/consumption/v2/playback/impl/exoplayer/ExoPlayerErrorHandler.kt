/*
 * Decides what happens to each player error: a bounded retry, DRM recovery, or a fatal error shown
 * to the user and reported to Crashlytics. register attaches to the player and keeps five
 * error-code lists in sync with preferences, and onPlayerError reads them later. onPlayerError
 * tries a retry signalled through retryRequired, then device reprovisioning, then a software
 * Widevine fallback. It notifies the info provider of a fatal error only when none of these takes
 * the error. Until setDrmCallback and setInfoProvider are called, the steps that need them are
 * skipped.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import kotlin.time.Duration.Companion.minutes

internal class ExoPlayerErrorHandler(
    private val helpUrl: String,
    private val applicationPreferences: ApplicationPreferences,
    private val crashlyticsAdapter: CrashlyticsAdapter,
    private val logger: Logger,
    private val trackSelector: ExoPlayerTrackSelector
) : ExoPlayerListener() {
    private val exoAudioTrackErrors = listOf(
        PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
        PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED
    )

    private var errorsToReportBlockList = emptyList<Int>()
    private var errorsToRetryList = emptyList<Int>()
    private var errorsToReprovision = emptyList<Int>()
    private var errorsToFallbackToL3Drm = emptyList<Int>()
    private var errorsResponseCodesToReportBlockList = emptyList<Int>()
    /**
     * Notified once for each retry that retryOnError accepts, and exposed to listeners through
     * retryRequired().
     */
    private val retryRequired: SCRATCHBehaviorSubject<SCRATCHNoContent> = SCRATCHObservables.behaviorSubject()

    private var playbackInfoProvider: PlaybackInfoProvider? = null
    private var drmCallback: ExoHttpMediaDrmCallback? = null
    /**
     * Set only when a retry is accepted, so the reset window is measured from the last accepted
     * retry.
     */
    private var lastErrorTimeMs: Long = 0
    private var errorRetryCount: Int = 0

    /**
     * All subscriptions go into the returned manager, so cancelling it detaches the listener and
     * stops every preference update together.
     */
    override fun register(player: ExoPlayer): SCRATCHCancelable {
        return SCRATCHSubscriptionManager().apply {
            add(super.register(player))
            applicationPreferences.observableValue(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_REPORTING_BLOCK_LIST
            ).subscribe(this) { list ->
                errorsToReportBlockList = getErrorList(list)
            }
            applicationPreferences.observableValue(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_IO_RESPONSE_CODES_REPORTING_BLOCK_LIST
            ).subscribe(this) { list ->
                errorsResponseCodesToReportBlockList = getErrorList(list)
            }
            applicationPreferences.observableValue(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_TO_RETRY_LIST
            ).subscribe(this) { list ->
                errorsToRetryList = getErrorList(list)
            }
            applicationPreferences.observableValue(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_DRM_ERRORS_TO_REPROVISION
            ).subscribe(this) { list ->
                errorsToReprovision = getErrorList(list)
            }
            applicationPreferences.observableValue(
                    FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_DRM_ERRORS_TO_FALLBACK_TO_L3
            ).subscribe(this) { list ->
                errorsToFallbackToL3Drm = getErrorList(list)
            }
        }
    }

    // Entries that are not valid integers are dropped
    private fun getErrorList(list: String): List<Int> {
        // Example: "6001,abc,6004" gives [6001, 6004]. An empty preference splits to [""], which
        // fails to parse, so the result is an empty list.
        return list.split(',')
                .map(this::stringToInt)
                .filter {
                    it != Int.MAX_VALUE
                }

    }

    /**
     * Int.MAX_VALUE marks a bad entry, so a listed value equal to Int.MAX_VALUE is dropped too.
     */
    private fun stringToInt(value: String): Int {
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            Int.MAX_VALUE
        }
    }

    override fun onPlayerError(exception: PlaybackException) {
        logger.e("onPlayerError Playback error %d: %s", exception.errorCode, exception.errorCodeName)
        // Handling continues after surround is disabled, so the retry list still decides whether
        // playback restarts.
        if (exoAudioTrackErrors.contains(exception.errorCode)) {
            logger.d("Audio codec error, disabling surround before retrying")
            trackSelector.forceDisablingSurround()
        }
        // The order is retry, then reprovision, then L3 fallback, and the first step that handles
        // the error ends processing.
        if (retryOnError(exception)) {
            return
        }
        if (errorsToReprovision.contains(exception.errorCode)) {
            logger.d("maybeTryReprovisionDevice")
            // A null callback compares as not handled and falls through to the next step.
            if (drmCallback?.maybeTryReprovisionDevice() == true) {
                return
            }
        }
        if (errorsToFallbackToL3Drm.contains(exception.errorCode)) {
            if (drmCallback?.maybeSwitchToSoftwareWidevineSecurityLevel() == true) {
                return
            }
        }
        // Reached only when no recovery step took the error.
        playbackInfoProvider?.notifyPlaybackError(ExoPlayerPlaybackError(exception, helpUrl))
        reportErrorToCrashlytics(exception, "ExoPlayer error ", "")
    }

    private fun retryOnError(e: PlaybackException): Boolean {
        // Example: retries accepted at 0 s, 10 s and 20 s bring the count to 3, so a fourth error
        // before 200 s is refused. An error after 200 s resets the count. Because lastErrorTimeMs
        // starts at 0, the first error always resets.
        if (System.currentTimeMillis() - lastErrorTimeMs > RETRY_ON_ERROR_RESET_COUNT_DELAY_MS) {
            errorRetryCount = 0
        } else if (errorRetryCount >= 3) { // Max three tries
            return false
        }
        // A code that is not listed is refused without touching the timestamp or the count.
        if (!errorsToRetryList.contains(e.errorCode)) {
            return false
        }
        lastErrorTimeMs = System.currentTimeMillis()
        retryRequired.notifyEvent(SCRATCHNoContent.sharedInstance())
        playbackInfoProvider?.notifyErrorRetry()
        // The count is read before it is incremented, so the first retry is reported as " Retry:
        // 0".
        reportErrorToCrashlytics(e, "ExoPlayer recoverable error ", " Retry: $errorRetryCount")
        errorRetryCount++
        return true
    }

    @Suppress("TooGenericExceptionCaught")
    private fun reportErrorToCrashlytics(e: PlaybackException, prefixMessage: String, suffixMessage: String) {
        // Reports only codes missing from the blocklist, and only while the alternate streaming
        // URL validity preference is NONE.
        if (!errorsToReportBlockList.contains(e.errorCode) && applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY) == StreamingUrlValidity.NONE) {
            val cause = e.cause
            // HTTP status failures are reported by response code and checked against their own
            // blocklist; all other errors are reported by error code name.
            if (cause != null && cause is HttpDataSource.InvalidResponseCodeException) {
                if (!errorsResponseCodesToReportBlockList.contains(cause.responseCode)) {
                    logger.d("Reporting io error to crashlytics %d %s %s %s", cause.responseCode, cause.responseMessage, prefixMessage, suffixMessage)
                    val exceptionToReport = Exception("$prefixMessage ${cause.responseCode} (${cause.responseMessage})")
                    // Example suffix: "404 (Not Found) Retry: 0", so reports group by status.
                    addErrorNameToExceptionStackTrace(exceptionToReport, "${cause.responseCode} (${cause.responseMessage})$suffixMessage")
                    crashlyticsAdapter.recordException(exceptionToReport, false)
                }
            } else {
                logger.d("Reporting error to crashlytics %s %s %s", e.message, prefixMessage, suffixMessage)
                val exceptionToReport = Exception("$prefixMessage ${e.errorCodeName} (${e.errorCode}) ${e.message}")
                addErrorNameToExceptionStackTrace(exceptionToReport, "${e.errorCodeName}(${e.errorCode})$suffixMessage")
                crashlyticsAdapter.recordException(exceptionToReport, false)
            }
        }
    }

    // Appends the error name to the two top frames so reports get grouped by error
    private fun addErrorNameToExceptionStackTrace(e: Exception, suffixMessage: String) {
        // The exception is created inside reportErrorToCrashlytics, so frame 0 is that method and
        // frame 1 is its caller. Both frames exist, and those are the two that get renamed.
        val stackTrace = e.stackTrace
        val newStackTrace = stackTrace.copyOf()
        newStackTrace[0] = StackTraceElement(stackTrace[0].className, "${stackTrace[0].methodName}.$suffixMessage", stackTrace[0].fileName, stackTrace[0].lineNumber)
        newStackTrace[1] = StackTraceElement(stackTrace[1].className, "${stackTrace[1].methodName}.$suffixMessage", stackTrace[1].fileName, stackTrace[1].lineNumber)
        System.arraycopy(stackTrace, 2, newStackTrace, 2, stackTrace.size - 2)
        e.stackTrace = newStackTrace
    }

    /**
     * Emits once per accepted retry.
     */
    fun retryRequired(): SCRATCHObservable<SCRATCHNoContent> = retryRequired

    /**
     * Needed for the reprovision and L3 fallback steps.
     */
    fun setDrmCallback(drmCallback: ExoHttpMediaDrmCallback) {
        this.drmCallback = drmCallback
    }

    /**
     * Needed for error and retry notifications.
     */
    fun setInfoProvider(infoProvider: PlaybackInfoProvider) {
        this.playbackInfoProvider = infoProvider
    }

    companion object {
        /**
         * 180000 ms.
         */
        private val RETRY_ON_ERROR_RESET_COUNT_DELAY_MS = 3.minutes.inWholeMilliseconds
    }
}
