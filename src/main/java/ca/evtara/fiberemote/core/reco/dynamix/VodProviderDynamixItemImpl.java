/*
 * Mutable holder for one VOD provider with value equality. Two items are equal when they are the
 * same concrete class and their providers are equal or both null, and the hash is the provider's
 * hash, or zero when the provider is null.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;

public class VodProviderDynamixItemImpl implements VodProviderDynamixItem
{
    VodProvider vodProvider;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of this class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        VodProviderDynamixItem that = (VodProviderDynamixItem) o;

        if (getVodProvider() != null ? !getVodProvider().equals(that.getVodProvider()) : that.getVodProvider() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = (getVodProvider() != null ? getVodProvider().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "VodProviderDynamixItem{" +
                "vodProvider=" + vodProvider +
                '}';
    }

    /**
     * Returns this so the call can be chained after construction; no default is assigned to the
     * provider.
     */
    public VodProviderDynamixItemImpl applyDefaults()
    {
        // field : vodProvider
        return this;
    }

    @Override
    public VodProvider getVodProvider()
    {
        return vodProvider;
    }

    public void setVodProvider(VodProvider vodProvider)
    {
        this.vodProvider = vodProvider;
    }

}
