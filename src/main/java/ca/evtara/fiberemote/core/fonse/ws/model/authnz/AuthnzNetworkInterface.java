/*
 * Reads a network interface as an address plus a name drawn from a fixed set of interface keys.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public interface AuthnzNetworkInterface {
    enum Name implements SCRATCHKeyType {

        /**
         * The strings passed here are the keys written to and read from JSON by the mapper.
         */
        ETH0("eth0"),
        WLAN0("wlan0");

        private final String key;

        Name(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    String getAddress();
    Name getName();
}
