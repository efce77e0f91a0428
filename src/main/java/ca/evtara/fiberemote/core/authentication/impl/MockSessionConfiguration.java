/*
 * Provides a fixed session configuration around one merged TV account, with every feature reported
 * as enabled. Account and master-account queries go to the wrapped merged account. The no-argument
 * constructor wraps a FakeMergedTvAccount. The session id is constant, and resetting the feature
 * cache does nothing.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.fake.impl.FakeMergedTvAccount;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MockSessionConfiguration implements SessionConfiguration
{

    /**
     * Backs getMergedTvAccount, getMasterTvAccount and getAvailableFeatures; it is set once by a
     * constructor.
     */
    private final MergedTvAccount mergedTvAccount;

    public MockSessionConfiguration()
    {
        this(new FakeMergedTvAccount());
    }

    public MockSessionConfiguration(MergedTvAccount mergedTvAccount)
    {
        this.mergedTvAccount = mergedTvAccount;
    }

    @Override
    public boolean allFeaturesEnabled(Feature... features)
    {
        // The four bulk checks pass this object and the given features to the shared
        // FeaturesConfiguration helper rather than looping here.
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
    public boolean isFeatureEnabled(Feature feature)
    {
        // Returns true for any feature, including one missing from getAvailableFeatures, so
        // feature gating never blocks anything in this configuration.
        return true;
    }

    @Override
    public void resetFeatureCache()
    {
    }

    @Override
    public Set<Feature> getAvailableFeatures()
    {
        Set<Feature> result = new HashSet<Feature>();

        // Builds the union of the features of every merged account's TV service; an account
        // without a service adds nothing, and the HashSet drops features shared by several
        // services.
        for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts())
        {
            TvService tvService = tvAccount.getTvService();
            if (tvService != null)
            {
                result.addAll(tvService.getAvailableFeatures());
            }
        }

        return result;
    }

    @Override
    public FeatureStatusProcessorResponse featureStatus(Feature feature)
    {
        // The status reason names this class, and the enabled flag comes from isFeatureEnabled, so
        // it is always true.
        return FeatureStatusProcessorResponseImpl.builder()
                .feature(feature)
                .statusReason("MockSessionConfiguration")
                .featureIsEnabled(isFeatureEnabled(feature))
                .build();
    }

    @Override
    public MergedTvAccount getMergedTvAccount()
    {
        return this.mergedTvAccount;
    }

    @Override
    public TvAccount getMasterTvAccount()
    {
        return mergedTvAccount.getMasterTvAccount();
    }

    @Override
    public String getSessionId()
    {
        // Returns the same fixed id for every instance.
        return "MOCK";
    }
}
