/*
 * Collects strings and renders them as the prefix followed by the items joined with the delimiter.
 * When nothing was added it renders an empty string, without the prefix.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.Joiner;

import java.util.ArrayList;
import java.util.List;

public class StringJoiner {
    private final List<String> stringList = new ArrayList<String>();
    private final String delimiter;
    private final String prefix;

    public StringJoiner(String delimiter, String prefix) {
        this.delimiter = delimiter;
        this.prefix = prefix;
    }

    /**
     * Returns this so calls can be chained.
     */
    public StringJoiner add(String str) {
        this.stringList.add(str);
        return this;
    }

    @Override
    public String toString() {
        if (this.stringList.isEmpty()) {
            return "";
        } else {
            return prefix + Joiner.on(this.delimiter).join(this.stringList);
        }
    }
}
