/*
 * Mutable RegisteredDevicesInfo that the mapper fills in and that copies are made from. copyFrom
 * replaces the device list with new RegisteredDeviceImpl copies, while setDevices stores the given
 * list as it is. Equality and hashing cover the limit, the count and the list.
 */
package ca.evtara.fiberemote.core.device.registered;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class RegisteredDevicesInfoImpl implements RegisteredDevicesInfo, SCRATCHCopyable
{
    /**
     * Copy constructor. Through copyFrom, it copies the device list deeply instead of sharing it.
     */
    public RegisteredDevicesInfoImpl(RegisteredDevicesInfo copyFrom)
    {
        this();
        copyFrom(copyFrom);
    }

    @SuppressWarnings("WeakerAccess")
    public RegisteredDevicesInfoImpl()
    {
    }

    /**
     * Package-private so that RegisteredDevicesInfoMapper can set the fields directly.
     */
    int registrationLimit;
    int registeredCount;
    List<RegisteredDevice> devices;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Uses getClass, so only another RegisteredDevicesInfoImpl can be equal.
        if (o == null || getClass() != o.getClass())
            return false;

        RegisteredDevicesInfo that = (RegisteredDevicesInfo) o;

        if (registrationLimit() != that.registrationLimit())
            return false;
        if (registeredCount() != that.registeredCount())
            return false;
        // List equality calls each device's equals. Because RegisteredDeviceImpl also checks the
        // class, devices of other RegisteredDevice implementations never match them.
        return devices() != null ? devices().equals(that.devices()) : that.devices() == null;
    }

    @Override
    public int hashCode()
    {
        // For example, limit 5, count 2 and null devices give (5·31+2)·31+0 = 4867.
        int result = registrationLimit();
        result = 31 * result + registeredCount();
        result = 31 * result + (devices() != null ? devices().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "RegisteredDevicesInfo{" +
               "registrationLimit=" + registrationLimit +
               ", registeredCount=" + registeredCount +
               ", devices=" + devices +
               '}';
    }

    /**
     * Returns null for a null list. Otherwise it returns a new modifiable ArrayList in the same
     * order.
     */
    private List<RegisteredDevice> deepCopyDevices(List<RegisteredDevice> list)
    {
        if (list == null)
            return null;

        List<RegisteredDevice> result = new ArrayList<RegisteredDevice>();
        for (RegisteredDevice copyFromValue : list)
        {
            // Null entries stay null. Every other entry becomes a new RegisteredDeviceImpl,
            // whatever its original class.
            result.add(copyFromValue == null ? null : new RegisteredDeviceImpl(copyFromValue));
        }
        return result;
    }

    /**
     * The counts are copied as they are. The device list is rebuilt, so later changes to the
     * source list do not affect this one.
     */
    public void copyFrom(RegisteredDevicesInfo copyFrom)
    {
        registrationLimit = copyFrom.registrationLimit();
        registeredCount = copyFrom.registeredCount();
        devices = deepCopyDevices(copyFrom.devices());
    }

    /**
     * Returns this unchanged. RegisteredDevicesInfoMapper calls it after filling the fields.
     */
    public RegisteredDevicesInfoImpl applyDefaults()
    {
        return this;
    }

    @Override
    public List<RegisteredDevice> devices()
    {
        return devices;
    }

    @Override
    public int registeredCount()
    {
        return registeredCount;
    }

    @Override
    public int registrationLimit()
    {
        return registrationLimit;
    }

    /**
     * Stores the caller's list by reference, with no copy.
     */
    public void setDevices(List<RegisteredDevice> devices)
    {
        this.devices = devices;
    }

    public void setRegisteredCount(int registeredCount)
    {
        this.registeredCount = registeredCount;
    }

    public void setRegistrationLimit(int registrationLimit)
    {
        this.registrationLimit = registrationLimit;
    }
}
