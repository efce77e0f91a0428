/*
 * Builds the visible or hidden image for an item from the cell size it is given.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

public interface ImageFlowFactory
{

    VisibilityDecorator<ImageFlow> createImageFlow(int width, int height);

}
