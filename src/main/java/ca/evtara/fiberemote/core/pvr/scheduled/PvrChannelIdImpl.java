/*
 * Holds a channel's PVR id as a value object, created through the Builder, which sets the id on
 * one instance and returns it from build() after applyDefaults(), which returns it unchanged.
 * Equality and hashing depend only on the id.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

/**
 * The PVR id of a channel. Two instances with the same id are equal.
 */
public class PvrChannelIdImpl implements PvrChannelId
{
    String id;

    PvrChannelIdImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing classes means subclasses and other PvrChannelId types are never equal, which
        // also keeps the cast below safe.
        if (o == null || getClass() != o.getClass()) return false;

        PvrChannelId that = (PvrChannelId) o;

        // Two null ids count as equal, and hashCode gives 0 for null to agree.
        return id() != null ? id().equals(that.id()) : that.id() == null;
    }

    @Override
    public int hashCode()
    {
        return id() != null ? id().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "PvrChannelId{" +
               "id=" + id +
               '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public PvrChannelIdImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String id()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public static class Builder
    {
        /**
         * Each builder fills one shared instance, so calling build() twice returns the same
         * object.
         */
        private final PvrChannelIdImpl instance = new PvrChannelIdImpl();

        public Builder id(String id)
        {
            instance.setId(id);
            return this;
        }

        public PvrChannelIdImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
