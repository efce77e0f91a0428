/*
 * Enumerates the actions a channel can launch, each tied to an upper-case string key. The nested
 * Deserializer reads one JSON field, keeps the text before the first colon, upper-cases it, and
 * looks it up among the constants' keys, passing UNKNOWN as the default.
 */
package ca.evtara.fiberemote.ticore.epg;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.WritableWithIndex;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public enum ChannelCallToAction implements SCRATCHKeyType, WritableWithIndex<ChannelCallToAction> {
    UNKNOWN("UNKNOWN"),
    NETFLIX("NETFLIX"),
    CRAVE("CRAVE"),
    /**
     * Subscription Video On Demand Entry Point
     */
    SVOD("SVOD");
    private final String keyStr;

    ChannelCallToAction(String keyStr) {
        this.keyStr = keyStr;
    }

    /**
     * The index is the declaration position, so inserting or reordering constants shifts the index
     * of every constant after it.
     */
    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getKey() {
        return keyStr;
    }

    public static class Deserializer {

        public ChannelCallToAction deserialize(SCRATCHJsonNode node, String key) {
            String callToActionStr = node.getString(key);

            // Only the part before the first ':' identifies the call to action (ex: NETFLIX:<url>)
            String[] callToActionParts = callToActionStr.split(":");
            // A value made only of colons, such as "::", splits into an empty array, so this guard
            // keeps the raw text in that case.
            if (callToActionParts.length > 0) {
                callToActionStr = callToActionParts[0];
            }

            // Matching ignores input case: "netflix:abc" becomes "netflix", then "NETFLIX", which
            // selects NETFLIX.
            callToActionStr = callToActionStr.toUpperCase();
            return SCRATCHKeyTypeMapper.fromKey(callToActionStr, ChannelCallToAction.values(), UNKNOWN);
        }
    }

}
