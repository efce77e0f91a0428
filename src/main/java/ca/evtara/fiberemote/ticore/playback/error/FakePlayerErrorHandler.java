/*
 * Declares no members of its own; it is a SCRATCHAttachable under a separate type.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface FakePlayerErrorHandler extends SCRATCHAttachable {
}
