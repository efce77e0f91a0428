/*
 * A serializable advisory with a name plus French and English aliases.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;

public interface ParentalControlAdvisory extends ParentalControlAliasProvider, Serializable {
    String getName();
}
