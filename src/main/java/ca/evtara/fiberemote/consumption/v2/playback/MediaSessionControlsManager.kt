/*
 * Declares one call that starts listening to media session controls, returning a cancelable.
 */
package ca.evtara.fiberemote.consumption.v2.playback

import com.dralanor.scratch.core.event.SCRATCHCancelable

interface MediaSessionControlsManager {

    fun listenToMediaSessionControls(): SCRATCHCancelable
}
