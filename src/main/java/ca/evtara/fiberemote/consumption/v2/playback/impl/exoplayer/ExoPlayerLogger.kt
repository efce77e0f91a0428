/*
 * Receives Media3's log calls through Log.Logger and sends each one either to the app's named
 * Logger or to the console. A call goes to logger when the configured level is at or below the
 * call's level; otherwise it is printed to standard output, or to standard error for errors. One
 * lazily created instance holds that level, which refreshSettings reads from preferences while
 * also setting Media3's own Log filter. The exception overload formats HTTP response errors and
 * records non-fatal reports for PlaybackException codes 5901 and 5902, using the asset ID and
 * provider set through the two setters.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.PlaybackException
import androidx.media3.common.util.Log
import androidx.media3.datasource.HttpDataSource

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.playback.player.ExoPlayerLogLevel
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider

import com.dralanor.scratch.core.logging.SCRATCHLogLevel

import java.util.Locale

import kotlin.math.min

class ExoPlayerLogger private constructor() : Log.Logger {

    companion object {

        private var instance: ExoPlayerLogger? = null

        /**
         * Creates the instance on first read and returns that same object on every later read.
         */
        val sharedInstance: ExoPlayerLogger
            get() {
                var localInstance = instance
                if (localInstance == null) {
                    localInstance = ExoPlayerLogger()
                    instance = localInstance
                }
                return localInstance
            }
    }

    private var playbackInfoProvider: PlaybackInfoProvider? = null
    /**
     * Threshold compared with each call's level: the call reaches logger only when this value is
     * less than or equal to that level.
     */
    private var logLevel: Int
    private var currentAssetId: String
    /**
     * Asset ID for which the 5901 report was last recorded, so the same asset is not reported
     * again until a different ID has been reported.
     */
    private var lastReportedAssetId: String
    private val logger: Logger

    init {
        logLevel = ExoPlayerLogLevel.INFO.value
        currentAssetId = ""
        lastReportedAssetId = ""
        // refreshSettings runs before logger is assigned, so it must not use logger.
        refreshSettings()
        logger = LoggerFactory.withName(ExoPlayerLogger::class.java).withMinimumLoggingLevel(SCRATCHLogLevel.VERBOSE).build()
    }

    /**
     * Media3's Log gets the smaller of the two levels so it passes on anything either threshold
     * allows; for example, levels 3 and 1 make Media3 use 1.
     */
    fun refreshSettings() {
        val preferences: ReadOnlyApplicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences()
        this.logLevel = preferences.getChoice(FonseApplicationPreferenceKeys.EXOPLAYER_LOGGER_LEVEL).value
        val consoleLogLevel = preferences.getChoice(FonseApplicationPreferenceKeys.EXOPLAYER_LOGGER_CONSOLE_LEVEL).value
        Log.setLogLevel(min(this.logLevel, consoleLogLevel))
    }

    /**
     * Not an override of Log.Logger; the caller supplies the level to compare.
     */
    fun v(level: Int, tag: String, message: String) {
        if (logLevel <= level) {
            logger.v("%s : %s", tag, message)
        } else {
            println(String.format(Locale.CANADA, "ExoPlayerLogger: (V)%s : %s", tag, message))
        }
    }

    override fun d(tag: String, message: String, tr: Throwable?) {
        if (logLevel <= ExoPlayerLogLevel.DEBUG.value) {
            if (tr != null) {
                logger.d(tr, "%s : %s", tag, message)
            } else {
                logger.d("%s : %s", tag, message)
            }
        } else {
            // Calls below the threshold still print, tagged with a level letter but without the
            // throwable.
            println(String.format(Locale.CANADA, "ExoPlayerLogger: (D)%s : %s", tag, message))
        }
    }

    override fun i(tag: String, message: String, tr: Throwable?) {
        if (logLevel <= ExoPlayerLogLevel.INFO.value) {
            if (tr != null) {
                logger.i(tr, "%s : %s", tag, message)
            } else {
                logger.i("%s : %s", tag, message)
            }
        } else {
            println(String.format(Locale.CANADA, "ExoPlayerLogger: (I)%s : %s", tag, message))
        }
    }

    override fun w(tag: String, message: String, tr: Throwable?) {
        if (logLevel <= ExoPlayerLogLevel.WARNING.value) {
            if (tr != null) {
                logger.w(tr, "%s : %s", tag, message)
            } else {
                logger.w("%s : %s", tag, message)
            }
        } else {
            println(String.format(Locale.CANADA, "ExoPlayerLogger: (W)%s : %s", tag, message))
        }
    }

    override fun e(tag: String, message: String, tr: Throwable?) {
        if (logLevel <= ExoPlayerLogLevel.ERROR.value) {
            if (tr != null) {
                logger.e(tr, "%s : %s", tag, message)
            } else {
                logger.e("%s : %s", tag, message)
            }
        } else {
            // Errors below the threshold go to standard error, with no level letter and no
            // throwable.
            System.err.println(String.format(Locale.CANADA, "ExoPlayerLogger: %s : %s", tag, message))
        }
    }

    /**
     * Builds its own message: an InvalidResponseCodeException with code 404 gives "Http response
     * error (404) " followed by the request URI, and any other exception uses toString.
     */
    fun e(tag: String, exception: Exception) {
        val message = if (exception is HttpDataSource.InvalidResponseCodeException) {
            "Http response error (${exception.responseCode}) ${exception.dataSpec.uri}"
        } else {
            exception.toString()
        }

        if (logLevel <= ExoPlayerLogLevel.ERROR.value) {
            logger.e("%s : %s", tag, message)
        } else {
            System.err.println(String.format(Locale.CANADA, "ExoPlayerLogger: %s : %s", tag, message))
        }

        if (exception is PlaybackException) {
            // Preferences are read on every call, so a change applies without refreshSettings.
            val preferences: ReadOnlyApplicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences()
            val sampleRateDataInconsistencyEnabled = preferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_AUDIO_SAMPLE_RATE_DATA_INCONSISTENCY_NON_FATAL_ENABLED)
            // 5901: inconsistent audio sample rate, reported once per asset
            if (exception.errorCode == 5901
                    && sampleRateDataInconsistencyEnabled
                    && currentAssetId != lastReportedAssetId) {
                val audioMismatchError = RuntimeException("Inconsistent audio sample rate")
                addStringToExceptionStackTrace(audioMismatchError, "AssetId: $currentAssetId")
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(
                        audioMismatchError, false
                )
                // Set after reporting so later 5901 errors for the same asset are skipped.
                lastReportedAssetId = currentAssetId
                // Runs only on the first report for an asset, and does nothing when no provider is
                // set.
                playbackInfoProvider?.notifyAudioConfigMismatch()
            }
            val desyncNonFatalEnabled = preferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_AUDIO_VIDEO_DESYNC_NON_FATAL_ENABLED)
            // 5902: audio/video desync
            if (exception.errorCode == 5902 && desyncNonFatalEnabled) {
                val desyncError = RuntimeException("audio video desync: " + exception.message)
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(desyncError, false)
            }
        }
    }

    /**
     * Prepends a frame whose method name is the given text, copying file and line from the current
     * top frame. The stack must have at least one element, or stack[0] throws.
     */
    private fun addStringToExceptionStackTrace(e: Exception, methodName: String) {
        val stack = e.stackTrace
        val modifiedStack: Array<StackTraceElement?> = arrayOfNulls(stack.size + 1)
        modifiedStack[0] = StackTraceElement(
                "ExoPlayerLogger",
                methodName,
                stack[0].fileName,
                stack[0].lineNumber
        )
        System.arraycopy(stack, 0, modifiedStack, 1, stack.size)
        e.stackTrace = modifiedStack.requireNoNulls()
    }

    fun setCurrentAssetId(currentAssetId: String) {
        this.currentAssetId = currentAssetId
    }

    fun setPlaybackInfoProvider(playbackInfoProvider: PlaybackInfoProvider?) {
        this.playbackInfoProvider = playbackInfoProvider
    }
}
