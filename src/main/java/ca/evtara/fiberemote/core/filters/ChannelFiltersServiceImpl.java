/*
 * Keeps one ChannelFilterFactory per session configuration, loads it from a preference string
 * keyed by the master tv account, and publishes it to subscribers. Favorites and channels with
 * on-screen purchase offers are combined with the factory observable. Each change pushes the
 * latest values into the current factory and calls notifyAndSave. notifyAndSave snapshots the
 * factory's filter and persisted string, then queues a task that emits the filter, writes the
 * string only if it changed, and recomputes hasFilters. A new session configuration rebuilds the
 * key and factory, and the factory emission makes both combine-latest callbacks re-apply their
 * latest values to the new factory.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseGetChannelsWithOffersUseCase;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

public class ChannelFiltersServiceImpl implements ChannelFiltersService, SessionConfigurationAware {
    private final SerializableStandIn<ChannelFiltersService> standIn;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    /**
     * Emitted through notifyEventIfChanged, so subscribers see a value only when it flips between
     * true and false.
     */
    private final SCRATCHBehaviorSubject<Boolean> hasFilters = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Filter<EpgChannel>> onChannelFilterChanged = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the same factory that is last emitted on channelFilterFactoryObservable; notifyAndSave
     * and notifyHasFilters read it here.
     */
    private final AtomicReference<ChannelFilterFactory> channelFilterFactory = new AtomicReference<>();
    private final SCRATCHBehaviorSubject<ChannelFilterFactory> channelFilterFactoryObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Makes sure the availability subscription in sessionConfigurationChanged happens once,
     * although that method runs again on every session change.
     */
    private boolean vodStoreFilterAvailabilitySubscribed;
    /**
     * Both combine-latest callbacks and every notifyAndSave task go through this one serial queue.
     */
    private final SCRATCHSerialQueue serialQueue;

    /**
    * Returns the name of the channel filters preference key for the given tv account,
    * or the "INVALID" key name when no tv account is given.
    */
   public static String getFiltersPreferenceKeyName(SessionConfigurationTvAccount sessionConfigurationTvAccount){
       // For example, an account with id "A1" gives "epg.channellist.filters.A1". This is the same
       // pattern the instance key uses, but here it is built for whichever account is passed in
       // rather than the master account.
       return "epg.channellist.filters." + (sessionConfigurationTvAccount != null ? sessionConfigurationTvAccount.getTvAccountId() : "INVALID");
   }
    
    /**
     * Rebuilt by sessionConfigurationChanged; it is set in the constructor before notifyAndSave
     * can read it.
     */
    private StringApplicationPreferenceKey filtersPreferenceKeys;

    /**
     * Starts as the shared no-session configuration, so the constructor's first key and factory
     * are built for that configuration until a real one arrives.
     */
    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();

    public ChannelFiltersServiceImpl(SerializableStandIn<ChannelFiltersService> standIn,
                                     ApplicationPreferences applicationPreferences,
                                     FavoriteService favoriteService,
                                     OnScreenPurchaseGetChannelsWithOffersUseCase onScreenPurchaseGetChannelsWithOffersUseCase,
                                     PlaybackAvailabilityService playbackAvailabilityService,
                                     VodStoreFilterAvailability vodStoreFilterAvailability) {
        this.standIn = standIn;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        // The serial queue runs on the shared synchronous queue instance.
        this.serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        // Has to run before the subscriptions below. It builds the first factory and emits it on
        // channelFilterFactoryObservable, which the combine-latest sources depend on.
        sessionConfigurationChanged();

        final SCRATCHObservable<FavoriteChannelCollection> favoriteChannelsObservable = favoriteService.favoriteChannelCollection();
        // Fires only after both favorites and a factory have been emitted, and then on each later
        // change of either. The callback receives this service as its second argument.
        SCRATCHObservableCombineLatest.builder()
                .append(favoriteChannelsObservable)
                .append(channelFilterFactoryObservable)
                .buildEx()
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new FavoriteChannelCollectionCallback(favoriteChannelsObservable, channelFilterFactoryObservable));


        final SCRATCHObservable<HashSet<String>> getChannelsWithOffersObservable = onScreenPurchaseGetChannelsWithOffersUseCase.getChannelsWithOffers();
        // Same pattern as the favorites subscription, for the set of channel ids with on-screen
        // purchase offers.
        SCRATCHObservableCombineLatest.builder()
                .append(getChannelsWithOffersObservable)
                .append(channelFilterFactoryObservable)
                .buildEx()
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new OnScreenPurchaseChannelSupplierIdsWithOffersCallback(getChannelsWithOffersObservable, channelFilterFactoryObservable));
    }

    /**
     * Recomputes hasFilters from the feature flags, the store availability option and whether the
     * factory holds any filters.
     */
    private void notifyHasFilters() {
        FeaturesConfiguration featuresConfiguration;
        VodStoreFilterAvailability finalVodStoreFilterAvailability;
        ChannelFilterFactory localChannelFilterFactory;
        // The configuration, availability and factory are copied into locals under the lock, and
        // the decision below uses only those copies.
        synchronized (this) {
            featuresConfiguration = this.sessionConfiguration;

            finalVodStoreFilterAvailability = this.vodStoreFilterAvailability;
            localChannelFilterFactory = channelFilterFactory.get();
        }

        // When availability filtering is user editable, an availability option different from the
        // one named in each branch counts as an active filter, even when the factory's filter list
        // is empty.
        if (featuresConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE)) {
            if (featuresConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT) || featuresConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM)) {
                // On-by-default case: any value other than PHONE_ONLY gives true. For example,
                // PHONE_AND_TV makes hasFilters true with no factory filters, while PHONE_ONLY
                // falls back to the factory's list.
                if (finalVodStoreFilterAvailability.getValue() != AssetAvailabilityOption.PHONE_ONLY) {
                    hasFilters.notifyEventIfChanged(true);
                }
                else {
                    hasFilters.notifyEventIfChanged(!localChannelFilterFactory.getFilters().isEmpty());
                }
            }
            else {
                // Off-by-default case: any value other than PHONE_AND_TV gives true, and
                // PHONE_AND_TV falls back to the factory's list.
                if (finalVodStoreFilterAvailability.getValue() != AssetAvailabilityOption.PHONE_AND_TV) {
                    hasFilters.notifyEventIfChanged(true);
                }
                else {
                    hasFilters.notifyEventIfChanged(!localChannelFilterFactory.getFilters().isEmpty());
                }
            }
        }
        else {
            // Without the user-editable feature, only the factory's filters matter.
            hasFilters.notifyEventIfChanged(!localChannelFilterFactory.getFilters().isEmpty());
        }
    }

    @Override
    public void notifyAndSave() {
        // The filter and persisted string are computed now, on the caller's side, so the queued
        // task emits and saves this snapshot even if the factory is replaced or changed before the
        // task runs.
        ChannelFilterFactory localChannelFilterFactory = channelFilterFactory.get();
        final Filter<EpgChannel> channelFilter = localChannelFilterFactory.createFilter();
        final String newFiltersSaveReady = localChannelFilterFactory.persistFiltersToString();
        // Fails here, before anything is queued, if no preference key has been set.
        final StringApplicationPreferenceKey finalFiltersPreferenceKeys = Validate.notNull(filtersPreferenceKeys);
        // The steps run in this order: the new filter is emitted first, then the string is saved,
        // and then hasFilters is recomputed from the factory as it stands when the task runs.
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                onChannelFilterChanged.notifyEvent(channelFilter);
                setChannelFiltersPersistedString(finalFiltersPreferenceKeys, newFiltersSaveReady);
                notifyHasFilters();
            }
        });
    }

    private void setChannelFiltersPersistedString(StringApplicationPreferenceKey key, String value) {
        // Reads the stored string and writes only when it differs, so repeated notifyAndSave calls
        // with unchanged filters cause no preference write.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(getChannelFiltersPersistedString(key), value)) {
            applicationPreferences.putString(key, value);
        }
    }

    private String getChannelFiltersPersistedString(StringApplicationPreferenceKey key) {
        return applicationPreferences.getString(key);
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration) {
        // The configuration must be stored before sessionConfigurationChanged, which builds the
        // key and factory from this field.
        this.sessionConfiguration = sessionConfiguration;
        sessionConfigurationChanged();

        // Publishes and persists the new factory's state right away; the factory emission may also
        // trigger the combine-latest callbacks, which call notifyAndSave again with the latest
        // favorites and offers applied.
        notifyAndSave();
    }

    @Override
    public void prepareForSessionConfigurationChange() {
        // Nothing to do
    }

    private void sessionConfigurationChanged() {
        // The key's default value comes from the new configuration, so an account with nothing
        // stored gets that configuration's default filter string.
        filtersPreferenceKeys = getFiltersPreferenceKeys(sessionConfiguration, vodStoreFilterAvailability, playbackAvailabilityService);
        String channelFiltersKey = getChannelFiltersPersistedString(filtersPreferenceKeys);
        ChannelFilterFactory channelFilterFactory = ChannelFilterFactory.createFromPersistedString(
                channelFiltersKey,
                sessionConfiguration,
                vodStoreFilterAvailability,
                playbackAvailabilityService);
        // The atomic reference is updated before the emission, so subscribers reacting to the
        // event already find the new factory through channelFilterFactory.get().
        this.channelFilterFactory.set(channelFilterFactory);
        channelFilterFactoryObservable.notifyEvent(channelFilterFactory);
        if (!vodStoreFilterAvailabilitySubscribed) {
            vodStoreFilterAvailabilitySubscribed = true;
            // skip(1) drops the first value delivered, so only later availability changes trigger
            // notifyAndSave.
            vodStoreFilterAvailability.onValueChanged().skip(1).subscribe(subscriptionManager, this, (me, impl) ->
                    impl.notifyAndSave()
            );
        }
    }

    private StringApplicationPreferenceKey getFiltersPreferenceKeys(SessionConfiguration sessionConfiguration,
                                                                    VodStoreFilterAvailability vodStoreFilterAvailability,
                                                                    PlaybackAvailabilityService playbackAvailabilityService) {
        // Uses the master tv account's id, passed through StringUtils.defaultString, as the key
        // suffix.
        String sessionIdentifier = StringUtils.defaultString(sessionConfiguration.getMasterTvAccount().getTvAccountId());
        // For example, master account "A1" gives the key name "epg.channellist.filters.A1".
        String filtersKeyName = "epg.channellist.filters.".concat(sessionIdentifier);
        String filtersDefaultValue = ChannelFilterFactory.getDefaultFilterString(sessionConfiguration, vodStoreFilterAvailability, playbackAvailabilityService);
        return new StringApplicationPreferenceKeyImpl(filtersKeyName, filtersDefaultValue);
    }

    @Override
    public SCRATCHObservable<ChannelFilterFactory> channelFilterFactory() {
        return channelFilterFactoryObservable;
    }

    @Override
    public StringApplicationPreferenceKey getFilters() {
        return filtersPreferenceKeys;
    }

    @Override
    public SCRATCHObservable<Boolean> hasFilters() {
        return hasFilters;
    }

    @Override
    public SCRATCHObservable<Filter<EpgChannel>> onChannelFilterChanged() {
        return onChannelFilterChanged;
    }

    @SuppressWarnings("unused")
    protected Object writeReplace() {
        return standIn;
    }

    /**
     * A static class that receives the service as the me argument instead of capturing it. It
     * keeps the two observables so it can pick each one's value out of LatestValues.
     */
    private static class OnScreenPurchaseChannelSupplierIdsWithOffersCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, ChannelFiltersServiceImpl> {

        SCRATCHObservable<HashSet<String>> channelsWithOffersObservable;
        SCRATCHObservable<ChannelFilterFactory> channelFilterFactorObservable;

        OnScreenPurchaseChannelSupplierIdsWithOffersCallback(SCRATCHObservable<HashSet<String>> channelsWithOffersObservable, SCRATCHObservable<ChannelFilterFactory> channelFilterFactorObservable) {
            this.channelsWithOffersObservable = channelsWithOffersObservable;
            this.channelFilterFactorObservable = channelFilterFactorObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, ChannelFiltersServiceImpl me) {
            HashSet<String> channelsWithOffers = latestValues.from(channelsWithOffersObservable);
            ChannelFilterFactory channelFilterFactory = latestValues.from(channelFilterFactorObservable);
            // Mutates the current factory in place, then calls notifyAndSave so the changed filter
            // is emitted and persisted.
            channelFilterFactory.setChannelSupplierIdsWithOnScreenPurchaseOffers(channelsWithOffers);
            me.notifyAndSave();
        }

    }

    /**
     * Same shape as the offers callback, for the favorite channel collection.
     */
    private static class FavoriteChannelCollectionCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, ChannelFiltersServiceImpl> {

        SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollectionObservable;
        SCRATCHObservable<ChannelFilterFactory> channelFilterFactoryObservable;

        FavoriteChannelCollectionCallback(SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollectionObservable,
                                          SCRATCHObservable<ChannelFilterFactory> channelFilterFactoryObservable) {
            this.favoriteChannelCollectionObservable = favoriteChannelCollectionObservable;
            this.channelFilterFactoryObservable = channelFilterFactoryObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, ChannelFiltersServiceImpl me) {
            FavoriteChannelCollection favoriteChannelCollection = latestValues.from(favoriteChannelCollectionObservable);
            ChannelFilterFactory channelFilterFactory = latestValues.from(channelFilterFactoryObservable);
            // A new factory emitted after a session change gets the latest favorites here, because
            // combine-latest fires again with the new factory value.
            channelFilterFactory.setFavoriteChannels(favoriteChannelCollection);
            me.notifyAndSave();
        }

    }

}
