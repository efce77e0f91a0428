/*
 * Mutable holder that CastReceiverMessageMapper fills through setters. Equality and hashing use
 * only type and data, and a null field counts as equal to another null.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public class CastReceiverMessageImpl implements CastReceiverMessage
{
    CastReceiverMessageType type;
    String data;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The exact-class check means only another CastReceiverMessageImpl can be equal, even
        // though the cast is to the interface.
        if (o == null || getClass() != o.getClass()) return false;

        CastReceiverMessage that = (CastReceiverMessage) o;

        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        return !(getData() != null ? !getData().equals(that.getData()) : that.getData() != null);

    }

    @Override
    public int hashCode()
    {
        int result = getType() != null ? getType().hashCode() : 0;
        // Combines the two hashes with the usual 31 multiplier, so a message with null type and
        // null data hashes to 0.
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "CastReceiverMessage{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }

    /**
     * Applies no defaults and returns this same instance, so the mapper can finish building with
     * it.
     */
    public CastReceiverMessageImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getData()
    {
        return data;
    }

    @Override
    public CastReceiverMessageType getType()
    {
        return type;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public void setType(CastReceiverMessageType type)
    {
        this.type = type;
    }
}
