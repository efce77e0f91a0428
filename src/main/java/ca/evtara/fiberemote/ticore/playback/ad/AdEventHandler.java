/*
 * Marker type for ad event handlers that adds nothing to the library's attachable contract.
 */
package ca.evtara.fiberemote.ticore.playback.ad;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface AdEventHandler extends SCRATCHAttachable {

}
