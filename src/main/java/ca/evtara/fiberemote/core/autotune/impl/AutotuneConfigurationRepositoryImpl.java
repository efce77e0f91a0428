/*
 * Keeps the latest autotune configuration in a behavior subject and refreshes it on demand. The
 * configuration comes either from a connector keyed by the TV account id or from a fake one built
 * from application preferences. create builds the fake configuration from five preference
 * observables and a use-fake flag. The constructor reduces the account state to a plain id.
 * refresh takes the first combined value of id, flag and fake configuration, then publishes one of
 * the two. A failed fetch leaves the subject's last value in place.
 */
package ca.evtara.fiberemote.core.autotune.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.autotune.AutotuneConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationImpl;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * @see AutotuneConfigurationRepositoryImpl#configuration()
 * @see AutotuneConfigurationRepositoryImpl#refresh()
 */
public class AutotuneConfigurationRepositoryImpl implements AutotuneConfigurationRepository
{
    /**
     * Subject behind configuration(). Only refresh writes to it, and only with a configuration
     * that was resolved.
     */
    private final SCRATCHBehaviorSubject<AutotuneConfiguration> configuration;
    private final AutotuneConfigurationConnector autotuneConfigurationConnector;
    private final SCRATCHObservable<String> tvAccountIdObservable;
    private final SCRATCHObservable<Boolean> useFakeConfigurationObservable;
    private final SCRATCHObservable<AutotuneConfiguration> fakeConfigurationObservable;

    AutotuneConfigurationRepositoryImpl(
            AutotuneConfigurationConnector autotuneConfigurationConnector,
            SCRATCHObservable<SCRATCHStateData<String>> tvAccountObservable,
            SCRATCHObservable<Boolean> useFakeConfigurationObservable,
            SCRATCHObservable<AutotuneConfiguration> fakeConfigurationObservable
    )
    {
        this.autotuneConfigurationConnector = autotuneConfigurationConnector;
        this.configuration = SCRATCHObservables.<AutotuneConfiguration>behaviorSubject();
        // Account state data is reduced by the shared transformer, given a five-second duration
        // and this class's name, to the String id that refresh combines.
        this.tvAccountIdObservable = tvAccountObservable
                .compose(Transformers.stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()));
        this.useFakeConfigurationObservable = useFakeConfigurationObservable;
        this.fakeConfigurationObservable = fakeConfigurationObservable;
    }

    public static AutotuneConfigurationRepositoryImpl create(AutotuneConfigurationConnector autotuneConfigurationConnector,
                                                             SCRATCHObservable<SCRATCHStateData<String>> tvAccountObservable,
                                                             ApplicationPreferences applicationPreferences)
    {
        SCRATCHObservable<Integer> refreshDelayObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS);
        SCRATCHObservable<Integer> liveDelayObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_LIVE_DELAY_IN_SECONDS);
        SCRATCHObservable<Integer> artworkDelayObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_ARTWORK_DELAY_IN_SECONDS);
        SCRATCHObservable<Integer> channelNumberObservable = applicationPreferences.observableValue(
                FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_CHANNEL_NUMBER);
        SCRATCHObservable<List<String>> posterUrlsObservable = applicationPreferences.observableList(
                FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_POSTER_URLS);

        // The combined stream emits only after all five preferences have emitted. It then builds a
        // new fake configuration each time any one of them changes.
        SCRATCHObservable<AutotuneConfiguration> fakeConfigurationObservable = SCRATCHObservableCombineLatest.builder()
                .append(refreshDelayObservable)
                .append(liveDelayObservable)
                .append(artworkDelayObservable)
                .append(channelNumberObservable)
                .append(posterUrlsObservable)
                .buildEx().map(values -> {
                    // Each value is taken by the observable it came from, not by its position in
                    // the builder.
                    AutotuneConfiguration autotuneConfiguration = AutotuneConfigurationImpl.builder()
                            .refreshDelayInSeconds(values.from(refreshDelayObservable))
                            .liveDurationInSeconds(values.from(liveDelayObservable))
                            .artworkDurationInSeconds(values.from(artworkDelayObservable))
                            .channelNumber(values.from(channelNumberObservable))
                            .posterUrls(values.from(posterUrlsObservable)).build();
                    return autotuneConfiguration;
                }
        );

        return new AutotuneConfigurationRepositoryImpl(autotuneConfigurationConnector,
                tvAccountObservable,
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_USE_FAKE_CONFIGURATION),
                fakeConfigurationObservable);
    }

    @Override
    public SCRATCHPromise<AutotuneConfiguration> refresh()
    {
        // Only the first combined value is used. The promise therefore waits until account id,
        // flag and fake configuration have all emitted, and the fake-configuration preferences are
        // read even when the flag is off.
        return SCRATCHObservableCombineLatest.builder()
                .append(tvAccountIdObservable)
                .append(useFakeConfigurationObservable)
                .append(fakeConfigurationObservable)
                .buildEx()
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(values -> {
                    String tvAccountId = values.from(tvAccountIdObservable);
                    Boolean useFakeConfiguration = values.from(useFakeConfigurationObservable);
                    AutotuneConfiguration fakeConfiguration = values.from(fakeConfigurationObservable);

                    // With the flag set, the fake configuration is published at once and returned
                    // as an already resolved promise. The connector is not called.
                    if (useFakeConfiguration)
                    {
                        configuration.notifyEvent(fakeConfiguration);
                        return SCRATCHPromise.resolved(fakeConfiguration);
                    }
                    else
                    {
                        // The connector's result is published only on success. A rejected promise
                        // leaves the subject holding the previous configuration, as the repository
                        // contract requires.
                        return autotuneConfigurationConnector.getConfiguration(tvAccountId)
                                .onSuccess(configuration::notifyEvent);
                    }
                });
    }

    @Override
    public SCRATCHObservable<AutotuneConfiguration> configuration()
    {
        // The subject itself is returned, so a new subscriber receives the last published
        // configuration.
        return configuration;
    }
}
