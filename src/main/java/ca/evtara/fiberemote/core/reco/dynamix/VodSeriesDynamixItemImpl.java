/*
 * Mutable holder for one VOD series with value equality. Items are equal when they are the same
 * concrete class and their series are equal or both null, and the hash is the series hash, or zero
 * for null.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.VodSeries;

public class VodSeriesDynamixItemImpl implements VodSeriesDynamixItem
{
    VodSeries vodSeries;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // A getClass check rather than instanceof keeps a subclass instance from ever equalling a
        // base instance, so equals stays symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        VodSeriesDynamixItem that = (VodSeriesDynamixItem) o;

        if (getVodSeries() != null ? !getVodSeries().equals(that.getVodSeries()) : that.getVodSeries() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = (getVodSeries() != null ? getVodSeries().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "VodSeriesDynamixItem{" +
                "vodSeries=" + vodSeries +
                '}';
    }

    /**
     * Returns this for chaining; no default is assigned to the series.
     */
    public VodSeriesDynamixItemImpl applyDefaults()
    {
        // field : vodSeries
        return this;
    }

    @Override
    public VodSeries getVodSeries()
    {
        return vodSeries;
    }

    public void setVodSeries(VodSeries vodSeries)
    {
        this.vodSeries = vodSeries;
    }

}
