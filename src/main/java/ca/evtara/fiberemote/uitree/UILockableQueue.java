/*
 * Marker interface: an execution queue type that adds no members of its own.
 */
package ca.evtara.fiberemote.uitree;

import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

public interface UILockableQueue extends SCRATCHExecutionQueue
{
}
