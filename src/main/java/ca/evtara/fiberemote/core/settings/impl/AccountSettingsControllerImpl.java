/*
 * Builds the account settings page as a set of observables: one subsection whose items are a TV
 * account label and four buttons, all fed by the session configuration, the navigation service,
 * the privileged-account helper and the application preferences. The pending-aware session
 * configuration drives the activity indicator directly. The subsection receives the same stream
 * composed with the state-data success-value transformer, so its label text and feature-gated
 * visibility work on plain configurations. The send-logs button only pushes the stored email
 * preference into an event owned by the controller, which the page exposes through
 * sendLogsToEmailAddressEvent(). The placeholder and the subsection list are fixed values built
 * once in the constructor.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.MergedTvAccountUtils;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Arrays;
import java.util.List;

public class AccountSettingsControllerImpl extends SCRATCHAttachableOnce implements AccountSettingsController
{
    /**
     * Built once in the constructor and never replaced; it holds the single account information
     * subsection.
     */
    private final SCRATCHObservable<List<SettingsSubsection>> subsections;
    private final SCRATCHObservable<Boolean> shouldShowActivityIndicator;
    private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;
    /**
     * Created here and passed down through AccountInformationSubsection and SendLogsButton into
     * SendLogsToEmailAddressAction, so a click inside the list surfaces on this controller's
     * sendLogsToEmailAddressEvent().
     */
    private final SCRATCHEvent<String> sendLogsToEmailAddressEvent = SCRATCHObservables.<String>event();

    /**
     * Private so that instances come from newInstance, which pulls every dependency from the
     * service factory.
     */
    private AccountSettingsControllerImpl(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration, NavigationService navigationService,
            PrivilegedAccountInformationHelper privilegedAccountInformationHelper, ApplicationPreferences applicationPreferences)
    {
        // The indicator is true while the session configuration state is pending and follows each
        // new state the source emits.
        shouldShowActivityIndicator = sessionConfiguration.map(SCRATCHMappers.<SessionConfiguration> isPending());

        // The page never shows a placeholder; the same shared no-placeholder instance is emitted
        // to every subscriber.
        pagePlaceholder = SCRATCHObservables.just(NoPagePlaceHolder.sharedInstance());
        // The subsection and its items see SessionConfiguration values rather than state data,
        // because the stream is composed with the success-value transformer before being handed
        // over.
        SettingsSubsection myAccount = new AccountInformationSubsection(sessionConfiguration.compose(Transformers.<SessionConfiguration> stateDataSuccessValue()),
                navigationService, privilegedAccountInformationHelper, applicationPreferences, sendLogsToEmailAddressEvent);

        subsections = SCRATCHObservables.<List<SettingsSubsection>> just(TiCollectionsUtils.listOf(myAccount));
    }

    /**
     * Uses the session configuration variant that carries a pending state, which the activity
     * indicator needs to tell loading apart from loaded.
     */
    public static AccountSettingsController newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new AccountSettingsControllerImpl(applicationServiceFactory.provideSessionConfigurationWithPendingState(), applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.providePrivilegedAccountInformationHelper(), applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_ACCOUNT;
    }

    /**
     * Text is derived from each configuration the observable emits, so the label is recomputed
     * whenever the session configuration changes.
     */
    static class TvAccountInformationLabel extends MetaLabelImpl
    {
        private final SCRATCHObservable<String> textObservable;

        TvAccountInformationLabel(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
        {
            this.textObservable = sessionConfigurationObservable.map(new TextMapper());
        }

        @Override
        public SCRATCHObservable<String> text()
        {
            return textObservable;
        }

        /**
         * Turns a configuration into the label text by choosing the value shown next to the
         * account number (postal code or address) and the mask (with or without the mobile TV
         * wording).
         */
        private static class TextMapper implements SCRATCHFunction<SessionConfiguration, String>
        {
            @Override
            public String apply(SessionConfiguration sessionConfig)
            {
                // Expects the configuration to have a master TV account, since its fields are read
                // without a check.
                TvAccount tvAccount = sessionConfig.getMasterTvAccount();
                String tvAccountNumber = tvAccount.getTvAccountId();
                String tvAccountDescription = tvAccount.getAddress();
                String tvAccountPostalCode = tvAccount.getPostalCode();

                // The postal code wins only when the feature is enabled and the postal code is not
                // blank. For example, with the feature on but a blank postal code, the address and
                // the plain masks are used instead.
                boolean displayPostalCodeInsteadOfAddressInSettings = sessionConfig.isFeatureEnabled(Feature.DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS)
                        && SCRATCHStringUtils.isNotBlank(tvAccountPostalCode);
                if (displayPostalCodeInsteadOfAddressInSettings)
                {
                    return getFormattedLabel(sessionConfig,
                            tvAccountNumber,
                            tvAccountPostalCode,
                            CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_NUMBER_TITLE_WITH_POSTAL_CODE_MASK,
                            CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_NUMBER_WITH_MOBILE_TV_TITLE_AND_POSTAL_CODE_MASK);
                }
                else
                {
                    return getFormattedLabel(sessionConfig,
                            tvAccountNumber,
                            tvAccountDescription,
                            CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_NUMBER_TITLE_MASK,
                            CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_NUMBER_WITH_MOBILE_TV_TITLE_MASK);
                }
            }

            /**
             * Both masks receive the account number first and the description second; the caller
             * decides whether the description is the postal code or the address.
             */
            private String getFormattedLabel(SessionConfiguration sessionConfig, String tvAccountNumber, String tvAccountDescription, LocalizedString
                    tvAccountTitleMask, LocalizedString mobileTvAccountTitleMask)
            {
                // The mobile TV mask is chosen from the merged account, not from the master
                // account read by the caller.
                if (MergedTvAccountUtils.hasMobileTvAccount(sessionConfig.getMergedTvAccount()))
                {
                    return mobileTvAccountTitleMask.getFormatted(tvAccountNumber, tvAccountDescription);
                }
                else
                {
                    return tvAccountTitleMask.getFormatted(tvAccountNumber, tvAccountDescription);
                }
            }
        }
    }

    /**
     * Its label and action are fixed for the life of the button; pressing it navigates to the
     * switch-account route.
     */
    private static class SwitchTvAccountButton extends MetaButtonExImpl
    {
        /**
         * The localized text is read once, when the button is built, and the observable then
         * always emits that same string.
         */
        private final SCRATCHObservable<String> labelObservable = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_SWITCH_TITLE.get());
        private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

        SwitchTvAccountButton(NavigationService navigationService)
        {
            this.primaryActionObservable = SCRATCHObservables.<MetaAction<Boolean>> just(new NavigateToRouteMetaAction(RouteUtil.createSwitchAccountRoute(), navigationService));
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return labelObservable;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            return primaryActionObservable;
        }
    }

    /**
     * Visibility follows the helper's privileges observable, so the button appears or hides as the
     * merged account's privileges change.
     */
    private static class ShowSpecialPrivilegesButton extends MetaButtonExImpl
    {
        private final SCRATCHObservable<Boolean> isVisibleObservable;
        private final SCRATCHObservable<String> labelObservable;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

        ShowSpecialPrivilegesButton(PrivilegedAccountInformationHelper privilegedAccountInformationHelper)
        {
            // The same helper instance also serves the action below, so visibility and the
            // privileges display come from one source.
            isVisibleObservable = privilegedAccountInformationHelper.mergedTvAccountHasPrivileges();
            labelObservable = SCRATCHObservables.just(CoreLocalizedStrings.PRIVILEGED_ACCOUNT_DETAIL_TITLE.get());
            primaryActionObservable = SCRATCHObservables.<MetaAction<Boolean>> just(new ShowSpecialPrivilegesAction(privilegedAccountInformationHelper));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return isVisibleObservable;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return labelObservable;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            return primaryActionObservable;
        }

        private static class ShowSpecialPrivilegesAction implements MetaAction<Boolean>
        {
            private final PrivilegedAccountInformationHelper privilegedAccountInformationHelper;

            ShowSpecialPrivilegesAction(PrivilegedAccountInformationHelper privilegedAccountInformationHelper)
            {
                this.privilegedAccountInformationHelper = privilegedAccountInformationHelper;
            }

            /**
             * Resolves to TRUE right after asking the helper to display the privileges; the
             * promise does not wait for that display to finish.
             */
            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                privilegedAccountInformationHelper.displayMergedTvAccountPrivileges();
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }

        }
    }

    /**
     * Visibility is supplied by the caller; in this file it is gated on the send-logs feature of
     * the current configuration.
     */
    private static class SendLogsButton extends MetaButtonExImpl
    {
        private final SCRATCHObservable<Boolean> isVisible;
        private final SCRATCHObservable<String> labelObservable;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

        SendLogsButton(ApplicationPreferences applicationPreferences, SCRATCHEvent<String> sendLogsToEmailAddressEvent, SCRATCHObservable<Boolean> isVisible)
        {
            this.isVisible = isVisible;
            labelObservable = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_SEND_LOGS_BUTTON_TITLE.get());
            primaryActionObservable = SCRATCHObservables.<MetaAction<Boolean>> just(new SendLogsToEmailAddressAction(applicationPreferences, sendLogsToEmailAddressEvent));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return isVisible;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return labelObservable;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            return primaryActionObservable;
        }

        private static class SendLogsToEmailAddressAction implements MetaAction<Boolean>
        {
            private final ApplicationPreferences applicationPreferences;
            private final SCRATCHEvent<String> sendLogsToEmailAddressEvent;

            SendLogsToEmailAddressAction(ApplicationPreferences applicationPreferences, SCRATCHEvent<String> sendLogsToEmailAddressEvent)
            {
                this.applicationPreferences = applicationPreferences;
                this.sendLogsToEmailAddressEvent = sendLogsToEmailAddressEvent;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The email preference is read at click time, not at construction, so the event
                // carries whatever address is stored when the button is pressed.
                sendLogsToEmailAddressEvent.notifyEvent(applicationPreferences.getString(FonseApplicationPreferenceKeys.SEND_LOGS_SETTINGS_EMAIL));
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }

        }
    }

    /**
     * Opens the account website route from RouteUtil; it is shown only when the account-visit
     * feature is enabled in the current configuration.
     */
    private static class GoToMyBellButton extends MetaButtonExImpl
    {
        private final SCRATCHObservable<Boolean> isVisible;
        private final SCRATCHObservable<String> labelObservable = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_WEBSITE_BUTTON_TITLE.get());
        private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

        GoToMyBellButton(NavigationService navigationService, SCRATCHObservable<Boolean> isVisible)
        {
            this.isVisible = isVisible;
            // The route is created once, when the button is built, and the same action object is
            // reused for every press.
            this.primaryActionObservable = SCRATCHObservables.<MetaAction<Boolean>> just(new NavigateToRouteMetaAction(RouteUtil.createOpenMyBellAtAccountRoute(), navigationService));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return isVisible;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            return labelObservable;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            return primaryActionObservable;
        }
    }

    /**
     * Has an empty title, so the subsection adds its items without a heading text.
     */
    private static class AccountInformationSubsection implements SettingsSubsection
    {
        private final SCRATCHObservable<List<MetaView>> itemsObservable;
        private final SCRATCHObservable<String> titleObservable = SCRATCHObservables.justEmptyString();

        AccountInformationSubsection(SCRATCHObservable<SessionConfiguration> sessionConfiguration, NavigationService navigationService,
                PrivilegedAccountInformationHelper privilegedAccountInformationHelper, ApplicationPreferences applicationPreferences, SCRATCHEvent<String> sendLogsToEmailAddressEvent)
        {
            // The items are built once and emitted as one fixed-size list in this order: label,
            // website button, switch-account button, privileges button, send-logs button. The two
            // feature-gated buttons each compose the same configuration stream with their own
            // feature check.
            itemsObservable = SCRATCHObservables.<List<MetaView>> just(Arrays.asList(
                    (MetaView) new TvAccountInformationLabel(sessionConfiguration), new GoToMyBellButton(navigationService, sessionConfiguration
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_ACCOUNT_VISIT))), new SwitchTvAccountButton(navigationService),
                    new ShowSpecialPrivilegesButton(privilegedAccountInformationHelper), new SendLogsButton(applicationPreferences, sendLogsToEmailAddressEvent, sessionConfiguration
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SEND_LOGS_BUTTON)))));
        }

        @Override
        public SCRATCHObservable<List<MetaView>> items()
        {
            return itemsObservable;
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            return titleObservable;
        }
    }

    /**
     * The localized title is resolved on each call, unlike the button labels, which are captured
     * when they are built.
     */
    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TITLE.get();
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        return subsections;
    }

    /**
     * Subscribers receive the email string each time the send-logs action runs; the controller
     * itself does nothing else with it.
     */
    @Override
    public SCRATCHObservable<String> sendLogsToEmailAddressEvent()
    {
        return sendLogsToEmailAddressEvent;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
    {
        return shouldShowActivityIndicator;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> pagePlaceholder()
    {
        return pagePlaceholder;
    }
}
