/*
 * Contract for a channel entry in the EPG view: attachable, serializable, executable and
 * accessible, with a target route and an SVOD entry-point flag.
 */
package ca.evtara.fiberemote.core.epg.decorator;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface EpgControllerChannelDecorator extends SCRATCHAttachable, Serializable, Executable, Accessible {

    String getTargetRoute();

    boolean getIsSvodEntryPointChannel();
}
