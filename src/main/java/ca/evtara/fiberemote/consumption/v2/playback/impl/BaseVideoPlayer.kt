package ca.evtara.fiberemote.consumption.v2.playback.impl

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import ca.evtara.fiberemote.consumption.v2.playback.VideoPlayer
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Base class for the Video players.
 */
abstract class BaseVideoPlayer protected constructor(context: Context) : SCRATCHAttachableOnce(), VideoPlayer, AudioManager.OnAudioFocusChangeListener {

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val audioFocusRequest: AudioFocusRequestCompat
    private val mAudioAttributes : AudioAttributesCompat = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
            .build()

    /**
     * Records whether pauseForFocusLoss reported a pause, so a later focus gain knows whether to
     * resume or only restore the volume.
     */
    private var pausedByFocusLoss: Boolean = false

    /**
     * With setWillPauseWhenDucked(true), the system does not lower the volume by itself. Ducking
     * is left to this listener through duckVolume().
     */
    init {
        // AUDIOFOCUS_GAIN - this client wants primary playback control for an unknown duration
        audioFocusRequest = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(mAudioAttributes)
                .build()
    }

    protected fun requestAudioFocus() {
        AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
    }

    fun releaseAudioFocus() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
    }

    override fun doAttach(subscriptionManager: SCRATCHSubscriptionManager) {
        super.doAttach(subscriptionManager)
        // Focus is requested on every attach and abandoned on detach, always after the superclass
        // step.
        requestAudioFocus()
    }

    override fun doDetach() {
        super.doDetach()
        releaseAudioFocus()
    }

    // Pauses, resumes or ducks playback as the audio focus changes.
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // resume playback
                if (pausedByFocusLoss) {
                    // Only resumes if the earlier loss actually paused playback. A gain after a
                    // duck just restores the volume.
                    resume()
                    pausedByFocusLoss = false
                } else
                    restoreVolume()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // At this point, the application knows it no longer has audio focus for an indefinite period of time.
                pausedByFocusLoss = pauseForFocusLoss(false)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // The audio focus loss is temporary; playback is paused.
                pausedByFocusLoss = pauseForFocusLoss(true)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // The audio focus loss is temporary and can duck (lower the audio volume).
                duckVolume()
            }
        }
    }

}
