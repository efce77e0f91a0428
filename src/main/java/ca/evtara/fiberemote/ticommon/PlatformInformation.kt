/*
 * Wraps the result of getPlatform; the static Java-callable helper builds a fresh instance on each
 * call and returns its name.
 */
package ca.evtara.fiberemote.ticommon

class PlatformInformation {
    val platform: Platform = getPlatform()
    companion object {
        @JvmStatic
        fun getPlatformName(): String {
            val platformInfo = PlatformInformation()
            return platformInfo.platform.name
        }
    }
}
