/*
 * Gives a node's string qualifiers as a key-to-value map.
 */
package ca.evtara.fiberemote.core.cms.entity;

import java.util.Map;

public interface QualifiedNode {
    Map<String, String> getQualifiers();
}
