/*
 * Builds a shared stream of Netflix tiles in which the provider's responses only feed a JSON cache
 * kept in application preferences, while the tiles are derived from whatever that cache holds.
 * Each provider event first updates or clears the cache (StoreResponseInCache). The stream then
 * switches to the cache's observable value, parses non-blank strings, and schedules expiry and
 * refresh timers for each distinct response before turning it into a tile list. Timer callbacks go
 * back through requestNewDataAt and expireResponse, which either ask the provider for data or
 * rewrite the cache, so the stream reacts again.
 */
package ca.evtara.fiberemote.core.netflix;

import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_PREEMPTIVE_REFRESH_DELAY_MS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.NETFLIX_DET_DISCOVERY_RESPONSE;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static com.dralanor.scratch.core.SCRATCHCollectionUtils.createListWithoutNullElements;
import static com.dralanor.scratch.core.filter.SCRATCHFilters.isNotBlank;
import static com.dralanor.scratch.core.filter.SCRATCHFilters.isNotNull;

public class NetflixContentServiceImpl implements NetflixContentService
{
    private final NetflixDataProvider netflixDataProvider;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHDateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;

    /**
     * Each reference holds at most one pending timer: cancelAndEnqueueNewTimer swaps in the new
     * timer and cancels the old one, and each callback clears its reference when it fires.
     */
    private final AtomicReference<SCRATCHTimer> expirationTimerReference = new AtomicReference<>();
    private final AtomicReference<SCRATCHTimer> dataRefreshTimerReference = new AtomicReference<>();

    private final SCRATCHObservable<SCRATCHStateData<List<NetflixTile>>> tiles;

    public NetflixContentServiceImpl(NetflixDataProvider netflixDataProvider,
                                     SCRATCHTimerFactory timerFactory,
                                     SCRATCHDateProvider dateProvider,
                                     ApplicationPreferences applicationPreferences) 
    {
        this.netflixDataProvider = netflixDataProvider;
        this.timerFactory = timerFactory;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;

        // Order matters here. The cache is written in doOnEvent before switchMap subscribes to the
        // preference observable, so that subscription sees the updated cache. The first
        // defaultValueOnSubscription pushes a pending state through StoreResponseInCache, which
        // requests data when that state is not a success and the cache is empty. The second gives
        // subscribers an empty list until the cache yields a parsable response. The two
        // distinctUntilChanged steps keep an unchanged cached response from rescheduling timers
        // and keep an unchanged tile list from being emitted again.
        tiles = netflixDataProvider.lastObtainedResponse()
                .defaultValueOnSubscription(SCRATCHStateData.<NetflixResponse> createPending())
                .doOnEvent(new StoreResponseInCache(this))
                .switchMap(new ResponseStringFromCache(this))
                .filter(isNotBlank())
                .map(new StringToResponseMapper())
                .filter(isNotNull())
                .distinctUntilChanged()
                .doOnEvent(new EnqueueExpireAndRefreshTimers(this))
                .map(new ResponseAsTilesListMapper(this, applicationPreferences))
                .defaultValueOnSubscription(Collections.<NetflixTile> emptyList())
                .map(new TilesListAsSuccessMapper())
                .distinctUntilChanged()
                .share();
    }

    /**
     * Takes an absolute epoch-millisecond time. With now at 10000 and refreshAt at 15000, a timer
     * is set for 5000 ms. With refreshAt at or before now, including 0, the provider is asked for
     * data at once.
     */
    private void requestNewDataAt(long refreshAt)
    {
        long refreshIn = refreshAt - dateProvider.now().toEpochMilliseconds();
        if (refreshIn <= 0)
        {
            netflixDataProvider.requestNewData();
        }
        else
        {
            cancelAndEnqueueNewTimer(dataRefreshTimerReference, new DataRefreshTimerCallback(this), refreshIn);
        }
    }

    /**
     * The new timer is scheduled first and then swapped into the reference. The timer it replaces,
     * null on first use, is cancelled afterwards, leaving one pending callback per reference.
     */
    private void cancelAndEnqueueNewTimer(AtomicReference<SCRATCHTimer> timerReference, SCRATCHTimerCallbackWithWeakParent<NetflixContentServiceImpl> timerCallback, long timeLeftMillis)
    {
        SCRATCHTimer newTimer = timerFactory.createNew();
        newTimer.schedule(timerCallback, timeLeftMillis);

        SCRATCHCancelableUtil.safeCancel(timerReference.getAndSet(newTimer));
    }

