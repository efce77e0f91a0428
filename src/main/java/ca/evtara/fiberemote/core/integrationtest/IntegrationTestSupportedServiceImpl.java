/*
 * Answers whether a test is supported by combining eight boolean observables, one per criterion,
 * and emitting true only when all of them are true. Feature and TV service checks read successful
 * session configuration values. Platform and environment checks compare against fixed values given
 * at construction, and the language check follows a language observable. An empty list for TV
 * services, platforms, environments or languages means no restriction and yields a constant true.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Arrays;
import java.util.List;

public class IntegrationTestSupportedServiceImpl implements IntegrationTestSupportedService {
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final CorePlatform corePlatform;
    private final MobilePlatform mobilePlatform;
    private final String currentEnvironmentName;
    private final SCRATCHObservable<Language> language;

    public IntegrationTestSupportedServiceImpl(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration, CorePlatform corePlatform, MobilePlatform mobilePlatform, String currentEnvironmentName, SCRATCHObservable<Language> language) {
        this.sessionConfiguration = sessionConfiguration;
        this.corePlatform = corePlatform;
        this.mobilePlatform = mobilePlatform;
        this.currentEnvironmentName = currentEnvironmentName;
        this.language = language;
    }

    @Override
    public SCRATCHObservable<Boolean> isIntegrationTestSupported(List<Feature> requiredFeatures,
                                                                 List<Feature> unwantedFeatures,
                                                                 List<TvService> requiredTvServices,
                                                                 List<TvService> unwantedTvServices,
                                                                 List<CorePlatform> corePlatforms,
                                                                 List<MobilePlatform> mobilePlatforms,
                                                                 List<String> environments,
                                                                 List<Language> languages) {
        // Combine-latest recomputes the answer from the newest value of each of the eight sources.
        // The mapping below treats all entries alike, so their order does not change the result.
        return SCRATCHObservableCombineLatest.newFromList(Arrays.asList(
                supportsFeatures(requiredFeatures),
                doesNotSupportFeatures(unwantedFeatures),
                supportsTvServices(requiredTvServices),
                doesNotSupportTvServices(unwantedTvServices),
                supportsCorePlatforms(corePlatforms),
                supportsMobilePlatforms(mobilePlatforms),
                supportsEnvironments(environments),
                supportsLanguages(languages)
        )).map(new SCRATCHFunction<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] supports) {
                // A logical AND over the entries: once a false is seen, the result stays false.
                // For example, [true, false, true] gives false. Each entry is unboxed as a
                // boolean.
                boolean result = true;
                for (Object support : supports) {
                    if (result && (boolean) support) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Unlike most other checks, an empty list does not short-circuit. It still depends on the
     * session configuration and then maps to true.
     */
    private SCRATCHObservable<Boolean> supportsFeatures(List<Feature> requiredFeatures) {
        return sessionConfiguration.compose(Transformers.stateDataSuccessValue()).map(new SupportsFeaturesMapper(requiredFeatures));
    }

    /**
     * The parameter holds the unwanted features despite its name. The result is true only when
     * none of them is enabled.
     */
    private SCRATCHObservable<Boolean> doesNotSupportFeatures(List<Feature> requiredFeatures) {
        return sessionConfiguration.compose(Transformers.stateDataSuccessValue()).map(new DoesNotSupportFeatureMapper(requiredFeatures));
    }

    /**
     * True when the session's TV services include at least one of the required ones, not
     * necessarily all. For example, required [A, B] with session [B] gives true.
     */
    private SCRATCHObservable<Boolean> supportsTvServices(List<TvService> requiredTvServices) {
        if (requiredTvServices.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return sessionConfiguration.compose(SessionConfigurationTransformers.tvServices()).compose(Transformers.stateDataSuccessValue()).map(SCRATCHMappers.<TvService>containsAnyOf(requiredTvServices));
        }
    }

    /**
     * True when the session's TV services include none of the unwanted ones, as judged by
     * Mappers.doesNotContain.
     */
    private SCRATCHObservable<Boolean> doesNotSupportTvServices(List<TvService> unwantedTvServices) {
        if (unwantedTvServices.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return sessionConfiguration.compose(SessionConfigurationTransformers.tvServices()).compose(Transformers.stateDataSuccessValue()).map(Mappers.doesNotContain(unwantedTvServices));
        }
    }

    /**
     * Platform and environment values are fixed at construction, so these checks emit one constant
     * instead of following a stream.
     */
    private SCRATCHObservable<Boolean> supportsCorePlatforms(List<CorePlatform> requiredCorePlatform) {
        if (requiredCorePlatform.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return SCRATCHObservables.just(requiredCorePlatform.contains(corePlatform));
        }
    }

    private SCRATCHObservable<Boolean> supportsMobilePlatforms(List<MobilePlatform> requiredMobilePlatform) {
        if (requiredMobilePlatform.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return SCRATCHObservables.just(requiredMobilePlatform.contains(mobilePlatform));
        }
    }

    /**
     * Environment names are matched with List.contains, meaning exact string equality.
     */
    private SCRATCHObservable<Boolean> supportsEnvironments(List<String> requiredEnvironments) {
        if (requiredEnvironments.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return SCRATCHObservables.just(requiredEnvironments.contains(currentEnvironmentName));
        }
    }

    /**
     * Follows the language observable, so the answer changes when the current language changes. It
     * is true when the language equals any listed one.
     */
    private SCRATCHObservable<Boolean> supportsLanguages(List<Language> languages) {
        if (languages.isEmpty()) {
            return SCRATCHObservables.justTrue();
        } else {
            return language.map(SCRATCHMappers.isEqualToAnyOf(languages));
        }
    }

    /**
     * Returns false on the first unwanted feature found enabled. An empty list gives true.
     */
    private static class DoesNotSupportFeatureMapper implements SCRATCHFunction<SessionConfiguration, Boolean> {
        private final List<Feature> unwantedFeatures;

        public DoesNotSupportFeatureMapper(List<Feature> unwantedFeatures) {
            this.unwantedFeatures = unwantedFeatures;
        }

        @Override
        public Boolean apply(SessionConfiguration sessionConfiguration) {
            for (Feature feature : unwantedFeatures) {
                if (sessionConfiguration.isFeatureEnabled(feature)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns false on the first required feature that is not enabled, so every listed feature
     * must be on. An empty list gives true.
     */
    private static class SupportsFeaturesMapper implements SCRATCHFunction<SessionConfiguration, Boolean> {
        private final List<Feature> requiredFeatures;

        public SupportsFeaturesMapper(List<Feature> requiredFeatures) {
            this.requiredFeatures = requiredFeatures;
        }

        @Override
        public Boolean apply(SessionConfiguration sessionConfiguration) {
            for (Feature feature : requiredFeatures) {
                if (!sessionConfiguration.isFeatureEnabled(feature)) {
                    return false;
                }
            }
            return true;
        }
    }
}
