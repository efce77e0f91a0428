/*
 * Keeps a TV account's favorite channels in step with a remote store and a local stored copy. A
 * background-refreshed observable feeds ChannelFavoritesCallback, which records the session info
 * and publishes a new channel-id collection through the inherited favorites subject. Add and
 * remove first check that the session allows saved favorites. They then update the inherited
 * collection, send the remote operation and rewrite local storage from the resulting collection.
 * Separately, each combined update of the collection and the EPG channel list triggers a pass that
 * removes favorites whose channel is no longer listed.
 */
package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfo;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfoImpl;
import ca.evtara.fiberemote.core.epg.FavoritesSessionData;
import ca.evtara.fiberemote.core.epg.UnknownChannel;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoriteImpl;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * FavoriteService backed by the Channel Favorites API, which stores the channel favorites remotely.
 * A local storage keeps a copy of the channel favorites of the TV account.
 *
 * The favorites and the favorite session info are received from {@link ChannelFavoriteObservableWithBackgroundRefresh}.
 */
public class FavoriteServiceV3Impl extends FavoriteServiceImpl
{
    // Attribute(s)
    private static final CoreLocalizedStringToastImpl UNSUPPORTED_FEATURE_TOAST = new CoreLocalizedStringToastImpl(CoreLocalizedStrings.FEATURE_UNSUPPORTED_TV_ACCOUNT,Toast.Style.INFO);
    /**
     * Owns the subscriptions to the favorites observable and to the validator. It is also passed
     * to every remote add and delete operation, so those operations share its lifetime.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final ChannelFavoritesOperationFactory channelFavoritesOperationFactory;
    private final ChannelFavoriteObservableWithBackgroundRefresh channelFavoriteObservableWithBackgroundRefresh;
    private final ChannelFavoriteStorage channelFavoriteStorage;
    private final Toaster toaster;
    /**
     * Null until the first callback from the favorites observable; while it is null, add and
     * remove only show the unsupported-feature toast. It is written by the callback and read by
     * add and remove, with no synchronization shown here.
     */
    private FavoriteSessionInfo favoriteSessionInfo;

    /**
     * Constructor
     * @param standInObservable The stand in for this favorite service
     * @param channelFavoritesOperationFactory The operation factory
     * @param toaster Toaster for informing users when the feature is unsupported.
     * @param channelFavoriteObservableWithBackgroundRefresh The channel favorites observable-wrapper (with background-refresh enabled)
     * @param channelFavoriteStorage Local storage of channel favorites
     * @param epgAllChannelsData epgAllChannelsData
     * @param executionQueue the execution queue
     */
    public FavoriteServiceV3Impl(SerializableStandIn<FavoriteService> standInObservable, ChannelFavoritesOperationFactory channelFavoritesOperationFactory, Toaster toaster, ChannelFavoriteObservableWithBackgroundRefresh channelFavoriteObservableWithBackgroundRefresh, ChannelFavoriteStorage channelFavoriteStorage, SCRATCHObservable<EpgAllChannelsData> epgAllChannelsData, SCRATCHOperationQueue executionQueue)
    {
        super(standInObservable);
        this.channelFavoritesOperationFactory = Validate.notNull(channelFavoritesOperationFactory);
        this.toaster = toaster;
        this.channelFavoriteObservableWithBackgroundRefresh = channelFavoriteObservableWithBackgroundRefresh;
        this.channelFavoriteStorage = channelFavoriteStorage;
        // Passing this as the base object lets the static callback write favoriteSessionInfo and
        // favorites on this instance.
        this.channelFavoriteObservableWithBackgroundRefresh.subscribeWithChildSubscriptionManager(subscriptionManager, this, new ChannelFavoritesCallback());
        // favoriteChannelCollection() serves two purposes: it is a source of the combined stream,
        // and inside OnValidateFavoriteChannels it is the key used to read its latest value back
        // out.
        initFavoriteChannelsValidator(subscriptionManager, executionQueue, this.favoriteChannelCollection(), epgAllChannelsData);
    }

    @Override
    public void invalidate()
    {
        // Nothing is cleared locally; the observable is asked to check for changes, and any new
        // data arrives through ChannelFavoritesCallback.
        this.channelFavoriteObservableWithBackgroundRefresh.checkForUpdateInBackground();
    }

