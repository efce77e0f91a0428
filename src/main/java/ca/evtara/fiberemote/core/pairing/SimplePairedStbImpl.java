/*
 * Mutable value holder for a paired set-top box, filled through setters or the nested Builder, and
 * compared on all three strings with nulls allowed. The Builder writes into the one instance it
 * owns, and build returns that same instance after applyDefaults, which returns it unchanged.
 */
package ca.evtara.fiberemote.core.pairing;

public class SimplePairedStbImpl implements SimplePairedStb
{
    String usn;
    String externalId;
    String friendlyName;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Using getClass instead of instanceof makes equality exact-class only: another
        // SimplePairedStb implementation with the same values is never equal to this one.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        SimplePairedStb that = (SimplePairedStb) o;

        // Each field is compared null-safely: two nulls match, while a null and a non-null value
        // do not.
        if (usn() != null ? !usn().equals(that.usn()) : that.usn() != null)
        {
            return false;
        }
        if (externalId() != null ? !externalId().equals(that.externalId()) : that.externalId() != null)
        {
            return false;
        }
        return friendlyName() != null ? friendlyName().equals(that.friendlyName()) : that.friendlyName() == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals uses, so equal objects get equal hashes, and
        // a null field adds 0; for example, a usn with hash h and the other two fields null gives
        // h, then 31*h, then 31*31*h = 961*h.
        int result = usn() != null ? usn().hashCode() : 0;
        result = 31 * result + (externalId() != null ? externalId().hashCode() : 0);
        result = 31 * result + (friendlyName() != null ? friendlyName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly, so a null field prints as the text null.
        return "SimplePairedStb{" +
                "usn=" + usn +
                ", externalId=" + externalId +
                ", friendlyName=" + friendlyName +
                '}';
    }

    public SimplePairedStbImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String externalId()
    {
        return externalId;
    }

    @Override
    public String friendlyName()
    {
        return friendlyName;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }

    public void setUsn(String usn)
    {
        this.usn = usn;
    }

    @Override
    public String usn()
    {
        return usn;
    }

    public static class Builder
    {
        /**
         * A Builder wraps exactly one instance, so calling build twice returns the same object,
         * and later setter calls through the Builder still change it.
         */
        private final SimplePairedStbImpl instance = new SimplePairedStbImpl();

        public Builder usn(String value)
        {
            instance.setUsn(value);
            return this;
        }

        public Builder externalId(String value)
        {
            instance.setExternalId(value);
            return this;
        }

        public Builder friendlyName(String value)
        {
            instance.setFriendlyName(value);
            return this;
        }

        public SimplePairedStbImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
