/*
 * Builds the TV accessibility settings page as an observable list of switches derived from the
 * session configuration. Each configuration passes through AsAccessibilitySettings, which keeps
 * the ApplicationSetting values that belong to the ACCESSIBILITY section and whose associated
 * features are all enabled, and builds one switch for each. New switches are tied to a fresh
 * subscription manager, and the manager used for the previous list is cancelled when the next
 * configuration arrives. The page has no subsections; its content is the switch list alone.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.settings.TvAccessibilitySettingsController;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TvAccessibilitySettingsControllerImpl extends BaseControllerImpl implements TvAccessibilitySettingsController
{
    private final SCRATCHObservable<List<MetaSwitch>> accessibilitySettings;

    public TvAccessibilitySettingsControllerImpl(ApplicationSettingsHelper applicationSettingsHelper, SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        // The single AsAccessibilitySettings instance holds the current subscription manager, so
        // separate apply runs for each subscriber would cancel each other's switches; share()
        // serves all subscribers from one mapped stream.
        accessibilitySettings = sessionConfiguration.map(new AsAccessibilitySettings(applicationSettingsHelper)).share();
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_SECTION_TITLE.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.TV_SETTINGS_ACCESSIBILITY;
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        // This page never emits subsections; callers read accessibilitySettings() instead.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<List<MetaSwitch>> accessibilitySettings()
    {
        return accessibilitySettings;
    }

    private static class AsAccessibilitySettings implements SCRATCHFunction<SessionConfiguration, List<MetaSwitch>>
    {
        /**
         * Holds the manager behind the most recently built switch list; it is null before the
         * first apply and is replaced on every apply.
         */
        private SCRATCHSubscriptionManager subscriptionManager;
        private final ApplicationSettingsHelper applicationSettingsHelper;

        public AsAccessibilitySettings(ApplicationSettingsHelper applicationSettingsHelper)
        {
            this.applicationSettingsHelper = applicationSettingsHelper;
        }

        @Override
        public List<MetaSwitch> apply(SessionConfiguration sessionConfiguration)
        {
            // The new manager is created first, then the previous one is cancelled, so the
            // switches from the previous configuration stop their subscriptions before new
            // switches are bound to the new manager.
            SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);
            this.subscriptionManager = newSubscriptionManager;
            List<ApplicationSetting> allSettings = Arrays.asList(ApplicationSetting.values());
            List<MetaSwitch> switches = new ArrayList<>(allSettings.size());
            for (ApplicationSetting currentSetting : allSettings)
            {
                // Both conditions must hold; for example, an accessibility setting with even one
                // associated feature disabled in this session gets no switch.
                if (SettingsSection.ACCESSIBILITY.equals(currentSetting.getSettingsSection()) && sessionConfiguration.allFeaturesEnabled(currentSetting.getAssociatedFeatures()))
                {
                    switches.add(currentSetting.getMetaSwitch(newSubscriptionManager, applicationSettingsHelper));
                }

            }
            // The list is unmodifiable because all subscribers of the shared stream receive the
            // same list.
            return Collections.unmodifiableList(switches);
        }
    }
}
