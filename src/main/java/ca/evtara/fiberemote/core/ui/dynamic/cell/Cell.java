/*
 * Defines the base cell: it is executable and attachable, and exposes a title text, a target route
 * and an observable artwork lookup for a given size, optionally cached.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface Cell extends Executable, SCRATCHAttachable {

    CellText getTitleText();

    SCRATCHObservable<ArtworkInfo> artworkInfo(int width, int height, boolean useCache);

    String getTargetRoute();
}
