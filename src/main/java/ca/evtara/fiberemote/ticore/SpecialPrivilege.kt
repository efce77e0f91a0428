/*
 * Enumerates special privileges, each paired with a fixed human-readable display name that is kept
 * separately from the constant's own name.
 */
package ca.evtara.fiberemote.ticore

enum class SpecialPrivilege(val displayName: String) {
    INFINITE_VOD_DOWNLOAD("Infinite VOD Download"),
    ALWAYS_WIFI_IN_HOME("Always wifi in home"),
    BYPASS_DEVICE_REGISTRATION("Bypass device registration"),
    BYPASS_STREAM_CONCURRENCY("Bypass stream concurrency"),
    GRANT_ALL_CHANNELS("Grant all channels"),
    BYPASS_NPVR_DOWNLOAD_CONCURRENCY("Bypass nPVR download concurrency")
}
