/*
 * Scans each metadata batch the player reports for emsg event messages and passes each message
 * whose payload starts with "http" to the playback info provider as an ad event. Other metadata
 * entries are skipped, and other payloads are only logged. The event position plus a shared atomic
 * millisecond offset, which other code may change during playback, feeds only the log line.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.Metadata
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.metadata.emsg.EventMessage
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.milliseconds

internal class ExoPlayerEmsgHandler(
    private val playbackPositionOffsetMs: AtomicInteger,
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val logger: Logger,
) : ExoPlayerAnalyticsListener() {

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            val metadataEntry = metadata[i]
            if (metadataEntry is EventMessage) {
                // Example: a position of 61500 ms with an offset of -1500 ms gives 60000 ms,
                // logged as 60 sec; inWholeSeconds truncates, so 59999 ms logs as 59.
                val eventTimeSeconds =
                    (eventTime.eventPlaybackPositionMs + playbackPositionOffsetMs.get()).milliseconds.inWholeSeconds
                // Kotlin's String(ByteArray) decodes as UTF-8, and trim lets padded payloads still
                // pass the prefix check.
                val url = String(metadataEntry.messageData).trim()
                // The check is case-sensitive and also accepts https URLs.
                if (url.startsWith("http")) {
                    logger.d(
                        "Notify ad event at %d sec (window eventTime: %d  windowCurrentTime: %d)  : %s  (playbackOffset %d ms)",
                        eventTimeSeconds,
                        eventTime.eventPlaybackPositionMs,
                        eventTime.currentPlaybackPositionMs,
                        url,
                        playbackPositionOffsetMs.get(),
                    )
                    playbackInfoProvider.notifyAdEvent(url)
                } else {
                    logger.d("Event ignored: %s", url)
                }
            }
        }
    }
}
