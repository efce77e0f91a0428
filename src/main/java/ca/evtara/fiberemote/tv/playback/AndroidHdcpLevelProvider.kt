/*
 * Reads the MediaDrm "hdcpLevel" property string and maps it to HdcpLevel. A null string gives
 * UNKNOWN, "unprotected" in any letter case gives UNPROTECTED, and any other string gives
 * PROTECTED. On IllegalStateException the instance is released, rebuilt from the lambda and read
 * once more, and a second failure gives UNKNOWN.
 */
package ca.evtara.fiberemote.tv.playback

import android.media.MediaDrm
import android.os.Build

import androidx.annotation.RequiresApi

class AndroidHdcpLevelProvider(private val newMediaDrm: () -> MediaDrm?) : HdcpLevelProvider {
    
    private var mediaDrm = newMediaDrm()
    
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun getHdcpLevel(): HdcpLevelProvider.HdcpLevel = try {
        mapToHdcpLevel(mediaDrm?.getPropertyString(PROPERTY_HDCP_LEVEL_NAME))
    } catch (e: IllegalStateException) {
        mediaDrm?.release()
        // The rebuilt instance is kept for later calls. If the lambda now returns null, the read
        // gives null and so UNKNOWN.
        mediaDrm = newMediaDrm()
        try {
            mapToHdcpLevel(mediaDrm?.getPropertyString(PROPERTY_HDCP_LEVEL_NAME))
        } catch (exception: IllegalStateException) {
            HdcpLevelProvider.HdcpLevel.UNKNOWN
        }
    }
    
    
    private fun mapToHdcpLevel(propertyString: String?): HdcpLevelProvider.HdcpLevel = when {
        propertyString == null -> HdcpLevelProvider.HdcpLevel.UNKNOWN
        UNPROTECTED.equals(
            propertyString,
            ignoreCase = true
        ) -> HdcpLevelProvider.HdcpLevel.UNPROTECTED
        else -> HdcpLevelProvider.HdcpLevel.PROTECTED
    }
    
    companion object {
        private const val PROPERTY_HDCP_LEVEL_NAME = "hdcpLevel"
        
        private const val UNPROTECTED = "unprotected"
    }
}
