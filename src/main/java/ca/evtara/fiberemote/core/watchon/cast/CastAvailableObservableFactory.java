/*
 * Derives whether Chromecast casting is available by applying the feature-enabled transformer for
 * CASTING_CHROMECAST to the session configuration stream.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class CastAvailableObservableFactory
{
    public static SCRATCHObservable<Boolean> isChromecastAvailable(SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        return buildCastFeatureAvailable(sessionConfiguration, Feature.CASTING_CHROMECAST);
    }

    /**
     * The result is composed onto the given configuration observable, so each configuration update
     * can change the reported availability.
     */
    private static SCRATCHObservable<Boolean> buildCastFeatureAvailable(SCRATCHObservable<SessionConfiguration> sessionConfiguration, Feature feature)
    {
        return sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(feature));
    }
}