    /**
     * Called from EnqueueExpireAndRefreshTimers and from the expiry timer. Before the expiry time
     * it only schedules that timer, which calls back here with the same response. Once the time is
     * reached it rewrites the cache, but only if the cached JSON still equals this response
     * serialized, so a newer response stored in the meantime is kept.
     */
    private void expireResponse(NetflixResponse response)
    {
        long expireIn = response.getExpireAt() - dateProvider.now().toEpochMilliseconds();

        if (expireIn <= 0)
        {
            // Only touch the cache if it still holds this response
            if (applicationPreferences.getString(NETFLIX_DET_DISCOVERY_RESPONSE)
                    .equals(NetflixResponseMapper.fromObject(response).toString()))
            {
                // Replace the cached response with an expired copy without data
                NetflixResponse expiredResponse = NetflixResponseImpl.builder()
                        .canRefreshAt(response.getCanRefreshAt())
                        .expireAt(0L)
                        .netflixData(null)
                        .build();

                // Writing this changes the preference, so the stream parses the expired copy.
                // EnqueueExpireAndRefreshTimers then schedules a refresh at its canRefreshAt and
                // blanks the cache, and the tile mapper reduces the list to the single app tile.
                String expiredResponseString = NetflixResponseMapper.fromObject(expiredResponse).toString();
                applicationPreferences.putString(NETFLIX_DET_DISCOVERY_RESPONSE, expiredResponseString);
            }
        }
        else
        {
            cancelAndEnqueueNewTimer(expirationTimerReference, new ResponseExpirationTimerCallback(this, response), expireIn);
        }
    }

    private static class EnqueueExpireAndRefreshTimers extends SCRATCHConsumerWithWeakParent<NetflixResponse, NetflixContentServiceImpl> 
    {
        EnqueueExpireAndRefreshTimers(NetflixContentServiceImpl service)
        {
            super(service);
        }

        @Override
        public void accept(NetflixResponse response, NetflixContentServiceImpl parent) 
        {
            if (response == null)
            {
                return;
            }

            long timeLeftMillis = response.getExpireAt() - parent.dateProvider.now().toEpochMilliseconds();

            if (timeLeftMillis <= 0)
            {
                // Asks for data as soon as the response allows, then blanks the cache; the
                // isNotBlank filter drops the blank string.
                parent.requestNewDataAt(response.getCanRefreshAt());
                parent.applicationPreferences.putString(NETFLIX_DET_DISCOVERY_RESPONSE, "");
            }
            else
            {
                parent.expireResponse(response);
                
                // The preference is an int widened to long. The refresh aims for the preferred
                // delay before expiry but never earlier than canRefreshAt. For example, expireAt
                // 100000, delay 20000 and canRefreshAt 50000 give max(80000, 50000) = 80000, which
                // is before expiry, so a refresh is scheduled. With canRefreshAt 120000 the result
                // is not before expiry, and the expiry path later requests the data instead.
                long refreshPreferredDelay = parent.applicationPreferences.getInt(NETFLIX_DET_DISCOVERY_PREEMPTIVE_REFRESH_DELAY_MS);
                long refreshDelay = Math.max(response.getExpireAt() - refreshPreferredDelay, response.getCanRefreshAt());

                if (refreshDelay < response.getExpireAt())
                {
                    parent.requestNewDataAt(refreshDelay);
                }
            }
        }

    }

    private static class StoreResponseInCache extends SCRATCHConsumerWithWeakParent<SCRATCHStateData<NetflixResponse>, NetflixContentServiceImpl>
    {
        StoreResponseInCache(NetflixContentServiceImpl parent)
        {
            super(parent);
        }

        @Override
        public void accept(SCRATCHStateData<NetflixResponse> response, NetflixContentServiceImpl parent)
        {
            if (response == null)
            {
                // No response, nothing to cache
                return;
            }

            NetflixResponse object = response.getData();

            // The branches are checked in order. The not-supported marker, compared by identity
            // with the shared instance, blanks the cache. A non-success state with an empty cache
            // requests data. A successful unexpired response, or any non-null response while the
            // cache is empty, is serialized into the cache. Any other case, such as a failure
            // while a response is cached, leaves the cache as it is, so the cached tiles keep
            // being shown.
            if (isNetflixNotSupportedResponse(object))
            {
                clearCache(parent);
            }
            else if (dataIsNotSuccessAndCacheIsEmpty(response, parent))
            {
                requestNewDataASAP(object, parent);
            }
            else if (dataIsSuccessAndResponseIsNotExpired(response, parent) || responseIsNotNullAndCacheIsEmpty(response, parent))
            {
                putResponseInCache(response, parent);
            }
        }

