package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * Makes the image flow of an item for the size it is shown at.
 */
public interface ImageFlowObservableFactory extends Serializable
{
    SCRATCHObservable<ImageFlow> createForSize(int widthPixels, int heightPixels);
}
