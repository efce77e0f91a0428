/*
 * Fixed parental control settings whose content depends only on the unrestricted flag. When
 * unrestricted, nothing is blocked and the level is 0. Otherwise five advisory codes are blocked,
 * the level is 3, and unrated and adult content are hidden.
 */
package ca.evtara.fiberemote.core.parentalcontrol.fake;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;

import java.util.ArrayList;
import java.util.List;

public class FakeTvAccountParentalControlSettings implements ParentalControlSettings
{
    private final List<String> blockedAdvisories = new ArrayList<String>();
    private final int blockedRatingsLevel;
    private final boolean blockedUnratedPrograms;
    private final boolean blockedAdultContent;

    public FakeTvAccountParentalControlSettings(boolean isUnrestricted)
    {
        // The advisories are added in this order only for the restricted case. The list stays
        // empty when unrestricted.
        if (!isUnrestricted)
        {
            blockedAdvisories.add("ADULT_CONTENT");
            blockedAdvisories.add("ADULT_HUMOR");
            blockedAdvisories.add("ADULT");
            blockedAdvisories.add("ADULT_THEME");
            blockedAdvisories.add("VIOLENCE");
        }
        // The level is 0 when unrestricted and 3 otherwise.
        this.blockedRatingsLevel = (isUnrestricted ? 0 : 3);
        this.blockedUnratedPrograms = !isUnrestricted;
        this.blockedAdultContent = !isUnrestricted;
    }

    @Override
    public List<String> getBlockedAdvisories()
    {
        // Returns the internal ArrayList itself, so changes made by a caller alter these settings.
        return blockedAdvisories;
    }

    @Override
    public int getBlockedRatingsLevel()
    {
        return blockedRatingsLevel;
    }

    @Override
    public boolean isInherited()
    {
        // Always reports the settings as not inherited, whatever the flag.
        return false;
    }

    @Override
    public boolean shouldHideAdultContent()
    {
        return blockedAdultContent;
    }

    @Override
    public boolean shouldHideUnratedContent()
    {
        return blockedUnratedPrograms;
    }
}
