/*
 * Declares a serializable source of objects looked up by string key, plus a version number.
 */
package ca.evtara.fiberemote.core.parser;

import java.io.Serializable;

public interface ExpressionMappingsProvider extends Serializable {
    Object getObjectForKey(String key);
    int getVersion();
}
