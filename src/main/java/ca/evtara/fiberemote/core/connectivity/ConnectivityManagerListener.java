/*
 * Callback that receives a named connectivity change with its new state and a reason.
 */
package ca.evtara.fiberemote.core.connectivity;

public interface ConnectivityManagerListener
{
    public void connectivityChanged(String name, Connectivity connectivity, String reason);
}
