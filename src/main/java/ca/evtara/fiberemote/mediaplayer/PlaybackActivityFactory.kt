/*
 * Picks the playback screen from the isTv flag fixed at construction: the TV activity's intent
 * when true, the on-device one otherwise. isPlaybackActivity recognises either type whatever the
 * flag is.
 */
package ca.evtara.fiberemote.mediaplayer

import android.app.Activity
import android.content.Context
import android.content.Intent

import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity

open class PlaybackActivityFactory(private val isTv: Boolean) {
    open fun createActivity(context: Context): Intent = if (isTv) {
        PlaybackTvActivity.newIntent(context)
    } else {
        WatchOnDeviceActivity.newIntent(context)
    }

    open fun isPlaybackActivity(activity: Activity): Boolean = activity is PlaybackTvActivity || activity is WatchOnDeviceActivity
}
