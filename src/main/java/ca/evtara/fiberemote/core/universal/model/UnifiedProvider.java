/*
 * Declares a provider as a string id plus a list of UnifiedMarker values.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;

import java.util.List;

public interface UnifiedProvider {

    String getId();

    List<UnifiedMarker> getMarkers();
}
