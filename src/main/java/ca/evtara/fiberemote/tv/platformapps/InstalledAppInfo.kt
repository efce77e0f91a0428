/*
 * Describes an installed launcher app by its package name, label and image.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage

interface InstalledAppInfo {
    val packageName: String
    val label: String
    val image: PlatformAppImage
}
