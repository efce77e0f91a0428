/*
 * Decides whether one Feature is enabled for the current platform and accounts.
 * loopThroughTvAccountsExaminePrioritiesAndSaveResult runs eleven verify steps, and each step
 * records into a paired flag and Boolean field only when its source gives a verdict.
 * processExaminationResult then walks the flags in a fixed precedence order, takes the first one
 * that is set, and falls back to the master account's TvService default when none is.
 * Preference-backed sources read string values that count only when they are exactly "true" or
 * "false". A feature with a main feature first evaluates that main feature recursively through a
 * fresh processor built from the same inputs.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.List;
import java.util.Map;

/**
 * Determines whether a Feature is enabled by examining several sources (preference overrides,
 * platform, account configuration, guest status, merged experience, tv account, tv service,
 * pvr type and unavailable services) and picking the result of the one with the highest precedence.
 * When none applies, the master TvAccount's TvService default is used.
 */
class FeatureStatusProcessor {
    /**
     * Each flag marks that its source produced a verdict. processExaminationResult checks them in
     * its own order, not in the order of these fields or of the verify calls, so a config override
     * outranks the main-feature check even though the main feature is verified first.
     */
    private boolean configOverrideIsTakingPrecedence = false;
    private boolean platformAvailabilityIsTakingPrecedence = false;
    private boolean accountConfigurationIsTakingPrecedence = false;
    private boolean guestAccountAvailabilityIsTakingPrecedence = false;
    private boolean mergedExperienceIsTakingPrecedence = false;
    private boolean tvAccountIsTakingPrecedence = false;
    private boolean tvServiceIsTakingPrecedence = false;
    private boolean pvrTypeIsTakingPrecedence = false;
    private boolean basePreferenceKeyIsTakingPrecedence = false;
    private boolean unavailableServiceIsTakingPrecedence = false;
    private boolean isMainFeatureTakingPrecedence = false;

    /**
     * Verdicts paired with the flags above, where null means the source gave none. A null that
     * still gets selected ends up as a disabled feature, because the response treats only
     * Boolean.TRUE as enabled.
     */
    private Boolean mainFeatureIsDisabledTestResult = null;
    private Boolean configOverrideTestResult = null;
    private Boolean platformAvailabilityTestResult = null;
    private Boolean accountConfigurationTestResult = null;
    private Boolean guestAccountTestResult = null;
    private Boolean mergedExperienceTestResult = null;
    private Boolean tvAccountTestResult = null;
    private Boolean tvServiceTestResult = null;
    private Boolean pvrTypeTestResult = null;
    private Boolean basePreferenceKeyTestResult = null;
    // unavailableServiceTestResultReason holds the reason of the fail
    private Boolean unavailableServiceTestResult = null;
    /**
     * Holds the reason text of the feature case matched during the session scan. It is cleared
     * back to empty when no session is unavailable, so it is non-empty only alongside a FALSE
     * result.
     */
    private String unavailableServiceTestResultReason = "";

    private final CorePlatform currentPlatform;
    private final List<AuthnzSessionTvAccount> authnzSessions;
    private final MergedTvAccount mergedTvAccount;
    private final FonseApplicationPreferences applicationPreferences;
    private final Feature feature;

    /**
     * Only stores its arguments. mergedTvAccount and its master account are dereferenced without
     * null checks, while a null authnzSessions makes the account configuration, tv account and
     * unavailable service checks skip.
     */
    public FeatureStatusProcessor(CorePlatform currentPlatform, List<AuthnzSessionTvAccount> authnzSessions, MergedTvAccount mergedTvAccount, FonseApplicationPreferences applicationPreferences, Feature feature)
    {
        this.currentPlatform = currentPlatform;
        this.authnzSessions = authnzSessions;
        this.mergedTvAccount = mergedTvAccount;
        this.applicationPreferences = applicationPreferences;
        this.feature = feature;
    }

    /**
     * Fields are never reset, so a second call on the same instance would start from the flags the
     * first call left behind. The order of the verify calls matters only for their side effects,
     * because precedence is applied afterwards.
     */
    public FeatureStatusProcessorResponse loopThroughTvAccountsExaminePrioritiesAndSaveResult()
    {
        verifyIfMainFeatureIsDisabled();
        verifyIfOverrideIsConfigured();
        verifyIfPlatformSupportsFeature();
        verifyIfAccountConfigurationMentionsFeature();
        verifyIfAccountIsGuestAndFeatureLockedForGuest();
        verifyIfMergedExperienceIsApplicable();
        verifyIfTvAccountReferencesFeature();
        verifyIfTvServiceReferencesFeature();
        verifyIfPvrTypeReferencesFeature();
        verifyIfBasePreferenceKeyIsSetForFeature();
        verifyIfUnavailableServicesAreAffectingFeature();

        return processExaminationResult();
    }

