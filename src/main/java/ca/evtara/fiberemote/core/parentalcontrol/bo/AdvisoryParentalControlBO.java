/*
 * Holds one advisory parental control entry with its code, name, accessible description, and its
 * checked state for the device and for the TV account.
 */
package ca.evtara.fiberemote.core.parentalcontrol.bo;

public class AdvisoryParentalControlBO implements ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlBO
{
    /**
     * The code is kept exactly as given, unlike the rating entry, which converts an int.
     */
    private final String code;
    private String name;
    private String accessibleDescription;
    private boolean isDeviceChecked;
    private boolean isTvAccountChecked;
    private final boolean isDeviceSettingInherited;

    /**
     * Stores every value as passed, with no null checks, so the getters return whatever the caller
     * supplied.
     */
    public AdvisoryParentalControlBO(String code, String name, String accessibleDescription, boolean isDeviceChecked, boolean isTvAccountChecked, boolean isDeviceSettingInherited)
    {
        this.code = code;
        this.name = name;
        this.accessibleDescription = accessibleDescription;
        this.isDeviceChecked = isDeviceChecked;
        this.isTvAccountChecked = isTvAccountChecked;
        this.isDeviceSettingInherited = isDeviceSettingInherited;
    }

    @Override
    public String getAccessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isDeviceChecked()
    {
        return isDeviceChecked;
    }

    @Override
    public boolean isTvAccountChecked()
    {
        return isTvAccountChecked;
    }
}
