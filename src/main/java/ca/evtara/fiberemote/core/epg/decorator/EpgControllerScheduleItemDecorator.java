/*
 * Contract for a schedule item entry in the EPG view that is attachable, serializable, executable
 * and accessible.
 */
package ca.evtara.fiberemote.core.epg.decorator;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface EpgControllerScheduleItemDecorator extends SCRATCHAttachable, Serializable, Executable, Accessible {
}
