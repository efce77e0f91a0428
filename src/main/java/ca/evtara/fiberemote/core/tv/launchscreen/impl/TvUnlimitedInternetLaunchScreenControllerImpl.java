/*
 * Builds the three display elements of a TV launch screen: a title, a description and a close
 * button. The title is chosen once at construction from the current platform. The description
 * waits for the first session configuration that is not the shared no-session placeholder, then
 * maps its network type and feature flags to one localized string. The close button's action
 * navigates back and also sets a shared flag, which replaces the action with a no-op fallback so
 * it cannot be fired a second time.
 */
package ca.evtara.fiberemote.core.tv.launchscreen.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class TvUnlimitedInternetLaunchScreenControllerImpl extends BaseControllerImpl implements TvUnlimitedInternetLaunchScreenController
{
    private final MetaLabel title;
    private final MetaLabel description;
    private final MetaButtonEx closeButton;

    public TvUnlimitedInternetLaunchScreenControllerImpl(NavigationService navigationService,
                                                         SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                         ApplicationPreferences applicationPreferences)
    {
        // Resolved once here, so a later change of the current platform does not update the title.
        this.title = MetaLabelImpl.withText(titleLabelForPlatform());
        this.description = new DescriptionLabel(sessionConfiguration);
        this.closeButton = new CloseButton(navigationService);
    }

    /**
     * CHICLET and MANAGED platforms get the hardware variant of the title, and every other
     * platform gets the generic one.
     */
    private String titleLabelForPlatform()
    {
        PlatformIdentifier currentPlatform = PlatformIdentifier.getCurrent();
        if (currentPlatform == PlatformIdentifier.CHICLET || currentPlatform == PlatformIdentifier.MANAGED)
        {
            return CoreLocalizedStrings.UNLIMITED_INTERNET_LAUNCH_SCREEN_TITLE_HARDWARE.get();
        }
        else
        {
            return CoreLocalizedStrings.UNLIMITED_INTERNET_LAUNCH_SCREEN_TITLE.get();
        }
    }

    @Override
    public MetaButtonEx closeButton()
    {
        return closeButton;
    }

    @Override
    public MetaLabel descriptionLabel()
    {
        return description;
    }

    @Override
    public MetaLabel titleLabel()
    {
        return title;
    }

    private static class DescriptionLabel extends MetaLabelImpl
    {
        private final SCRATCHObservable<String> descriptionText;

        DescriptionLabel(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
        {
            // Skips the shared NoSessionConfiguration placeholder and keeps only the first real
            // configuration. The description is therefore computed once, later configuration
            // changes are ignored, and nothing is emitted until a real configuration arrives.
            descriptionText = sessionConfigurationObservable
                    .filter(SCRATCHFilters.isNotEqualTo(NoSessionConfiguration.sharedInstance()))
                    .first()
                    .map(new DescriptionMapper());
        }

        @Override
        public SCRATCHObservable<String> text()
        {
            return descriptionText;
        }

        private static class DescriptionMapper implements SCRATCHFunction<SessionConfiguration, String>
        {
            @Override
            public String apply(SessionConfiguration sessionConfiguration)
            {
                // Internet counts as limited whenever the VLAN36 feature is not enabled.
                boolean isLimitedInternet = !sessionConfiguration.isFeatureEnabled(Feature.VLAN36);
                boolean isRecordingFeatureEnabled = sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS);

                // Out-of-home Wi-Fi chooses among four strings, based on recordings and limited
                // internet. Any other network type chooses between two, based on limited internet
                // alone. For example, out of home with recordings disabled and VLAN36 enabled
                // yields OUT_OF_HOME_WITHOUT_RECORDINGS_LAUNCH_SCREEN_DESCRIPTION.
                if (sessionConfiguration.getMasterTvAccount().getNetwork() == NetworkType.WIFI_OUT_OF_HOME)
                {
                    if (isRecordingFeatureEnabled)
                    {
                        return isLimitedInternet ?
                                CoreLocalizedStrings.OUT_OF_HOME_LIMITED_INTERNET_LAUNCH_SCREEN_DESCRIPTION.get() :
                                CoreLocalizedStrings.OUT_OF_HOME_LAUNCH_SCREEN_DESCRIPTION.get();
                    }
                    else
                    {
                        return isLimitedInternet ?
                                CoreLocalizedStrings.OUT_OF_HOME_LIMITED_INTERNET_WITHOUT_RECORDINGS_LAUNCH_SCREEN_DESCRIPTION.get() :
                                CoreLocalizedStrings.OUT_OF_HOME_WITHOUT_RECORDINGS_LAUNCH_SCREEN_DESCRIPTION.get();
                    }
                }
                else
                {
                    return isLimitedInternet ?
                            CoreLocalizedStrings.IN_HOME_LIMITED_INTERNET_LAUNCH_SCREEN_DESCRIPTION.get() :
                            CoreLocalizedStrings.IN_HOME_LAUNCH_SCREEN_DESCRIPTION.get();
                }
            }
        }
    }

    private static class CloseButton extends MetaButtonExImpl
    {
        private final SCRATCHObservable<String> label;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

        CloseButton(NavigationService navigationService)
        {
            this.label = SCRATCHObservables.just(CoreLocalizedStrings.UNLIMITED_INTERNET_LAUNCH_SCREEN_CLOSE_BUTTON_TITLE.get());
            // Starts false and is shared between the GoBackAction, which sets it, and the gate on
            // primaryAction, which reads it.
            SCRATCHBehaviorSubject<Boolean> isExecuting = SCRATCHObservables.behaviorSubject(false);
            // Gated on isExecuting mapped through isFalse, with BooleanNone as the fallback. While
            // the flag is false the GoBackAction is exposed, and once execute pushes true the
            // button exposes the shared no-op action instead. Nothing shown here resets the flag.
            this.primaryAction = SCRATCHObservables
                    .just(new GoBackAction(navigationService, isExecuting))
                    .compose(SCRATCHTransformers.<MetaAction<Boolean>>onlyWhenWithFallback(
                            isExecuting.map(Mappers.isFalse()),
                            MetaAction.BooleanNone.sharedInstance()
                    ));
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return label;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            return primaryAction;
        }

        /**
         * Runs back navigation and records that it was executed in the subject it receives from
         * CloseButton.
         */
        private static class GoBackAction implements MetaAction<Boolean>
        {
            private final NavigationService navigationService;
            private final SCRATCHBehaviorSubject<Boolean> didExecute;

            GoBackAction(NavigationService navigationService,
                         SCRATCHBehaviorSubject<Boolean> didExecute)
            {
                this.navigationService = navigationService;
                this.didExecute = didExecute;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // Raised before navigating, so the gate switches to the fallback action before
                // goBack starts.
                didExecute.notifyEvent(true);
                // Converts the navigation result into a Boolean promise with fromFirst, so callers
                // receive a single completion value.
                return navigationService.goBack(NavigationService.Transition.ANIMATED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
        }
    }
}
