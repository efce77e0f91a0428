/*
 * Snapshot of parental control state: the bundle, device-level and TV-account-level settings, an
 * optional error, a loading flag and two session lock flags. The constructor passes the bundle and
 * both settings through Validate.notNull, while error is stored as given and may be null.
 * hasNoSettingsSet combines a per-settings emptiness check over the device and TV account
 * settings. equals and hashCode are written over the same set of fields, so objects that compare
 * equal also share a hash.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlError;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;

import com.dralanor.scratch.core.Validate;

public class ParentalControlSettingsConfigurationImpl implements ParentalControlSettingsConfiguration
{
    private final ParentalControlBundle parentalControlBundle;
    private final ParentalControlSettings deviceParentalControlSettings;
    private final ParentalControlSettings tvAccountParentalControlSettings;
    private final ParentalControlError error;
    private final boolean isLoading;
    private final boolean isParentalControlSessionLocked;
    private final boolean isAdultSessionLocked;

    private ParentalControlService.UpdateReason reason;

    public ParentalControlSettingsConfigurationImpl(ParentalControlBundle parentalControlBundle,
                                                    ParentalControlSettings deviceParentalControlSettings,
                                                    ParentalControlSettings tvAccountParentalControlSettings,
                                                    ParentalControlError error,
                                                    boolean isLoading,
                                                    boolean isParentalControlSessionLocked,
                                                    boolean isAdultSessionLocked)
    {
        // Only these three arguments go through Validate.notNull; error and the three flags are
        // stored exactly as passed.
        this.parentalControlBundle = Validate.notNull(parentalControlBundle);
        this.deviceParentalControlSettings = Validate.notNull(deviceParentalControlSettings);
        this.tvAccountParentalControlSettings = Validate.notNull(tvAccountParentalControlSettings);
        this.error = error;
        this.isLoading = isLoading;
        this.isParentalControlSessionLocked = isParentalControlSessionLocked;
        this.isAdultSessionLocked = isAdultSessionLocked;
    }

    @Override
    public boolean hasNoSettingsSet()
    {
        // Both levels must be empty for a true result; one active setting in either the device or
        // the TV account settings makes it false.
        return hasNoSettingsSet(deviceParentalControlSettings) && hasNoSettingsSet(tvAccountParentalControlSettings);
    }

    private boolean hasNoSettingsSet(ParentalControlSettings parentalControlSettings)
    {
        // Settings count as empty only when there are no blocked advisories, the ratings level is
        // 0, and both hide flags are off; for example, level 0 with shouldHideUnratedContent true
        // still yields false.
        return parentalControlSettings.getBlockedAdvisories().isEmpty() &&
                parentalControlSettings.getBlockedRatingsLevel() == 0 &&
                !parentalControlSettings.shouldHideAdultContent() &&
                !parentalControlSettings.shouldHideUnratedContent();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Using instanceof here lets a subclass instance compare equal, unlike the exact getClass
        // check used by the session info class.
        if (!(o instanceof ParentalControlSettingsConfigurationImpl)) return false;

        ParentalControlSettingsConfigurationImpl that = (ParentalControlSettingsConfigurationImpl) o;

        if (isLoading != that.isLoading) return false;
        if (isAdultSessionLocked != that.isAdultSessionLocked) return false;
        if (isParentalControlSessionLocked != that.isParentalControlSessionLocked) return false;
        // Null-safe comparison: a null reason matches only another null reason.
        if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
        if (deviceParentalControlSettings != null ? !deviceParentalControlSettings.equals(that.deviceParentalControlSettings) : that.deviceParentalControlSettings != null)
            return false;
        if (parentalControlBundle != null ? !parentalControlBundle.equals(that.parentalControlBundle) : that.parentalControlBundle != null)
            return false;
        if (tvAccountParentalControlSettings != null ? !tvAccountParentalControlSettings.equals(that.tvAccountParentalControlSettings) : that.tvAccountParentalControlSettings != null)
            return false;
        // error is compared by reference, so two configurations match only when they hold the same
        // error object or both hold null.
        return error == that.error;
    }

    @Override
    public int hashCode()
    {
        // The hash folds in the same eight fields that equals compares, each step multiplying by
        // 31; null fields and false flags add 0, and true flags add 1.
        int result = deviceParentalControlSettings != null ? deviceParentalControlSettings.hashCode() : 0;
        result = 31 * result + (parentalControlBundle != null ? parentalControlBundle.hashCode() : 0);
        result = 31 * result + (tvAccountParentalControlSettings != null ? tvAccountParentalControlSettings.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (isLoading ? 1 : 0);
        result = 31 * result + (isAdultSessionLocked ? 1 : 0);
        result = 31 * result + (isParentalControlSessionLocked ? 1 : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ParentalControlSettingsConfigurationImpl{" +
                "parentalControlBundle=" + parentalControlBundle +
                ", deviceParentalControlSettings=" + deviceParentalControlSettings +
                ", tvAccountParentalControlSettings=" + tvAccountParentalControlSettings +
                ", isAdultSessionLocked=" + isAdultSessionLocked +
                ", isLoading=" + isLoading +
                ", isParentalControlSessionLocked=" + isParentalControlSessionLocked +
                ", reason='" + reason +
                ", error=" + error +
                '}';
    }

    @Override
    public ParentalControlSettings getDeviceParentalControlSettings()
    {
        return deviceParentalControlSettings;
    }

    @Override
    public ParentalControlBundle getParentalControlBundle()
    {
        return parentalControlBundle;
    }

    @Override
    public ParentalControlSettings getTvAccountParentalControlSettings()
    {
        return tvAccountParentalControlSettings;
    }

    @Override
    public boolean isAdultSessionLocked()
    {
        return isAdultSessionLocked;
    }

    @Override
    public boolean isParentalControlSessionLocked()
    {
        return isParentalControlSessionLocked;
    }
}
