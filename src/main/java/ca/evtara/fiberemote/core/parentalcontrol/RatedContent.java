/*
 * Gives the rating identifier, advisory identifiers and display rating of a piece of content.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.util.Collections;
import java.util.List;

public interface RatedContent
{
    String getRatingIdentifier();
    List<String> getAdvisoryIdentifiers();
    String getDisplayRating();

    /**
     * Shared empty list for content with no advisories.
     */
    List<String> NO_ADVISORY_IDENTIFIERS = Collections.emptyList();
}