    @Override
    public void addFavoriteChannel(EpgChannel epgChannel)
    {
        // A missing session and a session with saved favorites disabled both take the toast
        // branch, so no local, remote or storage change happens.
        if (this.favoriteSessionInfo != null && this.favoriteSessionInfo.isSavedChannelFavoritesEnabled())
        {
            // The inherited collection is updated first, so the storage save below is built from a
            // collection that already contains the new favorite.
            super.addFavoriteChannel(epgChannel);

            if(epgChannel != null)
            {
                // The same account id from the last session info is used for both the remote call
                // and storage. Storage is rewritten with the whole current collection right away
                // instead of waiting for the remote call.
                final String tvAccountId = this.favoriteSessionInfo.tvAccountId();

                //Update remote
                addFavoriteChannelRemote(epgChannel.getId(), tvAccountId);

                //Promptly update local (storage)
                channelFavoriteStorage.saveChannelFavorites(tvAccountId, this.getCurrentFavoriteCollectionOrDefault().extractChannelFavoritesFromCollection());
            }
        }
        else
        {
            this.toaster.make(UNSUPPORTED_FEATURE_TOAST);
        }
    }

    /**
     * Only the channel id is set on the favorite sent to the remote store; the operation's result
     * is not read here.
     */
    private void addFavoriteChannelRemote(String channelId, String tvAccountId)
    {
        ChannelFavoriteImpl channelFavoriteImpl = new ChannelFavoriteImpl();
        channelFavoriteImpl.setChannelId(channelId);

        this.channelFavoritesOperationFactory.addChannelFavorite(this.subscriptionManager, channelFavoriteImpl, tvAccountId);
    }

    @Override
    public void removeFavoriteChannel(EpgChannel epgChannel)
    {
        // Same gate as addFavoriteChannel. Removals made by validateFavoriteChannelCollection also
        // pass through this check, so they can end in the toast instead.
        if (this.favoriteSessionInfo != null && this.favoriteSessionInfo.isSavedChannelFavoritesEnabled())
        {
            super.removeFavoriteChannel(epgChannel);

            if (epgChannel != null)
            {
                final String tvAccountId = this.favoriteSessionInfo.tvAccountId();

                //Update remote
                removeFavoriteChannelRemote(epgChannel.getId(), tvAccountId);

                //Promptly update local (storage)
                channelFavoriteStorage.saveChannelFavorites(tvAccountId, this.getCurrentFavoriteCollectionOrDefault().extractChannelFavoritesFromCollection());
            }
        }
        else
        {
            this.toaster.make(UNSUPPORTED_FEATURE_TOAST);
        }

    }

    /**
     * Mirrors addFavoriteChannelRemote, using the delete operation with a favorite that carries
     * only the channel id.
     */
    private void removeFavoriteChannelRemote(String channelId, String tvAccountId)
    {
        ChannelFavoriteImpl channelFavoriteImpl = new ChannelFavoriteImpl();
        channelFavoriteImpl.setChannelId(channelId);

        this.channelFavoritesOperationFactory.deleteChannelFavorite(this.subscriptionManager, channelFavoriteImpl, tvAccountId);
    }

    private void initFavoriteChannelsValidator(SCRATCHSubscriptionManager subscriptionManager, SCRATCHOperationQueue executionQueue, SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollection, SCRATCHObservable<EpgAllChannelsData> epgAllChannelsData)
    {
        // Each emission of the combined stream carries the latest value of both sources; observeOn
        // runs the validation on the given queue rather than on the emitting thread.
        new SCRATCHObservableCombineLatest.Builder()
                .append(favoriteChannelCollection)
                .append(epgAllChannelsData)
                .buildEx()
                .observeOn(executionQueue)
                .subscribe(subscriptionManager, this, new OnValidateFavoriteChannels(favoriteChannelCollection, epgAllChannelsData));
    }

