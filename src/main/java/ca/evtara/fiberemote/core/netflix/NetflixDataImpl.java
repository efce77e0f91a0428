/*
 * Mutable holder for the discovery section, filled through setDiscovery and compared by value.
 */
package ca.evtara.fiberemote.core.netflix;

public class NetflixDataImpl implements NetflixData
{

    NetflixDiscovery discovery;

    /**
     * Equal only to an object of the same class with an equal discovery, two nulls counting as
     * equal. hashCode matches this and returns 0 for a null discovery.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetflixData that = (NetflixData) o;

        if (getDiscovery() != null ? !getDiscovery().equals(that.getDiscovery()) : that.getDiscovery() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return getDiscovery() != null ? getDiscovery().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "NetflixData{discovery=" + discovery + '}';
    }

    /**
     * Changes nothing and returns the same instance.
     */
    public NetflixDataImpl applyDefaults()
    {
        return this;
    }

    @Override
    public NetflixDiscovery getDiscovery()
    {
        return discovery;
    }

    public void setDiscovery(NetflixDiscovery discovery)
    {
        this.discovery = discovery;
    }
}
