/*
 * Marker contract for an EPG header entry, adding only attachability and serialization.
 */
package ca.evtara.fiberemote.core.epg.decorator;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface EpgControllerHeaderDecorator extends SCRATCHAttachable, Serializable {
}
