/*
 * Five resolver source values, each tied to a fixed string key that getKey returns; for example,
 * EXACT_MATCH gives "exactMatch".
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum ErrorMessagesResolverSource implements SCRATCHKeyType {
    UNKNOWN("unknown"),
    CLIENT_SIDE_LOGIC("clientSideLogic"),
    EXACT_MATCH("exactMatch"),
    PARTIAL_MATCH("partialMatch"),
    NO_MATCH_FOUND("noMatchFound"),
    ;

    private final String key;

    private ErrorMessagesResolverSource(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
