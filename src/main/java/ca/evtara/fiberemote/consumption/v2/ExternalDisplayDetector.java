package ca.evtara.fiberemote.consumption.v2;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Tells, while attached, whether the picture may be shown on a display other than the device's.
 */
public interface ExternalDisplayDetector extends SCRATCHAttachable
{
    SCRATCHObservable<Boolean> isExternalDisplayDetected();
}
