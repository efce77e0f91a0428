/*
 * Mutable RegisteredDevice used as the value object that the mappers fill in and that copies are
 * made from. It carries four plain fields with getters and setters. Equality and hashing cover all
 * four fields.
 */
package ca.evtara.fiberemote.core.device.registered;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class RegisteredDeviceImpl implements RegisteredDevice, SCRATCHCopyable
{
    /**
     * Copy constructor. It takes each value through the source's accessors, so any
     * RegisteredDevice implementation can be the source.
     */
    public RegisteredDeviceImpl(RegisteredDevice copyFrom)
    {
        this();
        copyFrom(copyFrom);
    }

    @SuppressWarnings("WeakerAccess")
    public RegisteredDeviceImpl()
    {
    }

    /**
     * Package-private so that RegisteredDeviceMapper in the same package can set the fields
     * directly.
     */
    boolean isCurrentDevice;
    boolean isStreaming;
    String name;
    String udid;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Uses getClass, so only another RegisteredDeviceImpl can be equal, never some other
        // RegisteredDevice implementation.
        if (o == null || getClass() != o.getClass())
            return false;

        RegisteredDevice that = (RegisteredDevice) o;

        // Null names or udids are equal only to null.
        if (name() != null ? !name().equals(that.name()) : that.name() != null)
            return false;
        if (udid() != null ? !udid().equals(that.udid()) : that.udid() != null)
            return false;
        if (isStreaming() != that.isStreaming())
            return false;
        return isCurrentDevice() == that.isCurrentDevice();
    }

    @Override
    public int hashCode()
    {
        // Null strings count as 0 and booleans as 1 or 0. For example, a null name, a null udid,
        // not streaming and current device give ((0·31+0)·31+0)·31+1 = 1.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (udid() != null ? udid().hashCode() : 0);
        result = 31 * result + (isStreaming() ? 1 : 0);
        result = 31 * result + (isCurrentDevice() ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "RegisteredDevice{" +
               "name=" + name +
               ", udid=" + udid +
               ", isStreaming=" + isStreaming +
               ", isCurrentDevice=" + isCurrentDevice +
               '}';
    }


    /**
     * Overwrites all four fields, with the strings taken by reference.
     */
    public void copyFrom(RegisteredDevice copyFrom)
    {
        name = copyFrom.name();
        udid = copyFrom.udid();
        isStreaming = copyFrom.isStreaming();
        isCurrentDevice = copyFrom.isCurrentDevice();
    }
    
    /**
     * Returns this unchanged. The mapper calls it after filling the fields.
     */
    public RegisteredDeviceImpl applyDefaults()
    {
        return this;
    }

    @Override
    public boolean isCurrentDevice()
    {
        return isCurrentDevice;
    }

    @Override
    public boolean isStreaming()
    {
        return isStreaming;
    }

    @Override
    public String name()
    {
        return name;
    }

    public void setIsCurrentDevice(boolean isCurrentDevice)
    {
        this.isCurrentDevice = isCurrentDevice;
    }

    public void setIsStreaming(boolean isStreaming)
    {
        this.isStreaming = isStreaming;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUdid(String udid)
    {
        this.udid = udid;
    }

    @Override
    public String udid()
    {
        return udid;
    }
}