        private boolean isNetflixNotSupportedResponse(NetflixResponse object) {
            return object == NetflixNotSupportedResponse.sharedInstance();
        }

        private void clearCache(NetflixContentServiceImpl parent) {
            // Store blank
            parent.applicationPreferences.putString(NETFLIX_DET_DISCOVERY_RESPONSE, "");
        }

        private boolean dataIsNotSuccessAndCacheIsEmpty(
                SCRATCHStateData<NetflixResponse> response,
                NetflixContentServiceImpl parent) {
            return !response.isSuccess() && SCRATCHStringUtils.isNullOrEmpty(parent.applicationPreferences.getString(NETFLIX_DET_DISCOVERY_RESPONSE));
        }

        /**
         * With a previous response the request waits until its canRefreshAt; without one the
         * provider is asked immediately.
         */
        private void requestNewDataASAP(NetflixResponse object, NetflixContentServiceImpl parent) {
            if (object != null)
            {
                // Refresh as soon as we can
                parent.requestNewDataAt(object.getCanRefreshAt());
            }
            else
            {
                parent.netflixDataProvider.requestNewData();
            }
        }

        private boolean dataIsSuccessAndResponseIsNotExpired(
                SCRATCHStateData<NetflixResponse> response,
                NetflixContentServiceImpl parent) {
            return response.isSuccess() && response.getData() != null
                    && (response.getData().getExpireAt() - parent.dateProvider.now().toEpochMilliseconds()) > 0;
        }

        private void putResponseInCache(
                SCRATCHStateData<NetflixResponse> response,
                NetflixContentServiceImpl parent) {
            parent.applicationPreferences.putString(NETFLIX_DET_DISCOVERY_RESPONSE, NetflixResponseMapper.fromObject(response.getData()).toString());
        }

        /**
         * An expired response cached this way is blanked again by EnqueueExpireAndRefreshTimers,
         * which also schedules its refresh.
         */
        private boolean responseIsNotNullAndCacheIsEmpty(
                SCRATCHStateData<NetflixResponse> response,
                NetflixContentServiceImpl parent) {
            // Cache any available response when nothing is cached yet
            return response.getData() != null &&  SCRATCHStringUtils.isNullOrEmpty(parent.applicationPreferences.getString(NETFLIX_DET_DISCOVERY_RESPONSE));
        }

    }

    private static class StringToResponseMapper implements SCRATCHFunction<String, NetflixResponse>
    {
        private final SCRATCHJsonParser scratchJsonParser;

        StringToResponseMapper()
        {
            scratchJsonParser = SCRATCHConfiguration.createNewJsonParser();
        }

        @Override
        public NetflixResponse apply(String responseString)
        {
            NetflixResponse response = null;

            try
            {
                // Only SCRATCHJsonParserException is caught. The null result is then dropped by
                // the isNotNull filter that follows.
                response = NetflixResponseMapper.toObject(scratchJsonParser.parse(responseString).getObject());
            }
            catch (SCRATCHJsonParserException e)
            {
                // Invalid JSON results in a null response
            }

            return response;
        }
    }
    
    /**
     * The app tile always comes first, then an optional highlighted tile, then every tile of the
     * remaining groups in group order.
     */
    private static class ResponseAsTilesListMapper extends SCRATCHFunctionWithWeakParent<NetflixResponse, List<NetflixTile>, NetflixContentServiceImpl>
    {
        final ApplicationPreferences applicationPreferences;

