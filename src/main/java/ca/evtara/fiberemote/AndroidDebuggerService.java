/*
 * Empty Android implementation of DebuggerService; it declares no members.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.debug.DebuggerService;

public final class AndroidDebuggerService implements DebuggerService
{
}
