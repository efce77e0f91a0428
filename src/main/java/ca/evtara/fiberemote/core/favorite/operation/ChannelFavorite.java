package ca.evtara.fiberemote.core.favorite.operation;

/**
 * A channel the user marked as favorite, identified by its channel id.
 */
public interface ChannelFavorite
{
    String getChannelId();
}