    private void verifyIfMainFeatureIsDisabled()
    {
        // When the feature depends on a main feature, that main feature is evaluated in full with
        // the same inputs. Only a disabled outcome is recorded, so an enabled main feature leaves
        // this source silent, and a chain of main features is walked with one recursive processor
        // per level.
        Feature mainFeature = feature.getMainFeature();
        if(mainFeature != null)
        {
            FeatureStatusProcessorResponse mainFeatureStatus = new FeatureStatusProcessor(currentPlatform, authnzSessions, mergedTvAccount, applicationPreferences, mainFeature).loopThroughTvAccountsExaminePrioritiesAndSaveResult();

            if(!mainFeatureStatus.featureIsEnabled())
            {
                isMainFeatureTakingPrecedence = true;
                mainFeatureIsDisabledTestResult = Boolean.FALSE;
            }
        }
    }

    private void verifyIfOverrideIsConfigured()
    {
        Boolean forceConfig = isFeatureAvailableByOverride(feature);
        if (forceConfig != null) {
            configOverrideIsTakingPrecedence = true;
            configOverrideTestResult = forceConfig;
        }
    }

    private void verifyIfPlatformSupportsFeature()
    {
        String platformKeyPrefix = currentPlatform.name().toLowerCase() + "@feature";
        Boolean activateOnPlatform = isFeatureEnabledForBaseKeyName(getPreferenceKeyName(platformKeyPrefix, feature, Boolean.FALSE));
        // An explicit "true" preference lets the feature through even where the platform's own
        // default disables it, and "false" blocks it even where the default enables it. With no
        // usable value the platform default decides, and only a block is recorded.
        boolean useCurrentPlatformDefaults = (activateOnPlatform == null);

        if (useCurrentPlatformDefaults ? !currentPlatform.isFeatureEnabled(feature) : !activateOnPlatform)
        {
            platformAvailabilityIsTakingPrecedence = true;
            platformAvailabilityTestResult = Boolean.FALSE;
        }
    }

    private void verifyIfAccountConfigurationMentionsFeature()
    {
        String networkKey;
        // This step is skipped when authnzSessions is null, even though it reads only from
        // mergedTvAccount.
        if (authnzSessions != null) {
            Map<String, String> config = mergedTvAccount.getMasterTvAccount().getConfigurations();
            // The key is feature.<feature key>, which is the same name the base preference key
            // check reads from application preferences.
            networkKey = getPreferenceKeyName(feature);
            // The presence of the key alone gives precedence: a value such as "yes" converts to
            // null, is still selected, and ends up as disabled.
            if (config.containsKey(networkKey))
            {
                accountConfigurationIsTakingPrecedence = true;
                accountConfigurationTestResult = convertToBoolean(config.get(networkKey));
            }
        }
    }

    private void verifyIfAccountIsGuestAndFeatureLockedForGuest()
    {
        // Records only a lock, so a guest with access, or a non-guest, leaves this source silent.
        if (mergedTvAccount.getMasterTvAccount().isGuest())
        {
            if (!feature.isGuestHasAccess())
            {
                guestAccountAvailabilityIsTakingPrecedence = true;
                guestAccountTestResult = Boolean.FALSE;
            }
        }
    }

    private void verifyIfMergedExperienceIsApplicable()
    {
        // A feature's merged-experience verdict applies only when at least one merged account uses
        // TvService.MOBILETV. One match is enough, so the loop stops there.
        Boolean mergedExperience = feature.mergedExperienceOverride();

        if (mergedExperience != null)
        {
            List<TvAccount> accounts = mergedTvAccount.getMergedTvAccounts();

            for (TvAccount account : accounts)
            {
                if (account.getTvService() == TvService.MOBILETV)
                {
                    mergedExperienceTestResult = mergedExperience;
                    mergedExperienceIsTakingPrecedence = true;
                    break;
                }
            }
        }
    }

