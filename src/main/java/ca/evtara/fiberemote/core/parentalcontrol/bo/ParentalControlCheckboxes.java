package ca.evtara.fiberemote.core.parentalcontrol.bo;

import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlError;

/**
 * The parental control choices shown as checkbox groups: the TV account defaults and, when the
 * device has its own settings, the current device's. When loading failed, error() tells why.
 */
public interface ParentalControlCheckboxes
{
    CheckboxGroup<String> tvAccountDefaultBlockedContent();

    CheckboxGroup<String> tvAccountDefaultRatings();

    CheckboxGroup<String> tvAccountDefaultAdvisories();

    CheckboxGroup<String> currentDeviceBlockedContent();

    CheckboxGroup<String> currentDeviceRatings();

    CheckboxGroup<String> currentDeviceAdvisories();

    boolean hasCurrentDeviceParentalControl();

    ParentalControlError error();
}
