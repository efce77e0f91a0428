/*
 * Shows closed captions on an optional SubtitleView and turns the caption setting into text-track
 * preferences on the player. register applies the initial setting right after the base
 * registration. It then follows the enabled observable on the UI thread, changing the view
 * visibility and the preferred text role flags. Track changes report whether any text track is
 * selected.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.view.View

import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.SubtitleView

import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider

import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class ExoPlayerClosedCaptioningHandler(
    private val subtitleView: SubtitleView?,
    private val isClosedCaptioningEnabled: SCRATCHObservable<Boolean>,
    private val isClosedCaptioningInitiallyEnabled: Boolean,
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val logger: Logger
) : ExoPlayerListener() {
    override fun register(player: ExoPlayer): SCRATCHCancelable {
        val subscriptionManager = SCRATCHSubscriptionManager()

        subscriptionManager.add(super.register(player))

        enableClosedCaptioning(isClosedCaptioningInitiallyEnabled)

        // Updates are moved to the UI thread because they change view visibility and the player's
        // track selection parameters.
        isClosedCaptioningEnabled
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { enabled ->
                enableClosedCaptioning(enabled)
            }

        return subscriptionManager
    }

    override fun onCues(cueGroup: CueGroup) {
        subtitleView?.setCues(cueGroup.cues)
    }

    /**
     * Reports true as soon as one selected text group is found. Otherwise it reports false,
     * including when there are no groups at all.
     */
    override fun onTracksChanged(tracks: Tracks) {
        for (group in tracks.groups) {
           if (group.type == C.TRACK_TYPE_TEXT && group.isSelected) {
                playbackInfoProvider.notifyIsClosedCaptionsEnabled(true)

                return
            }
        }

        playbackInfoProvider.notifyIsClosedCaptionsEnabled(false)
    }

    private fun enableClosedCaptioning(enabled: Boolean) {
        val player = player()

        logger.d("enableClosedCaptioning %s", enabled)
        subtitleView?.visibility = if (enabled) View.VISIBLE else View.GONE

        // Disabling only clears the preferred caption and subtitle role flags. Text tracks are not
        // excluded here.
        val captionsTextFlags = if (enabled) {
            C.ROLE_FLAG_CAPTION or C.ROLE_FLAG_SUBTITLE
        } else {
            0
        }
        // With no player, only the view visibility changes.
        player?.let {
            it.trackSelectionParameters = it.trackSelectionParameters
                .buildUpon()
                .setPreferredTextRoleFlags(captionsTextFlags)
                .build()
        }
    }
}
