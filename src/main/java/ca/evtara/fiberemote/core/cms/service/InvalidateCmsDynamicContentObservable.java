/*
 * Builds one shared signal telling CMS dynamic content to reload when a relevant input changes:
 * the VOD provider set, the available features, the merged TV services, the connected network
 * type, restored connectivity, or the VOD store availability filter. newInstance pulls each source
 * from the ApplicationServiceFactory and hands them to from. from narrows each source to a change
 * stream, attaches a reason logger, combines the six, debounces, maps to SCRATCHNoContent and
 * delivers on the dispatch queue. No state is kept beyond the returned observable.
 */
package ca.evtara.fiberemote.core.cms.service;

import ca.evtara.fiberemote.core.authentication.NetworkStateChangeData;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NetworkStateChangeDataToConnectivityRestoredTransformer;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.MutableEnum;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;
import java.util.Set;

public final class InvalidateCmsDynamicContentObservable
{
    /**
     * Level for the per-reason log lines written by CmsInvalidatedReasonLoggerConsumer.
     */
    private static final SCRATCHLogLevel LOG_LEVEL = SCRATCHLogLevel.DEBUG;

    /**
     * Window for the debounce in from: emissions less than 100 ms apart collapse into one. A
     * single session update that changes both features and TV services therefore yields one reload
     * signal, not two.
     */
    private static final SCRATCHDuration DEBOUNCE_DURATION = SCRATCHDuration.ofMillis(100L);

    /**
     * Private so the class is used only through newInstance.
     */
    private InvalidateCmsDynamicContentObservable() {
    }

