/*
 * Holds one rating parental control entry. Its int code is turned into a string so it fits the
 * string-coded entry interface.
 */
package ca.evtara.fiberemote.core.parentalcontrol.bo;

public class RatingParentalControlBO implements ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlBO
{
    private final String code;
    private String name;
    private String accessibleDescription;
    private boolean isDeviceChecked;
    private boolean isTvAccountChecked;
    private final boolean isDeviceSettingInherited;

    public RatingParentalControlBO(int code, String name, String accessibleDescription, boolean isDeviceChecked, boolean isTvAccountChecked, boolean isDeviceSettingInherited)
    {
        // The code is stored as its decimal string, so 3 becomes "3".
        this.code = String.valueOf(code);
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
