/*
 * Public entry point that hands out the package-private session-configuration transformers, so
 * callers can compose them onto observables without seeing the concrete classes. Most factories
 * return a shared instance and work on state-data streams. availableExternalSubscriptionAppIds and
 * asGuestTvAccount take plain configuration streams instead. Only
 * asFeatureConfigurationWithPendingState builds a new transformer on each call.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Set;

public final class SessionConfigurationTransformers {

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<TvAccount>> masterTvAccount() {
        return MasterTvAccountTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<String>> masterTvAccountId() {
        return MasterTvAccountIdTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<String>>> channelMaps() {
        return ChannelMapsTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<TvService>>> tvServices() {
        return TvServicesTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<TvService>> masterTvService() {
        return MasterTvServiceTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<MergedTvAccount>> mergedTvAccount() {
        return MergedTvAccountTransformer.sharedInstance();
    }


    /**
     * Unlike its neighbours, this one takes bare configurations rather than state data, so the
     * types require applying it to an unwrapped stream.
     */
    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<T, Set<String>> availableExternalSubscriptionAppIds() {
        return ExternalSubscriptionTransformer.sharedInstance();
    }

    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<RightsProfiles>> rightsProfiles() {
        return RightsProfilesTransformer.sharedInstance();
    }

    /**
     * Each call creates a fresh anonymous transformer. Unlike the others, it has no
     * distinctUntilChanged, so every upstream emission, repeats included, produces one downstream
     * emission.
     */
    public static SCRATCHObservableTransformer<? super SCRATCHStateData<SessionConfiguration>,
    SCRATCHStateData<FeaturesConfiguration>> asFeatureConfigurationWithPendingState() {
        return new SCRATCHObservableTransformer<SCRATCHStateData<SessionConfiguration>, SCRATCHStateData<FeaturesConfiguration>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<FeaturesConfiguration>> apply(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> observable) {
                return observable.map(new SCRATCHStateDataMapper<SessionConfiguration, FeaturesConfiguration>() {
                    @Override
                    protected FeaturesConfiguration applyForSuccess(SessionConfiguration sessionConfiguration) {
                        // No conversion is done: the configuration is returned as itself, which
                        // compiles only because a SessionConfiguration is a FeaturesConfiguration.
                        // Non-success states are left to the SCRATCHStateDataMapper base.
                        return sessionConfiguration;
                    }
                });
            }
        };


    }

    /**
     * Filters rather than maps, so the element type is unchanged and non-guest configurations are
     * simply not emitted.
     */
    public static <T extends SessionConfiguration> SCRATCHObservableTransformer<T, T> asGuestTvAccount(){
        return AsGuestTvAccountTransformer.sharedInstance();
    }
}
