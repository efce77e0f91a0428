/*
 * Chooses the HdcpLevelProvider by the running API level. API 28 and up queries the connected
 * level, and older versions read the property string. Both providers get the same lambda, which
 * each calls to build and to rebuild its MediaDrm.
 */
package ca.evtara.fiberemote.tv.playback

import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.media3.common.C

class HdcpLevelProviderFactory {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createNewHdcpLevelProvider(): HdcpLevelProvider {
        // Creates a Widevine MediaDrm, or null when the scheme is not supported
        val newMediaDrm = {
            try {
                MediaDrm(C.WIDEVINE_UUID)
            } catch (e: UnsupportedSchemeException) {
                null
            }
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Android9HdcpLevelProvider(newMediaDrm)
        } else {
            AndroidHdcpLevelProvider(newMediaDrm)
        }
    }
}
