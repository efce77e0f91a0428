/*
 * Declares an observable of image flows for the screensaver, built for a caller-given width and
 * height.
 */
package ca.evtara.fiberemote.core.screensaver;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ScreensaverViewModel {

    SCRATCHObservable<ImageFlow> imageFlow(int width, int height);

}
