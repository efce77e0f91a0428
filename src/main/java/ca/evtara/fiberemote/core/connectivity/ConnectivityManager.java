/*
 * Contract for registering connectivity listeners and forcing a state update.
 */
package ca.evtara.fiberemote.core.connectivity;

public interface ConnectivityManager
{
    void registerListener(ConnectivityManagerListener listener);

    void forceStateUpdate();
}
