/*
 * Minimal view of the playback screen: PiP state and finishing.
 */
package ca.evtara.fiberemote.mediaplayer

interface PlaybackActivity {
    fun isPictureInPictureActive(): Boolean

    fun finish()
}
