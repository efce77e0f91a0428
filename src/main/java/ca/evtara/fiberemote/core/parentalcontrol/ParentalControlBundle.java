/*
 * A serializable catalogue of advisories and rating levels that lists each kind and looks up an
 * advisory by name or a level by identifier.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;
import java.util.List;

public interface ParentalControlBundle extends Serializable {
    List<ParentalControlAdvisory> getParentalControlAdvisories();

    List<ParentalControlRatingLevel> getParentalControlRatingLevels();

    ParentalControlAdvisory getParentalControlAdvisory(String name);

    ParentalControlRatingLevel getParentalControlRatingLevel(String identifier);
}
