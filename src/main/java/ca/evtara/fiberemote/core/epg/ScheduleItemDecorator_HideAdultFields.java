/*
 * Wraps a schedule item and censors its title when the parental control configuration says titles
 * are censored. The flag is read once at construction, so a decorator keeps its behaviour after
 * the configuration changes.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;

public class ScheduleItemDecorator_HideAdultFields extends EpgScheduleItemDecorator
{

    private final boolean hideTitle;

    public ScheduleItemDecorator_HideAdultFields(EpgScheduleItem originalScheduleItem,
                                          ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        super(originalScheduleItem);
        this.hideTitle = parentalControlLockConfiguration.isTitleCensored();
    }

    @Override
    public String getTitle()
    {
        // Each call censors the wrapped title again; nothing is cached.
        return hideTitle ? ParentalControlFieldCensorshipStrategy.censorTitle(super.getTitle()) : super.getTitle();
    }

    /**
     * Gives the wrapped item's real title whatever the flag, for callers that must bypass
     * censorship.
     */
    public String getUndecoratedTitle()
    {
        return super.getTitle();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        ScheduleItemDecorator_HideAdultFields that = (ScheduleItemDecorator_HideAdultFields) o;

        // The flag takes part in equality, so censored and uncensored wrappers of the same item
        // are not equal.
        return hideTitle == that.hideTitle;

    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (hideTitle ? 1 : 0);
        return result;
    }
}
