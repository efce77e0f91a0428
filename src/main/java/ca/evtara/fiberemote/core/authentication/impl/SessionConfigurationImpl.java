/*
 * Answers feature-availability questions for one authenticated session and memoises each answer
 * per feature. A feature's status is first computed by a FeatureStatusProcessor over the session's
 * TV accounts, platform and preferences. When the master account uses the DTH service, three
 * filtering features are then overridden whenever RECORDINGS is enabled. The constructor also
 * records the in-home Wi-Fi setting for DTH users. All the helper queries (all/any/available) go
 * through isFeatureEnabled and so share the same cache, which resetFeatureCache discards.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionConfigurationImpl implements SessionConfiguration
{
    /**
     * Per-feature memo of final answers, overrides included; not final because resetFeatureCache
     * swaps in a fresh map instead of clearing this one.
     */
    private ConcurrentHashMap<Feature,FeatureStatusProcessorResponse> featuresStatusCache = new ConcurrentHashMap<Feature, FeatureStatusProcessorResponse>();

    private final String sessionId;

    private final MergedTvAccount mergedTvAccount;

    private final FonseApplicationPreferences applicationPreferences;

    private final CorePlatform currentPlatform;

    private final List<AuthnzSessionTvAccount> authnzSessions;

    public SessionConfigurationImpl(final String sessionId, MergedTvAccount mergedTvAccount, FonseApplicationPreferences applicationPreferences, CorePlatform currentPlatform, List<AuthnzSessionTvAccount> authnzSessions)
    {
        this.sessionId = sessionId;
        this.mergedTvAccount = mergedTvAccount;
        this.applicationPreferences = applicationPreferences;
        this.currentPlatform = currentPlatform;
        this.authnzSessions = authnzSessions;

        // This side effect happens once per instance, at construction, and only when the master
        // account's service is DTH.
        if (mergedTvAccount.getMasterTvAccount().getTvService() == TvService.DTH)
        {
            DTHFeatureInHomeAvailabilityHelper.setWifiInHomeForDthUser(
                    applicationPreferences,
                    mergedTvAccount.getMasterTvAccount().getTvService(),
                    mergedTvAccount.getMasterTvAccount().getNetwork(),
                    mergedTvAccount.getMasterTvAccount().getTvAccountId()
            );
        }
    }

    @Override
    public boolean isFeatureEnabled(Feature feature)
    {
        return featureStatus(feature).featureIsEnabled();
    }

    @Override
    public FeatureStatusProcessorResponse featureStatus(Feature feature)
    {
        // On a cache miss the full computation runs. Two threads missing at the same time may both
        // compute, and the later put simply overwrites the earlier one with an equivalent answer.
        FeatureStatusProcessorResponse response = featuresStatusCache.get(feature);
        if (response == null)
        {
            FeatureStatusProcessor featureStatusProcessor = new FeatureStatusProcessor(currentPlatform, authnzSessions, mergedTvAccount, applicationPreferences, feature);
            response = featureStatusProcessor.loopThroughTvAccountsExaminePrioritiesAndSaveResult();

            FeatureStatusProcessorResponse forcedFeatureStatusProcessorResponse = null;

            // Example: for a DTH master with RECORDINGS enabled,
            // AVAILABILITY_FILTERING_ON_BY_DEFAULT is forced to disabled and the other two
            // filtering features are forced to enabled, each with the reason "Soft feature -
            // (RECORDINGS == true) and (TvService == DTH)".
            if (mergedTvAccount.getMasterTvAccount().getTvService() == TvService.DTH)
            {
                if (feature == Feature.AVAILABILITY_FILTERING_USER_EDITABLE)
                {
                    forcedFeatureStatusProcessorResponse = forceFirstFeatureToValueIfSecondFeatureIsEnabled(feature, true, Feature.RECORDINGS, TvService.DTH);
                }
                else if (feature == Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT)
                {
                    forcedFeatureStatusProcessorResponse = forceFirstFeatureToValueIfSecondFeatureIsEnabled(feature, false, Feature.RECORDINGS, TvService.DTH);
                }
                else if (feature == Feature.ON_DEMAND_FILTERING)
                {
                    forcedFeatureStatusProcessorResponse = forceFirstFeatureToValueIfSecondFeatureIsEnabled(feature, true, Feature.RECORDINGS, TvService.DTH);
                }
            }

            // A null override means RECORDINGS was not enabled or no rule applied, so the
            // processor's own answer is kept.
            if (forcedFeatureStatusProcessorResponse != null)
            {
                response = forcedFeatureStatusProcessorResponse;
            }

            featuresStatusCache.put(feature, response);
        }

        return response;
    }

    /**
     * Reads the cache but never writes it, so a computed RECORDINGS status is not stored here.
     * RECORDINGS is never itself overridden, so a cached value for it is the same as a fresh one.
     */
    private FeatureStatusProcessorResponse featureStatusNoSoftProcessing(Feature feature)
    {
        FeatureStatusProcessorResponse response = featuresStatusCache.get(feature);
        if (response == null)
        {
            FeatureStatusProcessor featureStatusProcessor = new FeatureStatusProcessor(currentPlatform, authnzSessions, mergedTvAccount, applicationPreferences, feature);
            response = featureStatusProcessor.loopThroughTvAccountsExaminePrioritiesAndSaveResult();
        }

        return response;
    }

    /**
     * Returns null when featureToCheck is disabled, which the caller treats as "no override";
     * tvService only feeds the reason text.
     */
    private FeatureStatusProcessorResponse forceFirstFeatureToValueIfSecondFeatureIsEnabled(Feature featureToForce, boolean valueToForce, Feature featureToCheck, TvService tvService)
    {
        FeatureStatusProcessorResponse forcedFeatureStatusResponse = null;

        FeatureStatusProcessorResponse secondFeatureResponse = featureStatusNoSoftProcessing(featureToCheck);

        if (secondFeatureResponse.featureIsEnabled())
        {
            forcedFeatureStatusResponse =
                    FeatureStatusProcessorResponseImpl.builder()
                            .feature(featureToForce)
                            .featureIsEnabled(valueToForce)
                            .statusReason(String.format("Soft feature - (%s == true) and (TvService == %s)",
                                    secondFeatureResponse.feature().name(), tvService.name())).build();
        }

        return forcedFeatureStatusResponse;
    }

    @Override
    public boolean allFeaturesEnabled(Feature... features)
    {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    @Override
    public boolean allFeaturesEnabled(Collection<Feature> features)
    {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    @Override
    public boolean anyFeaturesEnabled(Feature... features)
    {
        return FeaturesConfiguration.Helper.anyFeaturesEnabled(this, features);
    }

    @Override
    public boolean anyFeaturesEnabled(Collection<Feature> features)
    {
        return FeaturesConfiguration.Helper.anyFeaturesEnabled(this, features);
    }

    @Override
    public TvAccount getMasterTvAccount()
    {
        return mergedTvAccount.getMasterTvAccount();
    }

    @Override
    public Set<Feature> getAvailableFeatures()
    {
        Set<Feature> availableFeatures = new HashSet<Feature>();
        // Evaluates every Feature constant, so after one call the cache holds an entry for each of
        // them.
        for (Feature feature : Feature.values())
        {
            if (isFeatureEnabled(feature))
            {
                availableFeatures.add(feature);
            }
        }
        return availableFeatures;
    }

    @Override
    public void resetFeatureCache()
    {
        // Later calls rebuild entries on demand from the same accounts and preferences given at
        // construction.
        this.featuresStatusCache =  new ConcurrentHashMap<Feature, FeatureStatusProcessorResponse>();
    }

    @Override
    public MergedTvAccount getMergedTvAccount()
    {
        return mergedTvAccount;
    }

    @Override
    public String getSessionId()
    {
        return sessionId;
    }
}
