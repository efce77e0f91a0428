/*
 * Gathers ExoPlayer analytics events into a latest bandwidth value and running frame totals, and
 * passes them on to the PlaybackInfoProvider. Video size, video bitrate and audio track changes
 * are forwarded at once. Bandwidth and frame totals are held in fields and pushed by a timer every
 * 2 seconds. A second timer samples the bandwidth only while the network is Wi-Fi, keeping the
 * last ten samples in a queue that getWifiAverageBandwidthInKbps averages. Both timers start in
 * register and stop when its cancelable is cancelled.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.source.MediaLoadData

import ca.evtara.fiberemote.core.utils.DataUnit
import ca.evtara.fiberemote.ticore.authentication.NetworkType
import ca.evtara.fiberemote.ticore.geometry.Size
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider.AudioCodec

import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers

import java.util.LinkedList

class ExoPlayerAnalyticsHandler(
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val networkTypeObservable: SCRATCHObservable<NetworkType>,
    private val logger: Logger,
) : ExoPlayerAnalyticsListener() {
    /**
     * Latest converted estimate from onBandwidthEstimate. It is null until the first estimate
     * arrives, and both timers skip it while it is null.
     */
    private var currentBandwidth: Int? = null
    /**
     * Running totals that are never reset here, so they keep growing across register calls and are
     * reported as cumulative values.
     */
    private var totalDroppedFrames = 0
    private var totalFrames = 0
    /**
     * FIFO of Wi-Fi bandwidth samples, bounded to BANDWIDTH_SAMPLING_SIZE entries, with the oldest
     * removed first.
     */
    private val bandwidthSampleQueue = LinkedList<Int>()

    override fun register(player: ExoPlayer): SCRATCHCancelable {
        val subscriptionManager = SCRATCHSubscriptionManager()
        // Adding the base registration to the same manager means one cancel both detaches the
        // listener and stops the timers below.
        subscriptionManager.add(super.register(player))
        // Samples are taken only while the network type maps to Wi-Fi. Each new network type
        // switches to a fresh 3142 ms interval.
        networkTypeObservable
            .compose(SCRATCHTransformers.onlyWhen(networkTypeObservable.map { it.isWifi() }))
            .switchMap { SCRATCHObservables.interval(SCRATCHDuration.ofMillis(3142L)) }
            .subscribe(subscriptionManager) {
                currentBandwidth?.toInt()?.also {
                    bandwidthSampleQueue.add(it)
                }
                // Trims the queue to the bound. For example, adding an 11th sample removes the
                // oldest, leaving 10.
                while (bandwidthSampleQueue.size > BANDWIDTH_SAMPLING_SIZE) {
                    bandwidthSampleQueue.remove()
                }
            }

        // This timer runs whatever the network type, so the estimate and frame totals are reported
        // every 2 seconds while registered.
        SCRATCHObservables.interval(SCRATCHDuration.ofSeconds(2L))
            .subscribe(subscriptionManager) {
                currentBandwidth?.toInt()?.also {
                    playbackInfoProvider.notifyBandwidthEstimateInKbps(it)
                }
                notifyFrames()
            }

        return subscriptionManager
    }

    fun notifyFrames() {
        playbackInfoProvider.notifyDroppedFrames(totalDroppedFrames)
        playbackInfoProvider.notifyTotalFrames(totalFrames)
    }

    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {
        playbackInfoProvider.notifyVideoResolution(
            Size(
                videoSize.width.toLong(),
                videoSize.height.toLong()
            )
        )
    }

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {
        val trackType = mediaLoadData.trackType
        val mediaLoadTrackMetadata = mediaLoadData.trackFormat
        logger.d(
            "onDownstreamFormatChanged: track: %s  time: %d bitrate: %d",
            ExoPlayerUtils.trackTypeToString(trackType),
            eventTime.eventPlaybackPositionMs, mediaLoadTrackMetadata!!.bitrate
        )

        // Track types other than video and audio are only logged.
        when (trackType) {
            C.TRACK_TYPE_VIDEO -> {
                // The bitrate of the new video format is converted with DataUnit's binary system
                // before it is reported.
                val currentBitrateInKbps = DataUnit.BYTES.toKilobytes(mediaLoadTrackMetadata.bitrate.toLong(), DataUnit.System.BINARY).toInt()
                playbackInfoProvider.notifyBitrateInKbps(currentBitrateInKbps)
            }

            C.TRACK_TYPE_AUDIO -> {
                // The codec is derived from the format's codecs string. Anything that does not
                // resolve to a recognised MIME type is reported as CODEC_UNKNOWN.
                val codec = getCodecFromMimeType(MimeTypes.getMediaMimeType(mediaLoadTrackMetadata.codecs))
                logger.d(
                    "NotifyAudioTrack lang: %s codec: %s",
                    mediaLoadTrackMetadata.language, codec
                )
                playbackInfoProvider.notifyAudioTrack(mediaLoadTrackMetadata.language, codec)
            }
        }
    }

    /**
     * Only AC-3 and AAC (LATM) are mapped. Every other value, null included, gives CODEC_UNKNOWN.
     */
    private fun getCodecFromMimeType(mimeType: String?): AudioCodec {
        return when {
            "audio/ac3" == mimeType -> AudioCodec.CODEC_AC3
            "audio/mp4a-latm" == mimeType -> AudioCodec.CODEC_AAC
            else -> AudioCodec.CODEC_UNKNOWN
        }
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        logger.v(
            "onDroppedVideoFrames: time: %d dropped: %d elapsedMS: %d",
            eventTime.eventPlaybackPositionMs,
            droppedFrames,
            elapsedMs
        )
        // Accumulated here and reported only when notifyFrames runs.
        totalDroppedFrames += droppedFrames
    }

    fun onQueuedVideoFrames(eventTime: EventTime, queuedFrames: Int, elapsedMs: Long) {
        logger.v(
            "onQueuedVideoFrames: time: %d queued: %d elapsedMS: %d",
            eventTime.eventPlaybackPositionMs,
            queuedFrames,
            elapsedMs
        )
        totalFrames += queuedFrames
    }

    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        val bitRateKilo =
            DataUnit.BYTES.toKilobytes(bitrateEstimate, DataUnit.System.BINARY).toInt()
        logger.v(
            "onBandwidthEstimate: %d (%d kbits/s)",
            bitrateEstimate,
            bitRateKilo
        )
        // Each estimate overwrites the last, so the timers see only the most recent value between
        // ticks.
        currentBandwidth = bitRateKilo
    }

    /**
     * Returns null until at least one Wi-Fi sample exists. The average is a Double truncated by
     * toInt, so samples 100 and 101 give 100.5 and then 100.
     */
    fun getWifiAverageBandwidthInKbps(): Int? {
        return if (bandwidthSampleQueue.isEmpty()) {
            null
        } else {
            bandwidthSampleQueue.average().toInt()
        }
    }

    companion object {
        private const val BANDWIDTH_SAMPLING_SIZE: Int = 10
    }
}
