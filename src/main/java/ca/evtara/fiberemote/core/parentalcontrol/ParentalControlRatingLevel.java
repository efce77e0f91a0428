/*
 * A rating level with a numeric level, identifiers and bilingual aliases, which is comparable and
 * serializable.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;
import java.util.Collection;

public interface ParentalControlRatingLevel extends ParentalControlAliasProvider, Comparable<ParentalControlRatingLevel>, Serializable {

    int getLevel();

    Collection<String> getIdentifiers();
}
