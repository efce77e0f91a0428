/*
 * Marks the retail demo controller as a SCRATCH attachable with no extra members.
 */
package ca.evtara.fiberemote.core.demo.legacy;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface BellRetailDemoController extends SCRATCHAttachable
{
}
