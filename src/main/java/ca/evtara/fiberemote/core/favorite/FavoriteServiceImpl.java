package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FavoriteServiceImpl implements FavoriteService
{
    /**
     * Built from a null saved string and shared by all instances as the value seen before anything
     * is published.
     */
    private static final FavoriteChannelCollection emptyFavoriteCollection = FavoriteChannelCollection.createFromSavedString(null);
    private ChannelFavoritesRefreshScheduledTask refreshTask;
    protected final SCRATCHBehaviorSubject<FavoriteChannelCollection> favorites = SCRATCHObservables.behaviorSubject();
    private final SerializableStandIn<FavoriteService> standIn;

    FavoriteServiceImpl(SerializableStandIn<FavoriteService> standIn)
    {
        this.standIn = standIn;
    }

    @Override
    public SCRATCHObservable<Integer> favoriteChannelsCount()
    {
        // A subscriber that arrives before the first publish gets the empty collection, so the
        // count starts at 0 instead of waiting.
        return favorites.defaultValueOnSubscription(emptyFavoriteCollection).map(FavoriteChannelCollection::size);
    }

    @Override
    public SCRATCHObservable<Boolean> isChannelFavoriteObservable(SCRATCHObservable<EpgChannel> channelObservable)
    {
        // Each new collection restarts the subscription to the channel stream, and every channel
        // is checked against the latest set; distinctUntilChanged then drops repeats, so adding an
        // unrelated channel emits nothing new.
        return favorites.defaultValueOnSubscription(emptyFavoriteCollection)
                .switchMap(updateChange -> channelObservable
                        .map(epgChannel -> updateChange.contains(epgChannel.getId()))
                ).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> isChannelFavoriteObservable(EpgChannel channel)
    {
        return favorites.defaultValueOnSubscription(emptyFavoriteCollection)
                .map(updatedCollection -> updatedCollection.contains(channel.getId()))
                .distinctUntilChanged();
    }

    @Override
    public boolean isChannelFavorite(EpgChannel epgChannel)
    {
        // A null channel is reported as not a favorite instead of throwing.
        return epgChannel != null && getCurrentFavoriteCollectionOrDefault().contains(epgChannel.getId());
    }

    @Override
    public void addFavoriteChannel(EpgChannel channel)
    {
        if (channel != null)
        {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.ADD_TO_FAVORITES, AnalyticsContentFactory.createFrom(channel));
            FavoriteChannelCollection collection = getCurrentFavoriteCollectionOrDefault();

            // Publishes only when add reports true; the analytics event above is logged either
            // way.
            if (collection.add(channel.getId()))
            {
                // Publishes a copy rather than the instance just changed in place, which may be
                // the subject's own current value.
                favorites.notifyEvent(FavoriteChannelCollection.createFrom(collection));
            }
        }
    }

    @Override
    public void removeFavoriteChannel(EpgChannel channel)
    {
        if (channel != null)
        {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.REMOVE_FROM_FAVORITES, AnalyticsContentFactory.createFrom(channel));
            FavoriteChannelCollection collection = getCurrentFavoriteCollectionOrDefault();

            if (collection.remove(channel.getId()))
            {
                favorites.notifyEvent(FavoriteChannelCollection.createFrom(collection));
            }
        }
    }

    protected FavoriteChannelCollection getCurrentFavoriteCollectionOrDefault()
    {
        FavoriteChannelCollection result = favorites.getLastResult();
        // Hands out a copy of the shared empty collection, so callers that add to the result never
        // change the static default.
        return result == null ? FavoriteChannelCollection.createFrom(emptyFavoriteCollection) : result;
    }

    @Override
    public void invalidate()
    {
    }

    @Override
    public SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollection()
    {
        return favorites;
    }

    /**
     * Java serialization writes the object returned here instead of this service, so the subject
     * and its subscribers are not serialized.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    private class ChannelFavoritesRefreshScheduledTask extends BaseScheduledTask
    {
        protected void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher resultDispatcher)
        {
            throw new AbstractMethodError();
        }
    }

}