    /**
     * The session configuration and network state observables each feed two of the derived streams
     * built in from.
     */
    public static SCRATCHObservable<SCRATCHNoContent> newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return from(applicationServiceFactory.provideVodProvidersService().vodProviderCollection(),
                applicationServiceFactory.provideSessionConfigurationWithPendingState(),
                applicationServiceFactory.provideNetworkStateService().onNetworkStateChanged(),
                applicationServiceFactory.provideVodStoreFilterAvailability(),
                applicationServiceFactory.provideDispatchQueue());
    }

    private static SCRATCHObservable<SCRATCHNoContent> from(SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection,
                                                            SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                                            SCRATCHObservable<NetworkStateChangeData> networkStateChange,
                                                            VodStoreFilterAvailability vodStoreFilterAvailability,
                                                            SCRATCHExecutionQueue executionQueue) {
        // Most of these helpers end in distinctUntilChanged, so an unchanged re-emission of their
        // source does not on its own trigger a reload.
        final SCRATCHObservable<Set<VodProvider>> onVodProvidersChange = onVodProvidersChange(vodProviderCollection);
        final SCRATCHObservable<Set<Feature>> onAvailableFeaturesChange = onAvailableFeaturesChange(sessionConfiguration);
        final SCRATCHObservable<List<TvService>> onTvServicesChange = onTvServicesChange(sessionConfiguration);
        final SCRATCHObservable<NetworkType> onNetworkChange = onNetworkTypeChange(networkStateChange);
        final SCRATCHObservable<SCRATCHNoContent> onConnectivityRestored = onConnectivityRestored(networkStateChange);
        final SCRATCHObservable<AssetAvailabilityOption> onAssetAvailabilityChanged = onAssetAvailabilityFilterChange(vodStoreFilterAvailability);

        // One logger instance is shared by all six reason consumers.
        final Logger logger = LoggerFactory.withName(InvalidateCmsDynamicContentObservable.class).build();

        // Logging is attached before the combine, so each changed source logs its own reason even
        // when the debounce later merges several changes into one event. The combined values are
        // then discarded by mapping to SCRATCHNoContent, because subscribers only need to know
        // that a reload is due. observeOn moves delivery onto the given execution queue.
        return SCRATCHObservableCombineLatest.builder()
                .append(onVodProvidersChange.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<Set<VodProvider>>(logger, "Vod providers")))
                .append(onAvailableFeaturesChange.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<Set<Feature>>(logger, "Available features")))
                .append(onTvServicesChange.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<List<TvService>>(logger, "Tv services")))
                .append(onNetworkChange.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<NetworkType>(logger, "Network type")))
                .append(onConnectivityRestored.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<SCRATCHNoContent>(logger, "Connectivity restored")))
                .append(onAssetAvailabilityChanged.doOnEvent(new CmsInvalidatedReasonLoggerConsumer<AssetAvailabilityOption>(logger, "AssetAvailabilityOption")))
                .buildEx()
                .debounce(DEBOUNCE_DURATION)
                .map(SCRATCHMappers.toNoContent())
                .observeOn(executionQueue)
                .share();
    }

    /**
     * Keeps only successful loads, reduces each collection to its set of providers, and drops
     * emissions whose set equals the previous one. Set equality ignores order, so reordering the
     * same providers alone does not trigger a reload.
     */
    private static SCRATCHObservable<Set<VodProvider>> onVodProvidersChange(SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection) {
        return vodProviderCollection
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .map(new SCRATCHFunction<VodProviderCollection, Set<VodProvider>>()
                {
                    @Override
                    public Set<VodProvider> apply(VodProviderCollection input)
                    {
                        return TiCollectionsUtils.copyOfSet(input.allProviders());
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Only successful configurations pass, so non-success states such as a pending one are not
     * mistaken for a feature change. Any further change detection is left to
     * FeaturesConfigurationTransformers.availableFeatures.
     */
    private static SCRATCHObservable<Set<Feature>> onAvailableFeaturesChange(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration) {
        return sessionConfiguration
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .compose(FeaturesConfigurationTransformers::availableFeatures);
    }

    /**
     * Compares whole lists with distinctUntilChanged, so a change in the order of the merged TV
     * services counts as a change, unlike the provider set above.
     */
    private static SCRATCHObservable<List<TvService>> onTvServicesChange(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration) {
        return sessionConfiguration
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .map(new SCRATCHFunction<SessionConfiguration, List<TvService>>() {
                    @Override
                    public List<TvService> apply(SessionConfiguration sessionConfiguration) {
                        return sessionConfiguration.getMergedTvAccount().getMergedTvServices();
                    }
                }).distinctUntilChanged();
    }

    /**
     * Delegates detection of a restored connection to the shared transformer. No
     * distinctUntilChanged is applied here, so each restore it reports reaches the combine.
     */
    private static SCRATCHObservable<SCRATCHNoContent> onConnectivityRestored(SCRATCHObservable<NetworkStateChangeData> networkStateChange) {
        return networkStateChange.compose(
                NetworkStateChangeDataToConnectivityRestoredTransformer.sharedInstance()
        );
    }

    /**
     * Disconnected states are dropped before distinctUntilChanged, so the comparison is always
     * against the last connected type. For example, type A, then disconnected, then type A again
     * emits A only once. A reload on reconnecting to the same type can only come from
     * onConnectivityRestored.
     */
    private static SCRATCHObservable<NetworkType> onNetworkTypeChange(SCRATCHObservable<NetworkStateChangeData> networkStateChange) {
        return networkStateChange
                .filter(new SCRATCHFilter<NetworkStateChangeData>() {
                    @Override
                    public boolean passesFilter(NetworkStateChangeData networkStateChangeData) {
                        return networkStateChangeData.getNewNetworkState().isConnected();
                    }
                })
                .map(new SCRATCHFunction<NetworkStateChangeData, NetworkType>() {
                    @Override
                    public NetworkType apply(NetworkStateChangeData networkStateChangeData) {
                        return networkStateChangeData.getNewNetworkState().getNetworkType();
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Unwraps the MutableEnum to its current option so that distinctUntilChanged compares options.
     * It emits only when the selected availability option differs from the previous one.
     */
    private static SCRATCHObservable<AssetAvailabilityOption> onAssetAvailabilityFilterChange(VodStoreFilterAvailability vodStoreFilterAvailability) {
        return vodStoreFilterAvailability.onValueChanged()
                .map(new SCRATCHFunction<MutableEnum<AssetAvailabilityOption>, AssetAvailabilityOption>() {
                    @Override
                    public AssetAvailabilityOption apply(MutableEnum<AssetAvailabilityOption> option) {
                        return option.getValue();
                    }
                }).distinctUntilChanged();
    }

    /**
     * Side-effect consumer used with doOnEvent: it ignores the emitted value and logs only the
     * fixed reason label it was built with.
     */
    private static class CmsInvalidatedReasonLoggerConsumer<T> implements SCRATCHConsumer<T> {

        private final Logger logger;
        private final String reason;

        private CmsInvalidatedReasonLoggerConsumer(Logger logger, String reason) {
            this.logger = logger;
            this.reason = reason;
        }

        @Override
        public void accept(T object) {
            logger.log(LOG_LEVEL, "Cms reloaded because %s changed", reason);
        }
    }

}
