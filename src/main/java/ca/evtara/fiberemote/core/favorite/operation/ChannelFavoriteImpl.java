/*
 * Holds one channel favorite as a single mutable channel ID. Its equals and hashCode compare only
 * that ID. The mapper creates instances through the Builder, filling the ID from the JSON
 * "callSign" field.
 */
package ca.evtara.fiberemote.core.favorite.operation;

public class ChannelFavoriteImpl
        implements ChannelFavorite
{

    String channelId;

    /**
     * Two favorites are equal only when they have exactly the same runtime class and matching
     * channel IDs, with two null IDs counting as a match. Because getClass is used rather than
     * instanceof, another ChannelFavorite implementation is never equal to this one, even when its
     * ID is the same.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ChannelFavorite that = (ChannelFavorite) o;

        if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return getChannelId() != null ? getChannelId().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "ChannelFavorite{" +
               "channelId=" + channelId +
               '}';
    }

    public ChannelFavoriteImpl applyDefaults()
    {
        return this;
    }

    /**
     * Channel ID
     *
     * @return channelId
     **/
    @Override
    public String getChannelId()
    {
        return channelId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    /**
     * build hands back the builder's own instance rather than a copy, so calling channelId after
     * build changes the object already returned.
     */
    public static class Builder
    {

        private final ChannelFavoriteImpl instance;

        public Builder()
        {
            instance = new ChannelFavoriteImpl();
        }


        /**
         * Channel ID
         *
         * @param channelId channel ID
         */
        public Builder channelId(String channelId)
        {
            instance.setChannelId(channelId);
            return this;
        }

        public ChannelFavoriteImpl build()
        {
            return instance.applyDefaults();
        }

    }

}
