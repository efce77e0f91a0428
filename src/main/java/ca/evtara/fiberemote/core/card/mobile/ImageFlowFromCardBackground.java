/*
 * Picks card-background image resources for two placeholder states: loading uses one fixed
 * glowing-blue loading resource, while error uses a disabled variant only for the grey movie
 * placeholder.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;

final class ImageFlowFromCardBackground {

    /**
     * The placeholder argument is ignored, so every kind shares one loading image.
     */
    public static ImageInfo createImageInfoLoadingPlaceholder(ArtworkInfo.Placeholder artworkPlaceholder) {
        return ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_BACKGROUND_GLOWING_BLUE_LOADING);
    }

    public static ImageInfo createImageInfoErrorPlaceholder(ArtworkInfo.Placeholder artworkPlaceholder) {
        // Only MOVIE_GREY maps to the disabled background; every other placeholder, including
        // null, falls through to the plain glowing-blue one.
        if (artworkPlaceholder == ArtworkInfo.Placeholder.MOVIE_GREY) {
            return ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_BACKGROUND_GLOWING_BLUE_DISABLED);
        } else {
            return ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_BACKGROUND_GLOWING_BLUE);
        }
    }

}
