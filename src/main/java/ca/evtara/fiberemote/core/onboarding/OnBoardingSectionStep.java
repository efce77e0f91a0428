/*
 * Defines each onboarding tip as an enum constant carrying a localized title and message, the
 * platforms and TV services it targets, and the features it needs. OnBoardingSection lists these
 * constants and filters them through supports, while isEnabled checks the session's features. Two
 * constants override isEnabled with their own rule. getKey returns the constant name, which is
 * what the seen-steps JSON stores.
 */
package ca.evtara.fiberemote.core.onboarding;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum OnBoardingSectionStep implements OnBoardingStep
{
    /**
     * Placeholder with blank texts, both platforms, every service and no required features.
     */
    NO_STEP,

    GUIDE_JUMP_TO_NOW(CoreLocalizedStrings.ONBOARDING_GUIDE_JUMP_TO_NOW_TITLE, CoreLocalizedStrings.ONBOARDING_GUIDE_JUMP_TO_NOW_MESSAGE, Platform.MOBILE_AND_WEB, Service.ALL),
    GUIDE_RESUME_LIVE_TV(CoreLocalizedStrings.ONBOARDING_GUIDE_LIVE_TV_TITLE, CoreLocalizedStrings.ONBOARDING_GUIDE_LIVE_TV_MESSAGE, Platform.WEB, Service.ALL),

    VOD_SHOWCARD_MY_LIST(CoreLocalizedStrings.ONBOARDING_VOD_SHOWCARD_MY_LIST_TITLE, CoreLocalizedStrings.ONBOARDING_VOD_SHOWCARD_MY_LIST_MESSAGE, Platform.MOBILE_AND_WEB, Service.ALL),
    WEB_WELCOME(CoreLocalizedStrings.ONBOARDING_WEB_WELCOME_TITLE, CoreLocalizedStrings.ONBOARDING_WEB_WELCOME_MESSAGE, Platform.WEB, Service.ALL),

    /**
     * Uses anyFeaturesEnabled over its three features in its override below, instead of the
     * default allFeaturesEnabled check.
     */
    PLAY_ON_BUTTON(CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_TITLE, TiCoreLocalizedStrings.BLANK, Platform.MOBILE, Service.ALL, Arrays.asList(Feature.CASTING_AIR_PLAY, Feature.CASTING_CHROMECAST, Feature.CAN_PAIR_WITH_A_RECEIVER))
            {
                @Override
                public boolean isEnabled(final SessionConfiguration sessionConfiguration)
                {
                    return sessionConfiguration.anyFeaturesEnabled(requiredFeatures);
                }
            },

    HOME_FILTER_V2(CoreLocalizedStrings.ONBOARDING_HOME_FILTER_TITLE, CoreLocalizedStrings.ONBOARDING_HOME_FILTER_MESSAGE, Platform.MOBILE, Service.ALL),
    /**
     * Ignores required features: enabled when the environment has no platform-specific factory, or
     * when that factory reports ANDROID.
     */
    NEW_ACCESSIBILITY(CoreLocalizedStrings.ONBOARDING_WHATS_NEW_TITLE, CoreLocalizedStrings.ONBOARDING_WHATS_NEW_MESSAGE, Platform.MOBILE, Service.ALL)
            {
                @Override
                public boolean isEnabled(final SessionConfiguration sessionConfiguration)
                {
                    return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory() == null || EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().getMobilePlatform() == MobilePlatform.ANDROID;
                }
            },
    ;

    /**
     * Protected so the constant bodies, which are anonymous subclasses, can read these fields, as
     * PLAY_ON_BUTTON does with requiredFeatures.
     */
    protected final LocalizedString title;
    protected final LocalizedString message;
    protected final List<CorePlatform> platforms;
    protected final List<TvService> services;
    /**
     * Built as a new HashSet from the constructor's list, so duplicates collapse and later changes
     * to that list are not seen.
     */
    protected final Set<Feature> requiredFeatures;

    private OnBoardingSectionStep()
    {
        this(TiCoreLocalizedStrings.BLANK, TiCoreLocalizedStrings.BLANK, Platform.MOBILE_AND_WEB, Service.ALL, Collections.<Feature>emptyList());
    }

    private OnBoardingSectionStep(LocalizedString title, LocalizedString message, List<CorePlatform> platforms, List<TvService> services)
    {
        this(title, message, platforms, services, Collections.<Feature>emptyList());
    }

    private OnBoardingSectionStep(LocalizedString title, LocalizedString message, List<CorePlatform> platforms, List<TvService> services, List<Feature> requiredFeatures)
    {
        this.title = title;
        this.message = message;
        this.platforms = SCRATCHCollectionUtils.nullSafe(platforms);
        this.services = SCRATCHCollectionUtils.nullSafe(services);
        this.requiredFeatures = new HashSet<Feature>(requiredFeatures);
    }

    @Override
    public String getKey()
    {
        return name();
    }

    @Override
    public String getTitle()
    {
        // Calls get() on each request rather than keeping the text from construction.
        return title.get();
    }

    @Override
    public String getMessage()
    {
        return message.get();
    }

    /**
     * An empty services list, as Service.ALL is, accepts every service, but the platform list has
     * no such rule and must contain the platform; WEB_WELCOME supports WEB with any service but
     * not MOBILE.
     */
    public boolean supports(CorePlatform platform, TvService service)
    {
        return platforms.contains(platform) && (services.isEmpty() || services.contains(service));
    }

    @Override
    public boolean isEnabled(final SessionConfiguration sessionConfiguration)
    {
        // Default rule for constants without a body: the session must report requiredFeatures
        // through SessionConfiguration.allFeaturesEnabled.
        return sessionConfiguration.allFeaturesEnabled(requiredFeatures);
    }
}
