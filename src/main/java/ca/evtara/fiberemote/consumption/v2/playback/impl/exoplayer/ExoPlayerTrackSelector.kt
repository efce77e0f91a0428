/*
 * Chooses ExoPlayer tracks for playback. Audio goes through its own ranking, and video goes
 * through the library's default choice with an optional bitrate cap. For audio, every supported
 * track on audio renderers is listed first. A forced group id is matched if one is set; otherwise
 * the tracks are ranked by preferred language and then by codec priority. Settings come from
 * public properties set by the caller and from observables bound in attach, and changes to the
 * bitrate cap or the descriptive video setting call invalidate so the player selects its tracks
 * again.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.content.Context
import android.util.Pair
import androidx.media3.common.C.TRACK_TYPE_AUDIO
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import ca.evtara.fiberemote.core.utils.DataUnit
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.util.BindableBoolean
import com.dralanor.scratch.core.attachable.SCRATCHAttachable
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogLevel
import java.util.Locale

class ExoPlayerTrackSelector(
   private val isSurroundSoundEnabledObservable: SCRATCHObservable<Boolean>,
   private val isDescriptiveVideoEnabledObservable: SCRATCHObservable<Boolean>,
   private val audioLanguageSelector: AudioLanguageSelector,
   context: Context,
) : DefaultTrackSelector(context), SCRATCHAttachable {

    private val logger = LoggerFactory.withName(ExoPlayerTrackSelector::class.java).withMinimumLoggingLevel(
        SCRATCHLogLevel.DEBUG).build()

    /**
     * Follows the surround observable once attach binds it. It is false until then, so the stereo
     * codec list is used before the first emission.
     */
    private val isSurroundSoundEnabled = BindableBoolean(false)

    /**
     * Holds the subscriptions of the current attach and is replaced on each attach, which is why
     * it is a var.
     */
    private var subscriptionManager = SCRATCHSubscriptionManager()

    /*
    This override selects the preferred audio track according to the forced settings,
    the preferred language and the codec priority lists.
     */
    @Throws(ExoPlaybackException::class)
    override fun selectAudioTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray, params: DefaultTrackSelector.Parameters,
    ): Pair<ExoTrackSelection.Definition, Int>? {
        // Only supported audio tracks are candidates; with none, both paths below yield null and
        // no audio track is selected.
        val trackEntries = extractTrackEntries(mappedTrackInfo, rendererFormatSupports)

        // If a groupId is provided, we know this is a download and we have to match that group id.
        val forcedGroupIndex = forcedAudioGroupIndexForNexPlayerDownload
        val selectedTrackEntry: TrackEntry? = if (forcedGroupIndex != null) {
            // Group ids are one-based strings while the index is zero-based: index 2 looks for the
            // group whose id is "3".
            val groupIdForNexPlayerDownload = (forcedGroupIndex + 1).toString()
            logger.d("Try to find groupId %s for nexPlayer download", groupIdForNexPlayerDownload)
            // If no group has that id, the regular ranking is used instead of selecting nothing.
            trackEntries.firstOrNull { trackEntry -> groupIdForNexPlayerDownload == trackEntry.trackGroup.id } ?: run {
                selectBestTrackEntry(trackEntries)
            }
        } else {
            selectBestTrackEntry(trackEntries)
        }

        return selectedTrackEntry?.let { trackEntry ->
            logger.d(
                "Selected preferred audio track: %s",
                getFormatDescription(trackEntry.trackGroup.getFormat(trackEntry.trackIndex)),
            )
            // The renderer index goes with the definition so the track plays on the renderer that
            // reported it as supported.
            Pair(
                ExoTrackSelection.Definition(trackEntry.trackGroup, trackEntry.trackIndex),
                trackEntry.rendererIndex,
            )
        }

    }

    private fun selectBestTrackEntry(trackEntries: List<TrackEntry>): TrackEntry? {

        // A forced language wins; otherwise the selector picks from the languages of the candidate
        // tracks, and its answer may be null.
        val preferredAudioLanguage = forcedAudioLanguage ?: run {
            audioLanguageSelector.audioLanguageToSelect(trackEntries.map {
                it.trackGroup.getFormat(it.trackIndex).language
            })
        }
        // Keep only the tracks whose codec is in the priority list for the current surround setting.
        val surroundIsEnabled = isSurroundSoundEnabled.value && !isSurroundDisabledOverride
        // A forced MIME type replaces both lists, so only tracks of exactly that type pass the
        // filter.
        val codecPriorityList = forcedAudioMimeType?.let {
            listOf(it)
        } ?: run {
            if (surroundIsEnabled) {
                audioCodecPriorityListSurround
            } else {
                audioCodecPriorityListStereo
            }
        }
        // With empty priority lists, which is their default, no track passes and the method
        // returns null.
        val availableTrackEntries = trackEntries.filter { trackEntry ->
            val codecAvailable = codecPriorityList.contains(trackEntry.format.sampleMimeType)
            return@filter codecAvailable
        }
        val comparator: Comparator<TrackEntry> =
            compareBy<TrackEntry> { it.format.language == (preferredAudioLanguage ?: "") }.thenByDescending {
                codecPriorityList.indexOf(it.format.sampleMimeType)
            }

        logger.d(
            "Finding preferred audio track for lang \"%s\" and codecs \"%s\", isSurroundDisabledOverride %s",
            preferredAudioLanguage, codecPriorityList.joinToString(), isSurroundDisabledOverride,
        )
        // maxWithOrNull keeps the first of equal entries, so ties go to the earliest track in
        // renderer, group and track order.
        val preferredTrackEntry = availableTrackEntries.maxWithOrNull(comparator)
        return preferredTrackEntry
    }

    /**
     * Caps the video bitrate of the selections made until it is set back to 0; each change makes
     * the player select its tracks again.
     */
    fun setInitialMaxBitrate(initialMaxBitrate: Int) {
        // Invalidating only on a change avoids a reselection when the same cap is set again.
        val changed = this.initialMaxBitrate != initialMaxBitrate
        this.initialMaxBitrate = initialMaxBitrate
        if (changed) {
            invalidate()
        }
    }

    /**
     * Volatile makes a new cap visible to the thread that runs track selection.
     */
    @Volatile
    private var initialMaxBitrate = 0

    @Throws(ExoPlaybackException::class)
    override fun selectVideoTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, rendererFormatSupports: Array<Array<IntArray>>,
        mixedMimeTypeSupports: IntArray, params: DefaultTrackSelector.Parameters,
    ): Pair<ExoTrackSelection.Definition, Int>? {
        // Read once, so the check and the cap use the same value.
        val maxBitrate = initialMaxBitrate
        // The cap applies only when it is positive and lower than the current limit. With a limit
        // of 5,000,000 and a cap of 2,000,000, the limit becomes 2,000,000; a cap of 8,000,000 or
        // 0 leaves params unchanged.
        val cappedParams = if (maxBitrate > 0 && maxBitrate < params.maxVideoBitrate) {
            params.buildUpon().setMaxVideoBitrate(maxBitrate).build()
        } else {
            params
        }
        return super.selectVideoTrack(mappedTrackInfo, rendererFormatSupports, mixedMimeTypeSupports, cappedParams)
    }

    // Adjust the preferred language
    var forcedAudioLanguage: String? = null

    // Group index of the audio track to select for a NexPlayer download
    var forcedAudioGroupIndexForNexPlayerDownload: Int? = null

    // Adjust the preferred audio codec
    var forcedAudioMimeType: String? = null

    // Audio codecs by priority, for stereo and for surround output
    var audioCodecPriorityListStereo: List<String> = listOf()
    var audioCodecPriorityListSurround: List<String> = listOf()

    // Supported audio track with the renderer that plays it
    data class TrackEntry(
        val trackGroup: TrackGroup,
        val trackIndex: Int,
        val rendererIndex: Int,
        val format: Format,
    )


    private fun extractTrackEntries(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupport: Array<Array<IntArray>>,
    ): List<TrackEntry> {
        logger.v("Extracting audio tracks for track selection")
        val trackEntries: MutableList<TrackEntry> = mutableListOf()
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            // Renderers of any other type are skipped, so entries come only from audio renderers.
            if (TRACK_TYPE_AUDIO != mappedTrackInfo.getRendererType(rendererIndex)) continue
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (trackGroupIndex in 0 until trackGroups.length) {
                // Support flags are indexed by renderer, then group, then track, matching the
                // three loops.
                val trackFormatSupport = rendererFormatSupport[rendererIndex][trackGroupIndex]
                val trackGroup = trackGroups[trackGroupIndex]
                for (trackIndex in 0 until trackGroup.length) {
                    // Passing false rejects tracks that are supported only by exceeding the
                    // renderer's capabilities.
                    val trackIsSupported = DefaultTrackSelector.isSupported(
                        trackFormatSupport[trackIndex],
                        false,
                    )
                    logger.d(
                        "Group: %d track: %d format: %s supported: %s",
                        trackGroupIndex,
                        trackIndex,
                        getFormatDescription(trackGroup.getFormat(trackIndex)),
                        trackIsSupported,
                    )
                    if (trackIsSupported) {
                        // The format is stored in the entry so the ranking reads it directly.
                        val trackEntry = TrackEntry(trackGroup, trackIndex, rendererIndex, trackGroup.getFormat(trackIndex))
                        trackEntries.add(trackEntry)
                    }
                }
            }
        }
        return trackEntries
    }

    private fun getFormatDescription(format: Format): String {
        // A fixed locale keeps the number formatting of log lines the same on every device; the
        // bitrate is shown in binary kilobytes.
        return String.format(
            Locale.CANADA,
            "lang: %s sampleMime: %s codec: %s containerMime: %s channelCount: %d bitrate: %d kb/s sampleRate: %d  pcmEncoding: %d roleFlag: %d",
            format.language,
            format.sampleMimeType,
            format.codecs,
            format.containerMimeType,
            format.channelCount,
            DataUnit.BYTES.toKilobytes(format.bitrate.toLong(), DataUnit.System.BINARY),
            format.sampleRate,
            format.pcmEncoding,
            format.roleFlags,
        )
    }

    /**
     * Binds the surround sound flag to its observable and invalidates the selection
     * when the descriptive video setting changes.
     */
    override fun attach(): SCRATCHCancelable {
        // Remove the previous bindings
        SCRATCHCancelableUtil.safeCancel(subscriptionManager)
        // Each attach gets its own manager, which is also the handle returned to the caller.
        subscriptionManager = SCRATCHSubscriptionManager()
        isSurroundSoundEnabled.bindTo(isSurroundSoundEnabledObservable, subscriptionManager)
        // Each attach clears the override set by forceDisablingSurround.
        isSurroundDisabledOverride = false

        // skip(1) ignores the first emission and distinctUntilChanged drops repeats, so only later
        // changes of the setting trigger a reselection.
        isDescriptiveVideoEnabledObservable.skip(1).distinctUntilChanged().subscribe(subscriptionManager) { isEnabled ->
            logger.d("isDescriptiveVideoEnabled changed to $isEnabled")
            invalidate()
        }
        return subscriptionManager
    }

    override fun detach() {
        // Ends the bindings; a later attach creates a new manager.
        subscriptionManager.cancel()
    }

    fun forceDisablingSurround() {
        // Does not call invalidate, so it affects the next selection only.
        isSurroundDisabledOverride = true
    }

    private var isSurroundDisabledOverride = false
}
