/*
 * Marker type for the list guide's dynamic content root that adds no members.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface ListEpgContentRoot extends DynamicContentRoot {
}
