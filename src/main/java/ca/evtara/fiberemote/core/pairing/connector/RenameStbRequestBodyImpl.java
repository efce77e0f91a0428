/*
 * Mutable request body for the rename call, holding a device id, device name and TV account id,
 * set through setters or through a Builder from the static builder method. Equality and hashing
 * cover all three fields null-safely, and build returns the Builder's single instance through
 * applyDefaults, which returns it unchanged.
 */
package ca.evtara.fiberemote.core.pairing.connector;

public class RenameStbRequestBodyImpl implements PairingV4Connector.RenameStbRequestBody
{
	String deviceId;
	String deviceName;
    String tvAccountId;

	@Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Only instances of exactly this class can be equal; other implementations of the
        // interface with the same values are not.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        RenameStbRequestBodyImpl that = (RenameStbRequestBodyImpl) o;

        // Two nulls in the same field count as equal, while null against a value does not.
        if (deviceId() != null ? !deviceId().equals(that.deviceId()) : that.deviceId() != null)
        {
            return false;
        }
        if (deviceName() != null ? !deviceName().equals(that.deviceName()) : that.deviceName() != null)
        {
            return false;
        }
        return tvAccountId() != null ? tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() == null;

    }

	@Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal bodies hash alike; with only deviceName set, to
        // a string of hash h, the steps give 0, then h, then 31*h.
        int result = deviceId() != null ? deviceId().hashCode() : 0;
        result = 31 * result + (deviceName() != null ? deviceName().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        return result;
    }

	@Override
    public String toString()
    {
        // Reads the fields directly, so a null field prints as the text null.
        return "RenameStbRequestBody{" +
                "deviceId=" + deviceId +
                ", deviceName=" + deviceName +
                ", tvAccountId=" + tvAccountId +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public RenameStbRequestBodyImpl applyDefaults()
    {
        return this;
    }

    @Override
	public String deviceId()
    {
        return deviceId;
    }

    @Override
    public String deviceName()
    {
        return deviceName;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setTvAccountId(String tvAccountId)
    {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId()
    {
        return tvAccountId;
    }

	public static class Builder
	{
		/**
		 * Every setter on this Builder changes one shared instance, so build called twice returns
		 * the same object.
		 */
		private final RenameStbRequestBodyImpl instance = new RenameStbRequestBodyImpl();

		public Builder deviceId(String value)
		{
			instance.setDeviceId(value);
			return this;
		}

		public Builder deviceName(String value)
		{
			instance.setDeviceName(value);
			return this;
		}

        public Builder tvAccountId(String value)
        {
            instance.setTvAccountId(value);
            return this;
        }

		public RenameStbRequestBodyImpl build()
		{
			return instance.applyDefaults();
		}
	}
}
