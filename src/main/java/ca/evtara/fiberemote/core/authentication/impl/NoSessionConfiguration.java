/*
 * Session configuration for when no session exists. Every feature check reports disabled, the
 * feature set is empty and the session id is null, while account queries go to a merged account
 * built around NoTvAccount. One shared instance is kept, and readResolve keeps it unique across
 * deserialization.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public final class NoSessionConfiguration implements SessionConfiguration
{
    private static final NoSessionConfiguration sharedInstance = new NoSessionConfiguration();
    private final MergedTvAccount mergedTvAccount;

    private NoSessionConfiguration()
    {
        // Built once with the shared NoTvAccount, so every caller gets the same merged account.
        mergedTvAccount = new MergedTvAccountImpl(NoTvAccount.sharedInstance());
    }

    @Override
    public TvAccount getMasterTvAccount()
    {
        return mergedTvAccount.getMasterTvAccount();
    }

    @Override
    public Set<Feature> getAvailableFeatures()
    {
        return Collections.emptySet();
    }

    @Override
    public FeatureStatusProcessorResponse featureStatus(Feature feature)
    {
        // Each call builds a new response that names the queried feature as disabled, with the
        // class name as the reason.
        return FeatureStatusProcessorResponseImpl.builder()
                .feature(feature)
                .statusReason("NoSessionConfiguration")
                .featureIsEnabled(false)
                .build();
    }

    @SuppressWarnings("unused")
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static SessionConfiguration sharedInstance()
    {
        return sharedInstance;
    }

    /**
     * Returns false for any input, an empty collection included.
     */
    @Override
    public boolean allFeaturesEnabled(Collection<Feature> features)
    {
        return false;
    }

    @Override
    public boolean allFeaturesEnabled(Feature... features)
    {
        return false;
    }

    @Override
    public boolean anyFeaturesEnabled(Collection<Feature> features)
    {
        return false;
    }

    @Override
    public boolean anyFeaturesEnabled(Feature... features)
    {
        return false;
    }

    @Override
    public MergedTvAccount getMergedTvAccount()
    {
        return mergedTvAccount;
    }

    @Override
    public String getSessionId()
    {
        // Callers must handle a null session id.
        return null;
    }

    @Override
    public boolean isFeatureEnabled(Feature feature)
    {
        return false;
    }

    @Override
    public void resetFeatureCache()
    {

    }
}
