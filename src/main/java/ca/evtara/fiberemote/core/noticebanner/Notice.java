/*
 * Marker type for banner content: it is serializable and declares no methods of its own.
 */
package ca.evtara.fiberemote.core.noticebanner;

import java.io.Serializable;

public interface Notice extends Serializable {

}
