/*
 * Turns a stream of network state changes into a content-free signal. The signal is emitted once
 * right away and then each time the network goes from disconnected to connected. One shared
 * instance is exposed through sharedInstance, the constructor is private, and readResolve returns
 * that same instance after deserialization.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateChangeData;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public final class NetworkStateChangeDataToConnectivityRestoredTransformer implements SCRATCHObservableTransformer<NetworkStateChangeData, SCRATCHNoContent>, Serializable
{
    private static final NetworkStateChangeDataToConnectivityRestoredTransformer sharedInstance = new NetworkStateChangeDataToConnectivityRestoredTransformer();

    private NetworkStateChangeDataToConnectivityRestoredTransformer()
    {
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> apply(SCRATCHObservable<NetworkStateChangeData> source)
    {
        // A new Filter is made per apply call; it holds no state, so every call behaves the same.
        return source.filter(new Filter())
                .map(SCRATCHMappers.toNoContent())
                .startWith(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Ensures that the singleton instance is returned, even when deserialized.
     */
    private Object readResolve()
    {
        return sharedInstance();
    }

    private static class Filter implements SCRATCHFilter<NetworkStateChangeData>, Serializable
    {
        @Override
        public boolean passesFilter(NetworkStateChangeData data)
        {
            // Only a disconnected-to-connected change passes. Connected to connected, connected to
            // disconnected, and disconnected to disconnected are all dropped.
            return !data.getPreviousNetworkState().isConnected() && data.getNewNetworkState().isConnected();
        }
    }

    public static SCRATCHObservableTransformer<NetworkStateChangeData, SCRATCHNoContent> sharedInstance()
    {
        return sharedInstance;
    }
}
