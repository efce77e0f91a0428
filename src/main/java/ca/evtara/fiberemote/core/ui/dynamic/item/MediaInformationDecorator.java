/*
 * Supplies observables for media presentation: artwork sized to the requested width and height, a
 * state icon, and header, title and footer text, plus accessibility text.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaInformationDecorator extends Accessible {
    SCRATCHObservable<ImageFlow> artwork(int width, int height);
    SCRATCHObservable<MetaImage.Image> stateIcon();
    SCRATCHObservable<String> header();
    SCRATCHObservable<String> title();
    SCRATCHObservable<String> footer();
}
