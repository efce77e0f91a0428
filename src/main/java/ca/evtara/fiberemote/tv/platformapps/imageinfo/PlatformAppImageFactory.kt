/*
 * Builds PlatformAppImage instances, with one companion function per image source: an installed
 * package's banner or icon, a bundled application resource, an image flow, or a default fallback.
 * Each call returns a new object. No lookup or loading happens until bindTo is called on the
 * result.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow

class PlatformAppImageFactory {
    companion object {
        fun forApplicationBanner(packageName: String): PlatformAppImage {
            return PlatformAppImageBanner(packageName)
        }

        fun forApplicationIcon(packageName: String): PlatformAppImage {
            return PlatformAppImageIcon(packageName)
        }

        fun forApplicationResource(applicationResource: ApplicationResource, artworkRatio: ArtworkRatio): PlatformAppImage {
             return PlatformAppImageAppResource(applicationResource, artworkRatio)
        }

        fun forImageFlow(imageFlow: ImageFlow, artworkRatio: ArtworkRatio): PlatformAppImage {
            return PlatformAppImageImageFlow(imageFlow, artworkRatio)
        }

        /**
         * Used when there is no image source. The result binds the default app icon at a 1x1
         * ratio.
         */
        fun imageNotFound(): PlatformAppImage {
            return PlatformAppImageNotFound()
        }
    }
}
