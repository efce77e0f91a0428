/*
 * Enumerates transaction states, each paired with a string key that getKey returns wherever
 * SCRATCHKeyType keys are expected.
 */
package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum TransactionStatus implements SCRATCHKeyType {

    NONE(""),
    OWNED("OWNED"),
    RENTED("RENTED"),
    PRE_ORDERED("PRE_ORDERED");

    private final String key;

    private TransactionStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
