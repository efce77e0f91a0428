/*
 * Lists the artwork flavors, each with a string key and an index equal to its declaration
 * position.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.WritableWithIndex;

public enum ArtworkFlavor implements SCRATCHKeyType, WritableWithIndex<ArtworkFlavor> {

    BELL("bell"),
    VIRGIN("virgin");

    private final String key;

    ArtworkFlavor(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public int getIndex() {
        // The index is the ordinal, so inserting or reordering constants changes the index of
        // every later one.
        return ordinal();
    }
}
