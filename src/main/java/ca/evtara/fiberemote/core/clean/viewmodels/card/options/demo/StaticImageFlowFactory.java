/*
 * Returns the same image on every call, whatever cell size is passed, for images that are not
 * resized to fit the cell.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

public class StaticImageFlowFactory implements ImageFlowFactory
{
    private final VisibilityDecorator<ImageFlow> imageFlow;

    public StaticImageFlowFactory(VisibilityDecorator<ImageFlow> imageFlow)
    {
        this.imageFlow = imageFlow;
    }

    @Override
    public VisibilityDecorator<ImageFlow> createImageFlow(int width, int height)
    {
        // The width and height are ignored, so the image is not resized to the cell.
        return imageFlow;
    }

}
