/*
 * Attachable, serializable contract for the server time monitor; it declares no members of its
 * own.
 */
package ca.evtara.fiberemote.core.time;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface ServerTimeMonitor extends SCRATCHAttachable, Serializable {
}
