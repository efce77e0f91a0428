/*
 * Mutable outgoing message built through its Builder or filled by CastSenderMessageMapper.
 * Equality and hashing use only type and data, with nulls matching nulls. toString prints both
 * fields for logging.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public class CastSenderMessageImpl implements CastSenderMessage
{
    CastSenderMessageType type;
    String data;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The exact-class check means only another CastSenderMessageImpl can be equal, even though
        // the cast is to the interface.
        if (o == null || getClass() != o.getClass()) return false;

        CastSenderMessage that = (CastSenderMessage) o;

        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        return !(getData() != null ? !getData().equals(that.getData()) : that.getData() != null);

    }

    @Override
    public int hashCode()
    {
        int result = getType() != null ? getType().hashCode() : 0;
        // Uses the same 31-based combination as equals' fields, so equal messages share a hash; a
        // null type with null data hashes to 0.
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "CastSenderMessage{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Fluent builder that fills one instance through its setters. It holds that single instance,
     * so setters called after build still change the returned message.
     */
    public static class Builder
    {
        private CastSenderMessageImpl instance;

        public Builder()
        {
            this.instance = new CastSenderMessageImpl();
        }

        public Builder type(CastSenderMessageType type)
        {
            instance.setType(type);
            return this;
        }

        public Builder data(String data)
        {
            instance.setData(data);
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, not a copy.
         */
        public CastSenderMessageImpl build()
        {
            return instance.applyDefaults();
        }
    }

    /**
     * Applies no defaults and returns this same instance.
     */
    public CastSenderMessageImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getData()
    {
        return data;
    }

    @Override
    public CastSenderMessageType getType()
    {
        return type;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public void setType(CastSenderMessageType type)
    {
        this.type = type;
    }
}
