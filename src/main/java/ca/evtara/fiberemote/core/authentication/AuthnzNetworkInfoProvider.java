/*
 * Publishes snapshots of the device's network state for authentication: connectivity, access
 * network, network identity, mobile operator and subscriber id. NoNetworkInfo is a single shared
 * placeholder used when no real snapshot exists.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzAccessNetwork;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface AuthnzNetworkInfoProvider {

    SCRATCHObservable<NetworkInfo> networkInfo();

    interface NetworkInfo {

        boolean isConnected();

        AuthnzAccessNetwork getAccessNetwork();

        String getNetworkIdentity();

        String getMobileOperator();

        String getSubscriberId();

        /**
         * It reports not connected, but still returns MOBILE as its access network, so callers
         * must check isConnected before trusting getAccessNetwork.
         */
        final class NoNetworkInfo implements NetworkInfo {

            private static final NoNetworkInfo sharedInstance = new NoNetworkInfo();

            /**
             * The private constructor leaves sharedInstance() as the only way to obtain this
             * placeholder.
             */
            private NoNetworkInfo() { }

            @Override
            public boolean isConnected() { return false; }

            @Override
            public AuthnzAccessNetwork getAccessNetwork() { return AuthnzAccessNetwork.MOBILE; }

            public static NetworkInfo sharedInstance() { return sharedInstance; }

            @Override
            public String getMobileOperator() { return ""; }

            @Override
            public String getNetworkIdentity() { return ""; }

            @Override
            public String getSubscriberId() { return ""; }
        }
    }
}
