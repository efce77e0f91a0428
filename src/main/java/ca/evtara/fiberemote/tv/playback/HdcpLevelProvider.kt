/*
 * Contract for reading the current HDCP state as one of three levels.
 */
package ca.evtara.fiberemote.tv.playback

interface HdcpLevelProvider {
    
    fun getHdcpLevel(): HdcpLevel
    
    enum class HdcpLevel {
        UNKNOWN,
        UNPROTECTED,
        PROTECTED
    }
}
