package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import java.util.List;

/**
 * Values for a settings update. The connector sends this object as the JSON body of the POST
 * request.
 */
public interface ParentalControlSettingsUpdate {
    /**
     * @return true if this update contains account specific parental control changes
     */
    boolean accountSpecific();

    /**
     * @return the blocked advisories
     */
    List<String> getBlockedAdvisories();

    /**
     * @return the blocked rating level for parental control
     */
    int getBlockedRatingsLevel();

    /**
     * @return true if parental control is blocking adult content
     */
    boolean shouldHideAdultContent();

    /**
     * @return true if parental control is blocking unrated programs
     */
    boolean shouldHideUnratedContent();
}
