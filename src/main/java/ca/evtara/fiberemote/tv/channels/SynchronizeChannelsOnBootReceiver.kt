/*
 * Broadcast receiver whose onReceive returns at once for any context or intent, including null.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SynchronizeChannelsOnBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
