/*
 * Lets an object write a description of itself into a JSON node.
 */
package ca.evtara.fiberemote.core.debug;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public interface Describable {
    void describe(SCRATCHMutableJsonNode jsonNode);
}
