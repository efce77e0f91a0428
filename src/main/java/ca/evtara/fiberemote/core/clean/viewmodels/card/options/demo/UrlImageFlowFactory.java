/*
 * Builds a logo image by fitting the cell to the RATIO_2x1 artwork ratio and putting the fitted
 * width and height into the URL format with String.format. The format must take two integer
 * placeholders, width first and then height. The placeholder text is passed on with the URL and
 * the result is always marked visible.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

public class UrlImageFlowFactory implements ImageFlowFactory
{
    private final String artworkUrlFormat;
    private final String placeholderText;

    public UrlImageFlowFactory(String artworkUrlFormat, String placeholderText)
    {
        this.artworkUrlFormat = artworkUrlFormat;
        this.placeholderText = placeholderText;
    }

    @Override
    public VisibilityDecorator<ImageFlow> createImageFlow(int cellWidth, int cellHeight)
    {
        // Keeps the larger side and derives the other from RATIO_2x1; e.g. for 200 by 50 the width
        // 200 stays and the height is calculated from it, while a square cell keeps its height and
        // recalculates the width.
        if (cellWidth > cellHeight)
        {
            cellHeight = ArtworkRatio.RATIO_2x1.calculateHeight(cellWidth);
        }
        else
        {
            cellWidth = ArtworkRatio.RATIO_2x1.calculateWidth(cellHeight);
        }
        // Width fills the first placeholder and height the second; a format with fewer than two
        // integer placeholders leaves a size out or throws.
        String imageUrl = String.format(artworkUrlFormat, cellWidth, cellHeight);
        return VisibilityDecoratorImpl.visible(ImageFlowUtils.createLogoImageFlow(imageUrl, placeholderText));
    }

}
