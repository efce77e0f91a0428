/*
 * Declares a banner dynamic item that exposes observable sized artwork, a text string and a
 * marker.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface BannerItem extends DynamicItem {

    SCRATCHObservable<ImageFlow> imageFlow(int targetWidth, int targetHeight);

    SCRATCHObservable<String> text();

    SCRATCHObservable<Marker> marker();

}