    private void verifyIfTvAccountReferencesFeature()
    {
        if (authnzSessions != null) {
            // Only sessions whose id equals the master account's id are consulted, and a null or
            // empty id on either side never matches.
            String masterTvAccountId = mergedTvAccount.getMasterTvAccount().getTvAccountId();

            for (AuthnzSessionTvAccount tvAccount : authnzSessions) {
                String tvAccountId = tvAccount.getTvAccountId();

                if (!SCRATCHStringUtils.isNullOrEmpty(masterTvAccountId) && !SCRATCHStringUtils.isNullOrEmpty(tvAccountId) && masterTvAccountId.equals(tvAccountId)) {
                    // A matching session with no entry for the feature stores null and the scan
                    // goes on, so a later session with the same id can still supply a verdict; the
                    // first non-null one wins.
                    tvAccountTestResult = tvAccount.getFeatures().get(feature);
                    if (tvAccountTestResult != null) {
                        break;
                    }
                }
            }

            if (tvAccountTestResult != null) {
                tvAccountIsTakingPrecedence = true;
            }
        }
    }

    private void verifyIfPvrTypeReferencesFeature()
    {
        // The pvr type verdict is stored every time but gets precedence only when it reports
        // availability, so through this step a pvr type can grant the feature but never block it.
        pvrTypeTestResult = mergedTvAccount.getMasterTvAccount().getPvrType().isFeatureAvailable(feature);
        if (pvrTypeTestResult)
        {
            pvrTypeIsTakingPrecedence = true;
        }
    }

    private void verifyIfTvServiceReferencesFeature()
    {
        TvService tvService = mergedTvAccount.getMasterTvAccount().getTvService();
        String tvServiceKeyPrefix = "tvService."+tvService.getKey().toLowerCase()+"@feature";
        tvServiceTestResult = isFeatureEnabledForBaseKeyName(getPreferenceKeyName(tvServiceKeyPrefix, feature, Boolean.FALSE));

        if (tvServiceTestResult != null)
        {
            tvServiceIsTakingPrecedence = true;
        }
    }

    private void verifyIfBasePreferenceKeyIsSetForFeature()
    {
        // Reads feature.<feature key> from application preferences, which is the same name the
        // account configuration check looks for in the master account's map.
        String basePrefix = "feature";
        basePreferenceKeyTestResult = isFeatureEnabledForBaseKeyName(getPreferenceKeyName(basePrefix, feature, Boolean.FALSE));

        if (basePreferenceKeyTestResult != null)
        {
            basePreferenceKeyIsTakingPrecedence = true;
        }
    }

    private void verifyIfUnavailableServicesAreAffectingFeature()
    {
        if (authnzSessions != null)
        {
            boolean isUnavailable = false;

            for (AuthnzSessionTvAccount tvAccount : authnzSessions)
            {
                // Only four features have an unavailable-service rule. For any other feature
                // isUnavailable stays false and the reason is cleared below.
                switch (feature)
                {
                case VOD_FAVORITES:
                    isUnavailable = tvAccount.getUnavailableServices().contains(AuthnzSessionTvAccount.UnavailableService.SETTINGS_VOD_ASSET_FAVORITES);
                    unavailableServiceTestResultReason = "SETTINGS_VOD_ASSET_FAVORITES is unavailable";
                    break;
                case VOD_RENTALS:
                    isUnavailable = tvAccount.getUnavailableServices().contains(AuthnzSessionTvAccount.UnavailableService.SETTINGS_VOD_ASSET_RENTALS);
                    unavailableServiceTestResultReason = "SETTINGS_VOD_ASSET_RENTALS is unavailable";
                    break;
                case RECORDINGS:
                    isUnavailable = tvAccount.getUnavailableServices().contains(AuthnzSessionTvAccount.UnavailableService.PVR);
                    unavailableServiceTestResultReason = "PVR is unavailable";
                    break;
                case PARENTAL_CONTROL:
                    // Unlike the other cases, this rule looks at the session itself and requires
                    // both TvService.MOBILETV and the MOBILE_VIRGIN network.
                    isUnavailable = ((tvAccount.getTvService() == TvService.MOBILETV && tvAccount.getNetwork() == AuthnzSessionTvAccount.Network.MOBILE_VIRGIN));
                    unavailableServiceTestResultReason = "TvService is MOBILETV or Network is MOBILE_VIRGIN";
                    break;
                default:
                    break;
                }

                // One unavailable session is enough, and stopping here keeps the reason set for
                // that session.
                if(isUnavailable)
                {
                    break;
                }
            }

            if(isUnavailable)
            {
                unavailableServiceTestResult = Boolean.FALSE;
                unavailableServiceIsTakingPrecedence = true;
            }
            else
            {
                unavailableServiceTestResultReason = "";
            }
        }
    }

