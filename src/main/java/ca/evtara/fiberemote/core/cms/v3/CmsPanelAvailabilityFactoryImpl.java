/*
 * Builds, for each CMS panel, a shared boolean stream that says whether the panel may be shown.
 * The result is true only when the panel's visibility expression passes and its content type is
 * not excluded by the session's feature flags or by download availability. The visibility
 * expression is evaluated again on each emission of the dynamic-content invalidation stream, while
 * the content-type check is recomputed from the latest features configuration and download
 * availability. newInstance takes these three streams and an expression evaluator from the
 * application service factory, and the constructor only stores them.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.HashSet;
import java.util.Set;

public class CmsPanelAvailabilityFactoryImpl implements CmsPanelAvailabilityFactory
{

    public static CmsPanelAvailabilityFactoryImpl newInstance(final ApplicationServiceFactory applicationServiceFactory)
    {
        // The session configuration stream is mapped with upCast, which only widens its element
        // type to FeaturesConfiguration to match the constructor parameter.
        return new CmsPanelAvailabilityFactoryImpl(applicationServiceFactory.provideCmsDynamicContentInvalidatedObservable(),
                applicationServiceFactory.provideSessionConfiguration().map(SCRATCHMappers.<FeaturesConfiguration>upCast()),
                applicationServiceFactory.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                VisibilityExpressionEvaluatorImpl.newInstance(applicationServiceFactory));
    }

    /**
     * Used only as a trigger: each emission re-runs the visibility expression, and its
     * SCRATCHNoContent payload is ignored.
     */
    private final SCRATCHObservable<SCRATCHNoContent> invalidateCmsDynamicContentEvent;
    private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
    private final SCRATCHObservable<Boolean> isDownloadAndGoAvailable;
    private final VisibilityExpressionEvaluator visibilityExpressionEvaluator;

    private CmsPanelAvailabilityFactoryImpl(final SCRATCHObservable<SCRATCHNoContent> invalidateCmsDynamicContentEvent,
                                            final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                                            final SCRATCHObservable<Boolean> isDownloadAndGoAvailable,
                                            final VisibilityExpressionEvaluator visibilityExpressionEvaluator)
    {
        this.invalidateCmsDynamicContentEvent = invalidateCmsDynamicContentEvent;
        this.featuresConfiguration = featuresConfiguration;
        this.isDownloadAndGoAvailable = isDownloadAndGoAvailable;
        this.visibilityExpressionEvaluator = visibilityExpressionEvaluator;
    }

    @Override
    public SCRATCHObservable<Boolean> isAvailable(CmsPanel panel)
    {
        // areBothTrue gives true only when the latest visibility and content-type values are both
        // true. For example, visible but with DOWNLOADS unsupported gives false, and it turns true
        // once downloads become available. distinctUntilChanged drops repeated equal results, and
        // share lets several subscribers reuse one upstream chain.
        return new SCRATCHObservableCombinePair<>(isVisible(panel), hasSupportedContentType(panel))
                .map(Mappers.areBothTrue())
                .distinctUntilChanged()
                .share();
    }

    private SCRATCHObservable<Boolean> isVisible(final CmsPanel panel)
    {
        // The qualifiers' visibility expression takes precedence, and the panel's own expression
        // is the fallback given to defaultString.
        final String visibilityExpression = SCRATCHStringUtils.defaultString(
                panel.getQualifiers().visibilityExpression(), panel.visibilityExpression());
        // Held in a final local so the anonymous function below can capture it.
        final VisibilityExpressionEvaluator visibilityExpressionEvaluator = this.visibilityExpressionEvaluator;
        // A blank expression short-circuits to a constant true stream, so such panels never depend
        // on the invalidation event. Otherwise each invalidation re-evaluates the same string,
        // fixed when this method runs, and only changes in the result are passed on.
        return SCRATCHStringUtils.isBlank(visibilityExpression) ? SCRATCHObservables.justTrue() :
                invalidateCmsDynamicContentEvent.map(new SCRATCHFunction<SCRATCHNoContent, Boolean>()
                {
                    @Override
                    public Boolean apply(SCRATCHNoContent input)
                    {
                        return visibilityExpressionEvaluator.evaluate(visibilityExpression);
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Maps each pair of features configuration and download availability to the set of content
     * types that cannot be served now, then reports whether this panel's type is outside that set.
     */
    private SCRATCHObservable<Boolean> hasSupportedContentType(CmsPanel panel)
    {
        final CmsContentType contentType = panel.getContentType();
        return new SCRATCHObservableCombinePair<>(featuresConfiguration, isDownloadAndGoAvailable)
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, Boolean>, Set<CmsContentType>>()
                {
                    @Override
                    public Set<CmsContentType> apply(SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, Boolean> pairValues)
                    {
                        FeaturesConfiguration featuresConfiguration = pairValues.first();
                        Boolean isDownloadAndGoAvailable = pairValues.second();
                        // A new set is built on each emission and stays empty when every check
                        // passes. For example, with recordings disabled and downloads unavailable
                        // it is {PVR_LATEST_RECORDINGS, DOWNLOADS}, so a DOWNLOADS panel maps to
                        // false and an EPG_FAVORITE_CHANNELS panel maps to true.
                        Set<CmsContentType> unsupportedContentTypes = new HashSet<>();
                        if (!featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS))
                        {
                            unsupportedContentTypes.add(CmsContentType.PVR_LATEST_RECORDINGS);
                        }
                        if (!featuresConfiguration.isFeatureEnabled(Feature.SAVED_CHANNEL_FAVORITES))
                        {
                            unsupportedContentTypes.add(CmsContentType.EPG_FAVORITE_CHANNELS);
                        }
                        if (!isDownloadAndGoAvailable)
                        {
                            unsupportedContentTypes.add(CmsContentType.DOWNLOADS);
                        }
                        return unsupportedContentTypes;
                    }
                })
                .map(new SCRATCHFunction<Set<CmsContentType>, Boolean>()
                {
                    @Override
                    public Boolean apply(Set<CmsContentType> unsupportedContentTypes)
                    {
                        // Any type not added above, including every type these checks never name,
                        // counts as supported.
                        return !unsupportedContentTypes.contains(contentType);
                    }
                })
                .distinctUntilChanged();
    }

}
