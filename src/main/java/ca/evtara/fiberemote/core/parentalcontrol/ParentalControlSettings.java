/*
 * Serializable parental control preferences: blocked advisory names, a blocked rating level,
 * whether to hide unrated and adult content, and whether the settings are inherited.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;
import java.util.List;

public interface ParentalControlSettings extends Serializable {

    List<String> getBlockedAdvisories();

    int getBlockedRatingsLevel();

    boolean shouldHideUnratedContent();

    boolean shouldHideAdultContent();

    boolean isInherited();
}
