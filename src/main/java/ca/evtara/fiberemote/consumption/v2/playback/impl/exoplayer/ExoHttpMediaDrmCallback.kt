/*
 * Runs Widevine provisioning and license key requests through media3's HttpMediaDrmCallback,
 * adding the caller's request headers and recovering from failures. A key request first waits
 * briefly for setHeadersHaveBeenSet. It then copies the stored headers and passes them through
 * each interceptor. Last, it loads them into the wrapped callback under a lock and sends the
 * request. When a request fails, a shared retry counter limits reprovisioning, which is refused
 * while a downloaded asset exists. A failing hardware-level key request that cannot reprovision
 * may fall back to software Widevine. Both recovery paths publish a restart position in
 * milliseconds through restartRequired().
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.media.DeniedByServerException
import android.media.MediaDrm

import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallbackException

import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector
import ca.evtara.fiberemote.ticore.util.BindableBoolean
import ca.evtara.fiberemote.ticore.util.BindableReference
import ca.evtara.fiberemote.ticore.vod.Resolution

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.logging.SCRATCHLogLevel

import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ExoHttpMediaDrmCallback(
    private val mediaDrm: ExoMediaDrm,
    defaultLicenseUrl: String?,
    dataSourceFactory: DataSource.Factory,
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val widevineSecurityLevelSelector: WidevineSecurityLevelSelector,
    private val retryCount: AtomicInteger,
    private val crashlyticsAdapter: CrashlyticsAdapter,
    private val maxRetryCount: Int,
    private val currentPositionInSeconds: BindableReference<Int?>,
    private val securityLevel: WidevineSecurityLevelSelector.SecurityLevel,
    private val resolution: Resolution,
    deviceHasDownloadedAssetObservable: SCRATCHObservable<Boolean>,
    headersInterceptorsObservable: SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>>,
    subscriptionManager: SCRATCHSubscriptionManager
) : MediaDrmCallback {

    /**
     * The wrapped callback holds mutable key request properties, so every key request rewrites
     * them while holding this object's lock.
     */
    private val callback: HttpMediaDrmCallback = HttpMediaDrmCallback(defaultLicenseUrl, dataSourceFactory)
    /** The key request headers set so far; interceptors get a copy of them for each key request. */
    private val keyRequestProperties = HashMap<String?, String?>()
    /**
     * Starts false and follows deviceHasDownloadedAssetObservable; while it is true, every
     * reprovisioning check returns false.
     */
    private val deviceHasDownloadedAsset = BindableBoolean(false)
    /**
     * Starts empty, so key requests made before the observable emits apply no interceptors.
     */
    private val headersInterceptors = BindableReference(emptySet<PlaybackDrmHeadersInterceptor>())
    private val logger = LoggerFactory.withName(this).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build()

    // Makes sure the switch to software Widevine security (and its restart) only happens once
    private var isSwitchingToSoftwareWidevineSecurity = false
    /**
     * Carries the playback position in milliseconds at which a restart is wanted, or null when the
     * position is unknown.
     */
    private val restartRequired: SCRATCHBehaviorSubject<Long?> = SCRATCHObservables.behaviorSubject<Long?>()
    /**
     * Only successful position results pass the filter, and the !! assumes their data is non-null;
     * for example, 42 s becomes 42000 ms.
     */
    private val currentPositionInMs = BindableReference<Long?>()

    /**
     * Volatile so that a write from setHeadersHaveBeenSet on one thread is seen by the polling
     * loop in executeKeyRequest on another.
     */
    @Volatile
    private var headersHaveBeenSet = false

    /**
     * All three bindings are registered with the given subscription manager.
     */
    init {
        deviceHasDownloadedAsset.bindTo(deviceHasDownloadedAssetObservable, subscriptionManager)
        headersInterceptors.bindTo(headersInterceptorsObservable, subscriptionManager)
        currentPositionInMs.bindTo(
            playbackInfoProvider.positionInSeconds().filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.getData())
                .map { it!!.toDuration(DurationUnit.SECONDS).inWholeMilliseconds },
            subscriptionManager
        )
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        return try {
            callback.executeProvisionRequest(uuid, request)
        } catch (provisionRequestException: MediaDrmCallbackException) {
            // The recursion ends because each reprovisioning check increments retryCount, so there
            // are at most maxRetryCount extra attempts before the original exception is rethrown.
            if (maybeTryReprovisionDevice()) {
                executeProvisionRequest(uuid, request)
            } else {
                throw provisionRequestException
            }
        }
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        return try {
            // Wait (up to 2 seconds) until the key request headers have been set
            var timeWaited = 0L
            // Polls every 50 ms; if the flag is never set, the loop runs 40 times until 2000 ms
            // and then continues with whatever headers exist.
            while (!headersHaveBeenSet && timeWaited < 2000L) {
                Thread.sleep(50)
                timeWaited += 50L
                logger.d("executeKeyRequest waiting for headers (waiting for %d ms)", timeWaited)
            }
            if (!headersHaveBeenSet) {
                logger.d("executeKeyRequest waiting for headers timeout after %d ms", timeWaited)
            }
            // The copy is taken under the map's lock, so setKeyRequestProperty calls made while
            // the interceptors run do not change this request's headers.
            val initialHttpRequestHeaders = synchronized(keyRequestProperties) { HashMap<String?, String?>(keyRequestProperties) }
            val interceptors = headersInterceptors.nonNullValue
            val modifiedHttpRequestHeaders = applyHeadersInterceptors(initialHttpRequestHeaders, interceptors)
            executeKeyRequest(uuid, request, modifiedHttpRequestHeaders)
        } catch (keyRequestException: MediaDrmCallbackException) {
            // Only hardware-level sessions try to recover. If reprovisioning is refused, the
            // software fallback is attempted. The original exception is rethrown either way.
            if (securityLevel == WidevineSecurityLevelSelector.SecurityLevel.HARDWARE) {
                if (maybeTryReprovisionDevice()) {
                    // Retry once the device has been reprovisioned
                    return executeKeyRequest(uuid, request)
                } else {
                    maybeSwitchToSoftwareWidevineSecurityLevel()
                }
            }
            throw keyRequestException
        }
    }

    /**
     * HttpMediaDrmCallback sends the key request properties it holds, so they are replaced by the
     * given headers for this request; the lock keeps two requests from mixing their headers.
     */
    private fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest, headers: Map<String?, String?>): ByteArray {
        synchronized(callback) {
            callback.clearAllKeyRequestProperties()
            for ((name, value) in headers) {
                // Entries with a null name or value are dropped, because the wrapped callback
                // takes non-null strings.
                if (name != null && value != null) {
                    callback.setKeyRequestProperty(name, value)
                }
            }
            return callback.executeKeyRequest(uuid, request)
        }
    }

    private fun applyHeadersInterceptors(
        initialHttpRequestHeaders: MutableMap<String?, String?>,
        interceptors: Set<PlaybackDrmHeadersInterceptor>
    ): MutableMap<String?, String?> {
        // Interceptors are chained in the set's iteration order. Each one gets the previous output
        // and the current retry count, for example 0 on the first attempt.
        var modifiedHttpRequestHeaders: MutableMap<String?, String?> = HashMap<String?, String?>(initialHttpRequestHeaders)
        for (interceptor in interceptors) {
            modifiedHttpRequestHeaders = interceptor.apply(modifiedHttpRequestHeaders, retryCount.get())
        }
        return modifiedHttpRequestHeaders
    }

    /**
     * The result is ignored, but the call still uses up one retry from the shared counter.
     */
    fun onProvisionError(e: Exception) {
        logger.d("onProvisionError $e")
        maybeTryReprovisionDevice()
    }

    /**
     * Like onProvisionError, this uses up a retry even when reprovisioning is refused.
     */
    fun onKeyError(e: Exception) {
        logger.d("onKeyError $e")
        maybeTryReprovisionDevice()
    }

    fun setKeyRequestProperty(name: String, value: String) {
        synchronized(keyRequestProperties) { keyRequestProperties[name] = value }
    }

    /**
     * Returns true only when the state notification and restart request were made, which tells
     * callers to retry.
     */
    fun maybeTryReprovisionDevice(): Boolean {
        return if (canTryReprovisioning()) {
            logger.d("can reprovision device")
            reprovisionDevice(mediaDrm)
            true
        } else {
            logger.d("cannot reprovision device")
            false
        }
    }

    private fun canTryReprovisioning(): Boolean {
        // getAndIncrement runs before the asset check, so every call consumes a retry. With
        // maxRetryCount 2, counters 0 and 1 allow a retry, while 2 refuses and leaves the counter
        // at 3.
        return retryCount.getAndIncrement() < maxRetryCount && !deviceHasDownloadedAsset.value
    }

    private fun reprovisionDevice(mediaDrm: ExoMediaDrm) {
        // Observers learn the reprovisioning state before the restart event is emitted.
        playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.DRM_REPROVISIONING)
        try {
            // media3's FrameworkMediaDrm offers no call to unprovision the device, so only the
            // restart is requested. For example, 90 s becomes 90000 ms, and null means the
            // position is unknown.
            restartRequired.notifyEvent(currentPositionInSeconds.value?.toDuration(DurationUnit.SECONDS)?.inWholeMilliseconds)
        } catch (e: DeniedByServerException) {
            handleUnprovisioningFailure(e)
        } catch (e: MediaDrm.MediaDrmStateException) {
            handleUnprovisioningFailure(e)
        }
    }

    private fun handleUnprovisioningFailure(e: Exception) {
        // The simple class name, for example DeniedByServerException, is put into the recorded
        // exception's message.
        val exceptionName = e.javaClass.getSimpleName()
        logger.e("Unprovisioning FAILED. %s: %s", exceptionName, e)
        crashlyticsAdapter.recordException(RuntimeException("DRM unprovisioning failed ($exceptionName)", e), true)
    }

    fun maybeSwitchToSoftwareWidevineSecurityLevel(): Boolean {
        // Switches only below UHD, only once per instance (the flag is never reset here) and only
        // from the hardware level; any other case returns false.
        return if (resolution < Resolution.UHD
            && !isSwitchingToSoftwareWidevineSecurity
            && securityLevel == WidevineSecurityLevelSelector.SecurityLevel.HARDWARE
        ) {
            logger.d("Switching to software DRM")
            isSwitchingToSoftwareWidevineSecurity = true
            // The software level is forced and the original level reported before the restart is
            // emitted, so the selector already holds the forced level when the event goes out.
            widevineSecurityLevelSelector.forceSoftwareSecurityLevel(true)
            playbackInfoProvider.notifyOriginalWidevineSecurityLevel(securityLevel)
            restartRequired.notifyEvent(
                currentPositionInSeconds.value?.toDuration(DurationUnit.SECONDS)?.inWholeMilliseconds
            )
            true
        } else {
            logger.d("Cannot switch to software DRM (UHD)")
            false
        }
    }

    /**
     * Returns the subject fed by both reprovisioning and the software fallback; each event is a
     * position in milliseconds or null.
     */
    fun restartRequired(): SCRATCHObservable<Long?> {
        return restartRequired
    }

    /**
     * The flag only ever goes to true, so once it is set, later key requests skip the wait
     * entirely.
     */
    fun setHeadersHaveBeenSet() {
        headersHaveBeenSet = true
    }

    companion object
}
