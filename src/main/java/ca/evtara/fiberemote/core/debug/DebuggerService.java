/*
 * Marker interface for the debugger service; it declares no methods.
 */
package ca.evtara.fiberemote.core.debug;

public interface DebuggerService
{
}
