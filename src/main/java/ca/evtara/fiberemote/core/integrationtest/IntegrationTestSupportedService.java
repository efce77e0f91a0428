/*
 * Decides, as an observable, whether a test may run given the features, TV services, platforms,
 * environments and languages it requires or excludes.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

@FunctionalInterface
public interface IntegrationTestSupportedService {
    /**
     * Features and TV services come as required and unwanted pairs. The remaining lists name the
     * accepted values.
     */
    SCRATCHObservable<Boolean> isIntegrationTestSupported(List<Feature> requiredFeatures, List<Feature> unwantedFeatures, List<TvService> requiredTvServices, List<TvService> unwantedTvService, List<CorePlatform> corePlatforms, List<MobilePlatform> mobilePlatforms, List<String> environments, List<Language> languages);
}
