/*
 * Result of a diagnostic request, reduced to one service state.
 */
package ca.evtara.fiberemote.core.diagnostic;

public interface Diagnostic
{
    FonseServiceInfo.State getState();
}
