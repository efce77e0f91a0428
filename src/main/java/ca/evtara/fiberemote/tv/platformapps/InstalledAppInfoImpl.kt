/*
 * An immutable holder for InstalledAppInfo, built by InstalledAppInfoProviderImpl for each
 * launcher activity.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage

class InstalledAppInfoImpl(override val packageName: String, override val label: String, override val image: PlatformAppImage) : InstalledAppInfo
