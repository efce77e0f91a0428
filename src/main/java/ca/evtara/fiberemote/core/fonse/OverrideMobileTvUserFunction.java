/*
 * A function that replaces the last two fields of network info with values taken from an override
 * string. When the override value splits on "@" into exactly two pieces, it builds a new
 * NetworkInfoImpl with the same access network, identity and connection flag plus those two
 * pieces. Otherwise it returns the input unchanged.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.impl.NetworkInfoImpl;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public class OverrideMobileTvUserFunction implements SCRATCHFunction<AuthnzNetworkInfoProvider.NetworkInfo, AuthnzNetworkInfoProvider.NetworkInfo>
{
    /**
     * Its getValue() is called on every apply rather than once at construction.
     */
    private final CoreString mobileTvUserOverride;

    public OverrideMobileTvUserFunction(CoreString mobileTvUserOverride)
    {
        this.mobileTvUserOverride = mobileTvUserOverride;
    }

    @Override
    public AuthnzNetworkInfoProvider.NetworkInfo apply(AuthnzNetworkInfoProvider.NetworkInfo networkInfo)
    {
        String[] parts = mobileTvUserOverride.getValue().split("@");

        // "a@b" gives ["a","b"] and is applied. "ab" gives one piece, "a@b@c" three, and "a@" only
        // ["a"] because split drops trailing empty strings; all three fall back to the input. "@b"
        // gives ["", "b"], so the first field becomes empty.
        if (parts.length == 2)
        {
            return new NetworkInfoImpl(
                    networkInfo.getAccessNetwork(),
                    networkInfo.getNetworkIdentity(),
                    networkInfo.isConnected(),
                    parts[0],
                    parts[1]);
        }

        return networkInfo;
    }
}
