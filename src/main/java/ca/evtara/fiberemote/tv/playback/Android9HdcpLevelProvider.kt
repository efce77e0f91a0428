/*
 * Maps the MediaDrm connected HDCP level, available from API 28, onto the three-value HdcpLevel.
 * One MediaDrm is built at construction and reused across calls. When a query throws
 * IllegalStateException, that instance is closed, rebuilt through the same lambda, and queried
 * once more; a second failure gives UNKNOWN.
 */
package ca.evtara.fiberemote.tv.playback

import android.media.MediaDrm
import android.os.Build

import androidx.annotation.RequiresApi

class Android9HdcpLevelProvider(private val newMediaDrm: () -> MediaDrm?) : HdcpLevelProvider {
    
    /**
     * Null when the lambda returns null; every query then reaches the else branch and yields
     * UNKNOWN.
     */
    private var mediaDrm = newMediaDrm()
    
    @RequiresApi(Build.VERSION_CODES.P)
    override fun getHdcpLevel(): HdcpLevelProvider.HdcpLevel = try {
        when (mediaDrm?.connectedHdcpLevel) {
            // Having no digital output is grouped with the HDCP versions as PROTECTED.
            MediaDrm.HDCP_NO_DIGITAL_OUTPUT -> HdcpLevelProvider.HdcpLevel.PROTECTED
            MediaDrm.HDCP_V1,
            MediaDrm.HDCP_V2,
            MediaDrm.HDCP_V2_1,
            MediaDrm.HDCP_V2_2,
            MediaDrm.HDCP_V2_3 -> HdcpLevelProvider.HdcpLevel.PROTECTED
            MediaDrm.HDCP_NONE -> HdcpLevelProvider.HdcpLevel.UNPROTECTED
            else -> HdcpLevelProvider.HdcpLevel.UNKNOWN
        }
    } catch (e: IllegalStateException) {
        mediaDrm?.close()
        // The field is replaced, so later calls reuse the rebuilt instance.
        mediaDrm = newMediaDrm()
        try {
            when (mediaDrm?.connectedHdcpLevel) {
                MediaDrm.HDCP_NO_DIGITAL_OUTPUT -> HdcpLevelProvider.HdcpLevel.PROTECTED
                MediaDrm.HDCP_V1,
                MediaDrm.HDCP_V2,
                MediaDrm.HDCP_V2_1,
                MediaDrm.HDCP_V2_2,
                MediaDrm.HDCP_V2_3 -> HdcpLevelProvider.HdcpLevel.PROTECTED
                MediaDrm.HDCP_NONE -> HdcpLevelProvider.HdcpLevel.UNPROTECTED
                else -> HdcpLevelProvider.HdcpLevel.UNKNOWN
            }
        } catch (exception: IllegalStateException) {
            HdcpLevelProvider.HdcpLevel.UNKNOWN
        }
    }
}
