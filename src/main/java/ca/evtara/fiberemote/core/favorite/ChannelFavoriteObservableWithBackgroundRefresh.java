/*
 * Supplies channel favorites session data to the background-refresh base class by overriding its
 * fetch, cache-save, cache-load and ETag-reset hooks. When the session enables saved channel
 * favorites, a fetch asks the operation factory for the account's favorites and rebuilds the
 * result around the session info the fetch started with. Otherwise it resolves at once with an
 * empty list and makes no request. Cached favorites go to and come from the injected storage,
 * keyed by TV account id. No ETag is used: every result is wrapped in NoETagData, and invalidation
 * restores a default built without setting any field.
 */
package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfo;
import ca.evtara.fiberemote.core.epg.FavoritesSessionData;
import ca.evtara.fiberemote.core.epg.FavoritesSessionDataImpl;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

public class ChannelFavoriteObservableWithBackgroundRefresh extends RefreshUserDataInBackgroundObservable<FavoriteSessionInfo, FavoritesSessionData>
{

    /**
     * Shared starting value passed to the base class and put back by invalidateETagData; its
     * session data is built without setting any field.
     */
    private static final ETagData<FavoritesSessionData> DEFAULT_ETAG_DATA = new NoETagData<>(FavoritesSessionDataImpl.builder().build());
    private final ChannelFavoritesOperationFactory channelFavoritesOperationFactory;
    private final ChannelFavoriteStorage channelFavoriteStorage;

    public ChannelFavoriteObservableWithBackgroundRefresh(SCRATCHObservable<SCRATCHStateData<FavoriteSessionInfo>> sessionInfoObservable, SCRATCHAlarmClock scratchAlarmClock,
            SCRATCHErrorHandlingStrategy errorHandlingStrategy, SCRATCHDispatchQueue logicQueue, ConfigurationValue<SCRATCHDuration> refreshDelay, float refreshDelayPercentVariance,
            ChannelFavoritesOperationFactory channelFavoritesOperationFactory, DateProvider dateProvider, SCRATCHObservable<Boolean> foregroundObservable,
            ChannelFavoriteStorage channelFavoriteStorage, Profiler profiler)
    {
        super(sessionInfoObservable, refreshDelay, refreshDelayPercentVariance, scratchAlarmClock, errorHandlingStrategy, logicQueue, dateProvider, foregroundObservable, profiler, "ChannelFavorites", DEFAULT_ETAG_DATA);
        this.channelFavoritesOperationFactory = channelFavoritesOperationFactory;
        this.channelFavoriteStorage = channelFavoriteStorage;
    }

    @Override
    protected SCRATCHPromise<ETagData<FavoritesSessionData>> createFetchDataOperation(final FavoriteSessionInfo sessionInfo, SCRATCHSubscriptionManager subscriptionManager)
    {
        // A new builder is made for each fetch and captured by the mapping function, so the
        // session info set here is joined with favorites that arrive later.
        final FavoritesSessionDataImpl.Builder sessionDataBuilder = FavoritesSessionDataImpl.builder();
        sessionDataBuilder.favoriteSessionInfo(sessionInfo);
        // The feature flag comes from the session info passed in, so a session change that turns
        // the flag on or off changes which branch the next fetch takes.
        if (sessionInfo.isSavedChannelFavoritesEnabled())
        {
            return channelFavoritesOperationFactory
                    .fetchChannelFavorites(subscriptionManager, sessionInfo.tvAccountId())
                    .map(new SCRATCHFunction<FavoritesSessionData, ETagData<FavoritesSessionData>>()
                    {
                        @Override
                        public ETagData<FavoritesSessionData> apply(FavoritesSessionData favoritesSessionData)
                        {
                            // Only the favorites list is taken from the fetched data; its session
                            // info is replaced by the one this fetch was started with.
                            sessionDataBuilder.channelFavorite(favoritesSessionData.channelFavorite());
                            return new NoETagData<FavoritesSessionData>(sessionDataBuilder.build());
                        }
                    });
        }
        else
        {
            // With the feature off, subscribers still get a value: session data with an empty
            // favorites list, delivered through an already resolved promise.
            sessionDataBuilder.channelFavorite(Collections.<ChannelFavorite>emptyList());
            // The cast widens NoETagData to ETagData so the resolved promise has the return type
            // this method declares.
            return SCRATCHPromise.resolved((ETagData<FavoritesSessionData>) new NoETagData<FavoritesSessionData>(sessionDataBuilder.build()));
        }
    }

    /**
     * Persists only the favorites list for the account; the session info inside data is not
     * stored, and the storage stamps the entry with its own current time.
     */
    @Override
    protected void saveDataToCache(FavoriteSessionInfo sessionInfo, FavoritesSessionData data)
    {
        channelFavoriteStorage.saveChannelFavorites(sessionInfo.tvAccountId(), data.channelFavorite());
    }

    @Override
    protected SCRATCHOperationResult<CacheData<FavoritesSessionData>> loadDataFromCache(FavoriteSessionInfo sessionInfo)
    {
        String tvAccountId = sessionInfo.tvAccountId();
        // The save date decides whether cache exists, because loadChannelFavorites returns an
        // empty list both when nothing was saved and when an empty list was saved.
        KompatInstant lastSaveFavoritesDate = channelFavoriteStorage.loadLastSaveFavoritesDate(tvAccountId);
        List<ChannelFavorite> channelFavorites = channelFavoriteStorage.loadChannelFavorites(tvAccountId);
        if (lastSaveFavoritesDate != null)
        {
            final FavoritesSessionDataImpl.Builder builder = FavoritesSessionDataImpl.builder();
            builder.favoriteSessionInfo(sessionInfo);
            builder.channelFavorite(channelFavorites);
            FavoritesSessionDataImpl data = builder.build();
            CacheData<FavoritesSessionData> cacheData = new CacheData<FavoritesSessionData>(data, lastSaveFavoritesDate);
            return new SCRATCHOperationResultResponse<>(cacheData);
        }
        // No date means no entry was saved for this account, so the base class gets its no-cache
        // marker.
        return NO_CACHE_DATA;
    }

    @Override
    public void invalidateETagData()
    {
        // Drops ETag state from earlier fetches by restoring the same default given to the
        // constructor.
        currentETagData = DEFAULT_ETAG_DATA;
    }
}