        ResponseAsTilesListMapper(NetflixContentServiceImpl parent, ApplicationPreferences applicationPreferences)
        {
            super(parent);
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        protected List<NetflixTile> apply(NetflixResponse response, NetflixContentServiceImpl parent)
        {
            List<NetflixTile> tiles;

            // An expired response, including the copy with expireAt 0 written by expireResponse,
            // yields only the app tile.
            if ((response.getExpireAt() - parent.dateProvider.now().toEpochMilliseconds()) <= 0)
            {
                tiles = listOf((NetflixTile)new NetflixAppTile(applicationPreferences));
            }
            else
            {
                NetflixData data = response.netflixData();
                NetflixDiscovery netflixDiscovery = (data == null) ? null : data.getDiscovery();

                List<NetflixGroup> netflixGroups = (netflixDiscovery == null) ? Collections.<NetflixGroup>emptyList()
                        : netflixDiscovery.getGroups();

                tiles = new ArrayList<>();
                tiles.add(new NetflixAppTile(applicationPreferences));

                // Example: groups [A with tile a, B with tiles b1 and b2] give [app, copy of a
                // with subtitle A, b1, b2]. If A held two tiles, a1 and a2, the result is [app,
                // a1, a2, b1, b2].
                NetflixTile firstTileWithSubtitle = getFirstTileWithSubtitle(netflixGroups);

                if (firstTileWithSubtitle != null)
                {
                    tiles.add(firstTileWithSubtitle);
                    // Drops the first group so its single tile is not added a second time.
                    netflixGroups = netflixGroups.subList(1, netflixGroups.size());
                }

                for (NetflixGroup group : netflixGroups)
                {
                    tiles.addAll(group.getTiles());
                }

                tiles = createListWithoutNullElements(tiles);
            }

            return tiles;
        }

        /**
         * Copies the title, deep link and image of the first group's only tile and uses the
         * group's title as the subtitle. Returns null when there is no group or the first group
         * does not hold exactly one tile.
         */
        private NetflixTile getFirstTileWithSubtitle(List<NetflixGroup> netflixGroups)
        {
            NetflixTile subTitleTile = null;

            if (!netflixGroups.isEmpty() && netflixGroups.get(0).getTiles().size() == 1)
            {
                NetflixTile originalTile = netflixGroups.get(0).getTiles().get(0);
                subTitleTile = NetflixTileImpl.builder()
                        .title(originalTile.getTitle())
                        .subtitle(netflixGroups.get(0).getTitle())
                        .deepLink(originalTile.getDeepLink())
                        .image(originalTile.image())
                        .build();
            }

            return subTitleTile;
        } 
        
        @Override
        protected List<NetflixTile> defaultValue()
        {
            return listOf((NetflixTile)new NetflixAppTile(applicationPreferences));
        }

    }

    /**
     * Ignores the incoming state and maps every provider event to the preference observable for
     * the cached response, so switchMap renews the subscription after each cache update. The
     * default is an observable of an empty string, which isNotBlank drops.
     */
    private static class ResponseStringFromCache extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<NetflixResponse>, SCRATCHObservable<String>, NetflixContentServiceImpl>
    {
        ResponseStringFromCache(NetflixContentServiceImpl parent)
        {
            super(parent);
        }

        @Override
        protected SCRATCHObservable<String> apply(SCRATCHStateData<NetflixResponse> ignored, NetflixContentServiceImpl parent)
        {
            return parent.applicationPreferences.observableValue(NETFLIX_DET_DISCOVERY_RESPONSE);
        }
       
        @Override
        protected SCRATCHObservable<String> defaultValue()
        {
            return SCRATCHObservables.justEmptyString();
        }
        
    }

    /**
     * Clearing the reference first records that no refresh is pending. Passing 0 makes
     * requestNewDataAt request data at once.
     */
    private static class DataRefreshTimerCallback extends SCRATCHTimerCallbackWithWeakParent<NetflixContentServiceImpl>
    {
        DataRefreshTimerCallback(NetflixContentServiceImpl parent)
        {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(NetflixContentServiceImpl parent)
        {
            parent.dataRefreshTimerReference.set(null);
            parent.requestNewDataAt(0);
        }

    }

    /**
     * Keeps the response it was scheduled for, so expireResponse can check whether the cache still
     * holds that same response.
     */
    private static class ResponseExpirationTimerCallback extends SCRATCHTimerCallbackWithWeakParent<NetflixContentServiceImpl>
    {
        private final NetflixResponse response;

        ResponseExpirationTimerCallback(NetflixContentServiceImpl parent, NetflixResponse response)
        {
            super(parent);
            this.response = response;
        }

        @Override
        protected void onTimeCompletion(NetflixContentServiceImpl parent)
        {
            parent.expirationTimerReference.set(null);
            parent.expireResponse(response);
        }
    }

    /**
     * Every list passes through here, so tiles() emits only success states.
     */
    private static class TilesListAsSuccessMapper implements SCRATCHFunction<List<NetflixTile>, SCRATCHStateData<List<NetflixTile>>>
    {
        @Override
        public SCRATCHStateData<List<NetflixTile>> apply(List<NetflixTile> netflixTiles)
        {
            return SCRATCHStateData.createSuccess(netflixTiles);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<NetflixTile>>> tiles()
    {
        return tiles;
    }

}
