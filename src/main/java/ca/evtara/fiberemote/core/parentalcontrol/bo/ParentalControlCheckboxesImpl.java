/*
 * Groups the checkbox groups for blocked content, ratings and advisories, with one set for the TV
 * account defaults and one for the current device. It can also stand for a failed load, carrying
 * only an error. A normally built instance has a null error. An error instance has all six groups
 * null, so callers should check error() before reading any group.
 */
package ca.evtara.fiberemote.core.parentalcontrol.bo;

import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlError;

public class ParentalControlCheckboxesImpl implements ParentalControlCheckboxes
{
    /**
     * Not final, because only createWithError sets it after construction.
     */
    private ParentalControlError error;
    private final CheckboxGroup<String> tvAccountDefaultBlockedContent;
    private final CheckboxGroup<String> tvAccountDefaultRatings;
    private final CheckboxGroup<String> tvAccountDefaultAdvisories;
    private final CheckboxGroup<String> currentDeviceBlockedContent;
    private final CheckboxGroup<String> currentDeviceRatings;
    private final CheckboxGroup<String> currentDeviceAdvisories;

    /**
     * Builds an instance with all groups null. hasCurrentDeviceParentalControl therefore returns
     * false for it.
     */
    public static ParentalControlCheckboxesImpl createWithError(ParentalControlError error)
    {
        final ParentalControlCheckboxesImpl parentalControlCheckboxes = new ParentalControlCheckboxesImpl(null, null, null, null, null, null);
        parentalControlCheckboxes.error = error;
        return parentalControlCheckboxes;
    }

    public ParentalControlCheckboxesImpl(CheckboxGroup<String> tvAccountDefaultBlockedContent,
                                         CheckboxGroup<String> tvAccountDefaultRatings,
                                         CheckboxGroup<String> tvAccountDefaultAdvisories,
                                         CheckboxGroup<String> currentDeviceBlockedContent,
                                         CheckboxGroup<String> currentDeviceRatings,
                                         CheckboxGroup<String> currentDeviceAdvisories)
    {
        this.tvAccountDefaultBlockedContent = tvAccountDefaultBlockedContent;
        this.tvAccountDefaultRatings = tvAccountDefaultRatings;
        this.tvAccountDefaultAdvisories = tvAccountDefaultAdvisories;
        this.currentDeviceBlockedContent = currentDeviceBlockedContent;
        this.currentDeviceRatings = currentDeviceRatings;
        this.currentDeviceAdvisories = currentDeviceAdvisories;
    }

    @Override
    public CheckboxGroup<String> currentDeviceAdvisories()
    {
        return currentDeviceAdvisories;
    }

    @Override
    public CheckboxGroup<String> currentDeviceBlockedContent()
    {
        return currentDeviceBlockedContent;
    }

    @Override
    public CheckboxGroup<String> currentDeviceRatings()
    {
        return currentDeviceRatings;
    }

    @Override
    public ParentalControlError error()
    {
        return error;
    }

    @Override
    public boolean hasCurrentDeviceParentalControl()
    {
        // True as soon as any one of the three device groups is non-null. For example, ratings
        // alone set gives true. The TV account groups play no part.
        return currentDeviceAdvisories != null || currentDeviceBlockedContent != null || currentDeviceRatings != null;
    }

    @Override
    public CheckboxGroup<String> tvAccountDefaultAdvisories()
    {
        return tvAccountDefaultAdvisories;
    }

    @Override
    public CheckboxGroup<String> tvAccountDefaultBlockedContent()
    {
        return tvAccountDefaultBlockedContent;
    }

    @Override
    public CheckboxGroup<String> tvAccountDefaultRatings()
    {
        return tvAccountDefaultRatings;
    }
}