    // Removes the favorites whose channel is not part of the loaded channels
    private void validateFavoriteChannelCollection(FavoriteChannelCollection favoriteChannelCollection, EpgAllChannelsData favoriteChannels)
    {
        // An empty collection has nothing to remove, so the channel data is not inspected.
        if (favoriteChannelCollection.isEmpty())
        {
            return;
        }

        // Favorites are checked only against a settled, successful, non-cancelled channel load.
        // While the list is pending, failed or cancelled, favorites are kept rather than treated
        // as unknown.
        if (!favoriteChannels.hasErrors() && !favoriteChannels.isCancelled() && !favoriteChannels.getAllChannels().isPending())
        {
            PendingList<EpgChannel> allChannels = favoriteChannels.getAllChannels();
            // An empty channel list also leaves favorites untouched; without this return, every
            // favorite would be removed.
            if (allChannels.getList().isEmpty())
            {
                return;
            }

            // Ids are put in a set so each favorite check is a single lookup. Example: if channels
            // A and B are loaded and the favorites are A and C, then C is not in the set and is
            // removed, while A stays.
            Set<String> allChannelsId = new HashSet<String>();

            for (EpgChannel channel : allChannels.getList())
            {
                allChannelsId.add(channel.getId());
            }

            // The favorites checked here come from the inherited subject's last result.
            for (ChannelFavorite channelFavorite : this.favorites.getLastResult().extractChannelFavoritesFromCollection())
            {
                if (!allChannelsId.contains(channelFavorite.getChannelId()))
                {
                    // UnknownChannel wraps the bare id so the normal remove path can run,
                    // including the session gate, the remote delete and the storage save.
                    removeFavoriteChannel(new UnknownChannel(channelFavorite.getChannelId()));
                }
            }
        }
    }

    /**
     * Turns each state from the favorites observable into session info plus a channel-id
     * collection on the service.
     */
    private static class ChannelFavoritesCallback implements SCRATCHConsumer3<SCRATCHStateData<FavoritesSessionData>, SCRATCHSubscriptionManager, FavoriteServiceV3Impl>
    {
        @Override
        public void accept(SCRATCHStateData<FavoritesSessionData> dataState, SCRATCHSubscriptionManager subscriptionManager, FavoriteServiceV3Impl baseObject)
        {
            if (dataState.isSuccess())
            {
                final FavoriteChannelCollection parsedFavoriteChannelCollection = new FavoriteChannelCollection();
                FavoritesSessionData favoritesSessionData = dataState.getNonNullData();
                for (Iterator iterator = SCRATCHCollectionUtils.nullSafe(favoritesSessionData.channelFavorite()).iterator(); iterator.hasNext();)
                {
                    ChannelFavorite channelFavorite = (ChannelFavorite) iterator.next();
                    parsedFavoriteChannelCollection.add(channelFavorite.getChannelId());
                }

                // Session info is updated before notifying, so any listener that runs during
                // notifyEvent already sees the new account id and gate.
                baseObject.favoriteSessionInfo = favoritesSessionData.favoriteSessionInfo();
                baseObject.favorites.notifyEvent(parsedFavoriteChannelCollection);
            }
            else
            {
                // Any state other than success replaces the session info with a default-built one
                // and publishes an empty collection.
                baseObject.favoriteSessionInfo = new FavoriteSessionInfoImpl.Builder().build();
                baseObject.favorites.notifyEvent(new FavoriteChannelCollection());
            }
        }
    }

    /**
     * Routes each combined update to validateFavoriteChannelCollection. It keeps the two source
     * observables as the keys passed to LatestValues.from.
     */
    private static class OnValidateFavoriteChannels implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, FavoriteServiceV3Impl>
    {
        private final SCRATCHObservable<? extends FavoriteChannelCollection> favoriteChannelCollection;
        private final SCRATCHObservable<? extends EpgAllChannelsData> epgAllChannels;

        OnValidateFavoriteChannels(SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollection, SCRATCHObservable<EpgAllChannelsData> epgAllChannels)
        {
            this.favoriteChannelCollection = favoriteChannelCollection;
            this.epgAllChannels = epgAllChannels;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, FavoriteServiceV3Impl favoriteServiceV3Impl)
        {
            favoriteServiceV3Impl.validateFavoriteChannelCollection(latestValues.from(favoriteChannelCollection), latestValues.from(epgAllChannels));
        }
    }
}