    private FeatureStatusProcessorResponse processExaminationResult()
    {
        Boolean featureAvailable;
        String featureReason;

        // The order of this chain is the precedence: config override, main feature, platform,
        // account configuration, guest, merged experience, tv account, tv service, pvr type, base
        // preference key, unavailable service. For example, a base preference key of "true" with
        // the feature unavailable in a session still enables it, because the base key branch comes
        // first.
        if(configOverrideIsTakingPrecedence)
        {
            featureAvailable = configOverrideTestResult;
            featureReason = "config override";
        }
        else if(isMainFeatureTakingPrecedence)
        {
            featureAvailable = mainFeatureIsDisabledTestResult;
            featureReason = "main feature disabled";
        }
        else if(platformAvailabilityIsTakingPrecedence)
        {
            featureAvailable = platformAvailabilityTestResult;
            featureReason = "platform restriction";
        }
        else if(accountConfigurationIsTakingPrecedence)
        {
            featureAvailable = accountConfigurationTestResult;
            featureReason = "configuration array in authnz";
        }
        else if(guestAccountAvailabilityIsTakingPrecedence)
        {
            featureAvailable = guestAccountTestResult;
            featureReason = "guest account status and limitations";
        }
        else if(mergedExperienceIsTakingPrecedence)
        {
            featureAvailable = mergedExperienceTestResult;
            featureReason = "merged experience";
        }
        else if(tvAccountIsTakingPrecedence)
        {
            featureAvailable = tvAccountTestResult;
            featureReason = "tv account";
        }
        else if(tvServiceIsTakingPrecedence)
        {
            featureAvailable = tvServiceTestResult;
            featureReason = "tv service preference key";
        }
        else if(pvrTypeIsTakingPrecedence)
        {
            featureAvailable = pvrTypeTestResult;
            featureReason = "pvr type";
        }
        else if(basePreferenceKeyIsTakingPrecedence)
        {
            featureAvailable = basePreferenceKeyTestResult;
            featureReason = "base preference key";
        }
        else if(unavailableServiceIsTakingPrecedence)
        {
            featureAvailable = unavailableServiceTestResult;
            featureReason = "unavailable service: " + unavailableServiceTestResultReason;
        }
        else
        {
            // Reached only when no source set a flag.
            TvAccount masterAccount = mergedTvAccount.getMasterTvAccount();
            featureAvailable = masterAccount.getTvService().isFeatureAvailable(feature);
            featureReason = "tv service default";
        }

        // Boolean.TRUE.equals turns both FALSE and null into a disabled feature, and the reason
        // names the branch that was taken.
        return FeatureStatusProcessorResponseImpl.builder()
            .feature(feature)
            .featureIsEnabled(Boolean.TRUE.equals(featureAvailable))
            .statusReason(featureReason)
            .build();
    }

    private Boolean isFeatureAvailableByOverride(Feature preference)
    {
        // Override keys add a suffix, so feature key k gives feature.k.override. The empty default
        // means an absent key converts to null and the override stays silent.
        String preferenceKey = getPreferenceKeyName("feature", preference, Boolean.TRUE);
        StringApplicationPreferenceKeyImpl feature = new StringApplicationPreferenceKeyImpl(preferenceKey, "");
        return convertToBoolean(applicationPreferences.getString(feature));
    }

    private Boolean isFeatureEnabledForBaseKeyName(String baseKeyName)
    {
        // Shared by the platform, tv service and base key checks; an absent key reads as the empty
        // default and yields null.
        StringApplicationPreferenceKeyImpl feature = new StringApplicationPreferenceKeyImpl(baseKeyName, "");

        return convertToBoolean(applicationPreferences.getString(feature));
    }

    private String getPreferenceKeyName(Feature preference)
    {
        return getPreferenceKeyName("feature", preference, Boolean.FALSE);
    }

    /**
     * havingOverride only decides whether .override is appended. It is unboxed, so it must not be
     * null.
     */
    private String getPreferenceKeyName(String baseKey, Feature preference, Boolean havingOverride)
    {
        String preferenceKey;

        if (havingOverride)
        {
            preferenceKey = baseKey + "." + preference.getKey() + ".override";
        }
        else
        {
            preferenceKey = baseKey + "." + preference.getKey();
        }

        return preferenceKey;
    }

    private static Boolean convertToBoolean(String val)
    {
        Boolean converted = null;
        // Matching is exact and case-sensitive: "true" and "false" convert, while null, empty,
        // "TRUE" or "1" all give null, which means no verdict.
        if (!SCRATCHStringUtils.isNullOrEmpty(val)){
            switch (val)
            {
                case "true":
                    converted = Boolean.TRUE;
                    break;
                case "false":
                    converted = Boolean.FALSE;
                    break;
            }
        }

        return converted;
    }
}
