/*
 * Contract for a serializable, attachable presenter that supplies a device name label and a
 * multi-part space usage progress bar.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface DeviceSpaceUsagePresenter extends Accessible, SCRATCHAttachable, Serializable {

    MetaLabel deviceName();

    MetaMultiProgressBar spaceUsageProgressBar();
}
