/*
 * Builds the password step of the login flow from UI meta-components and runs the sign-in when the
 * log-in button is pressed. doAttach adds a title, a masked password field, an optional
 * keep-me-logged-in switch, a help link or footer text, and log-in and cancel buttons. Preferences
 * decide which of two paths the log-in button takes. The direct path creates a V3 session from
 * encrypted credentials, stores them and switches to the BUP TV account; the multi-factor path
 * authenticates through the multi-factor service, turns the resulting tokens into a V5 session and
 * switches to the OAuth TV account. Both paths end in closeController, and failures clear the
 * password field and show a problem label.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationUtils;
import ca.evtara.fiberemote.core.authentication.CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.authentication.multifactor.LogMultiFactorLoginSuccess;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorAuthenticationParametersImpl;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.TvServiceAwareApplicationPreferenceHelper;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;

/**
 * Fills the inherited component lists (textFields, switches, links, buttons), labels and events
 * (shouldShowActivityIndicator, shouldCloseEvent, callbackContainers) of LoginControllerStepImpl;
 * none of them are declared here. The static nested callbacks take the step as a weak parent and
 * get it back as strongParent when they run.
 */
public class LoginControllerStepEnterPassword extends LoginControllerStepImpl {

    /**
     * Fired only by CancelButtonCallback; producers registered through
     * registerCancelStepEventCallbackProducer are paired with it in callbackContainers.
     */
    private final SCRATCHEvent<SCRATCHNoContent> cancelStepEvent = SCRATCHObservables.event();

    /**
     * Set to true just before the direct path stores credentials and set back to false in
     * closeController. If the step detaches between those two points, doDetach cancels the session
     * refresh; after a normal close it does not.
     */
    private boolean shouldCancelRefreshSessionOnDetach;
    /**
     * Read in two places: SwitchToBUPTvAccount uses it to decide whether to switch accounts before
     * closing, and logEvent uses it to supply the analytics event name.
     */
    private final LoginController.Mode mode;
    /**
     * When true, no switch is added and the keep-me-logged-in value used at log-in is a constant
     * true.
     */
    private final boolean isKeepMeLoggedInForced;
    private final String username;
    private final AuthnzOrganization organization;
    private final AuthenticationService authenticationService;
    private final ApplicationPreferences applicationPreferences;
    private final NavigationService navigationService;
    private final ReCaptchaValidator reCaptchaValidator;
    private final PasswordEncryptionUseCase passwordEncryptionUseCase;
    private final CanUseExternalLinksToBellWebsiteStrategy canUseExternalLinksToBellWebsiteStrategy;
    private final MultiFactorService multiFactorService;
    private final OAuthService oauthService;
    /**
     * One instance is shared by every multi-factor chain this step builds; it runs after
     * OnSuccessCreatingSession once a V5 session has been set up.
     */
    private final LogMultiFactorLoginSuccess loginSuccessConsumer = new LogMultiFactorLoginSuccess();
    /**
     * Master gate for the per-organization OAuth preferences in
     * isOAuthLoginEnabledForOrganization; when false, only the force-OAuth preference can still
     * select the multi-factor path.
     */
    private final boolean isOAuthLoginEnabled;

    /**
     * Only stores dependencies; no component is built until doAttach, so the step shows nothing
     * before it is attached.
     */
    public LoginControllerStepEnterPassword(LoginController.Mode mode,
                                            boolean isKeepMeLoggedInForced,
                                            String username,
                                            AuthnzOrganization organization,
                                            AuthenticationService authenticationService,
                                            ApplicationPreferences applicationPreferences,
                                            NavigationService navigationService,
                                            MobilePlatform mobilePlatform,
                                            ReCaptchaValidator reCaptchaValidator,
                                            PasswordEncryptionUseCase passwordEncryptionUseCase,
                                            MultiFactorService multiFactorService,
                                            OAuthService oauthService,
                                            boolean isOAuthLoginEnabled) {
        this.mode = mode;
        this.isKeepMeLoggedInForced = isKeepMeLoggedInForced;
        this.username = username;
        this.organization = organization;
        this.authenticationService = authenticationService;
        this.applicationPreferences = applicationPreferences;
        this.navigationService = navigationService;
        this.reCaptchaValidator = reCaptchaValidator;
        this.passwordEncryptionUseCase = passwordEncryptionUseCase;
        this.multiFactorService = multiFactorService;
        this.oauthService = oauthService;
        this.isOAuthLoginEnabled = isOAuthLoginEnabled;
        // The mobile platform is kept only inside this strategy, which doAttach asks whether to
        // show the help link or the footer text.
        this.canUseExternalLinksToBellWebsiteStrategy = new CanUseExternalLinksToBellWebsiteStrategy(mobilePlatform);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager masterSubscriptionManager) {
        super.doAttach(masterSubscriptionManager);
        setTitleLabel();
        MetaTextFieldImpl passwordTextField = addPasswordTextField();
        SCRATCHObservable<Boolean> keepMeLoggeIn;
        // With the switch shown, the log-in callbacks read the switch's on() observable, so the
        // value used is whatever the switch shows when the button is pressed.
        if(!isKeepMeLoggedInForced) {
            keepMeLoggeIn = addKeepMeLoggedInSwitch(masterSubscriptionManager).on();
        } else {
            keepMeLoggeIn = SCRATCHObservables.justTrue();
        }
        // Exactly one of the two help affordances is added: the clickable link when external links
        // are allowed, otherwise the static footer text.
        if (canUseExternalLinksToBellWebsiteStrategy.canUseExternalLinks()) {
            addForgotPasswordLink();
        }
        else {
            setFooterLabel();
        }
        // The password field and keep-me-logged-in observable are passed in so the chosen callback
        // reads their current values at press time rather than at attach time.
        addLogInButton(masterSubscriptionManager, passwordTextField, keepMeLoggeIn, multiFactorService);
        addCancelButton();
    }

    @Override
    protected void doDetach() {
        if (shouldCancelRefreshSessionOnDetach) {
            authenticationService.cancelRefreshSession();
        }
        super.doDetach();
    }

    /**
     * Shared failure handler for both paths: it is called on a V3 operation error and, through
     * AuthenticationOperationErrorConsumer, on any multi-factor or session-chain error. It shows
     * the default solution text, flags and empties the field, and hides the spinner. The log-in
     * button stays disabled until LogInButtonIsEnabledCallback sees non-empty text again.
     */
    private void onAuthenticationSessionOperationError(MetaTextFieldImpl passwordTextField, MetaButtonImpl logInButton) {
        setProblemLabelText(CoreLocalizedStrings.LOGIN_ERROR_DEFAULT_SOLUTION.get());
        passwordTextField.setIsInError(true).setText("");
        shouldShowActivityIndicator.notifyEventIfChanged(Boolean.FALSE);
        logInButton.setIsEnabled(false);
    }

    /**
     * The connector is initialized with the new V3 session before its warnings are read. Any
     * credential warning stops the flow here, so credentials are stored only when the session has
     * no such warning.
     */
    private void onAuthenticationSessionOperationSuccess(SCRATCHSubscriptionManager masterSubscriptionManager,
                                                 MetaTextFieldImpl passwordTextField,
                                                 MetaButtonImpl logInButton,
                                                 FonseV3AuthenticationSession session,
                                                 AuthnzCredentials credentials,
                                                 boolean keepMeLoggedIn) {
        authenticationService.initializeAuthenticationConnector(session);
        List<AuthenticationWarningCode> warnings = session.getWarnings();
        // Only credential-related warnings block the login; other warning codes fall through to
        // storing the credentials.
        if (AuthenticationUtils.containsAnyCredentialWarning(warnings)) {
            setProblemForAuthenticationWarnings(passwordTextField, logInButton, warnings);
        } else {
            setCredentialsSwitchToBupTvAccountAndSendCloseEvent(masterSubscriptionManager, logInButton, credentials, keepMeLoggedIn);
        }
    }

    /**
     * Same field and button handling as the generic error path, but the label text comes from the
     * error state derived from the session's warning list.
     */
    private void setProblemForAuthenticationWarnings(MetaTextFieldImpl passwordTextField, MetaButtonImpl logInButton, List<AuthenticationWarningCode> warnings) {
        setProblemLabelText(AuthenticationUtils.getErrorStateFromWarnings(warnings).getMessage());
        passwordTextField.setIsInError(true).setText("");
        shouldShowActivityIndicator.notifyEventIfChanged(Boolean.FALSE);
        logInButton.setIsEnabled(false);
    }

    /**
     * The flag is raised before setCredentials so that a detach while the promise is still pending
     * cancels the session refresh. The next step, SwitchToBUPTvAccount, is attached to the
     * promise's success.
     */
    private void setCredentialsSwitchToBupTvAccountAndSendCloseEvent(SCRATCHSubscriptionManager masterSubscriptionManager, MetaButtonImpl logInButton, AuthnzCredentials credentials, boolean keepMeLoggedIn) {
        shouldCancelRefreshSessionOnDetach = true;
        SCRATCHPromise<SCRATCHNoContent> promise = authenticationService.setCredentials(credentials, keepMeLoggedIn);
        promise.onSuccess(new SwitchToBUPTvAccount(this, logInButton, keepMeLoggedIn, masterSubscriptionManager, mode, authenticationService));
    }

    /**
     * Runs when storing the credentials succeeds. It holds the step weakly and receives it as
     * strongParent, so the pending promise alone does not keep the step referenced.
     */
    private static class SwitchToBUPTvAccount extends SCRATCHConsumerWithWeakParent<SCRATCHNoContent, LoginControllerStepEnterPassword> {
        private final MetaButtonImpl logInButton;
        private final boolean keepMeLoggedIn;
        private final SCRATCHSubscriptionManager masterSubscriptionManager;
        private final LoginController.Mode mode;
        private final AuthenticationService authenticationService;

        public SwitchToBUPTvAccount(LoginControllerStepEnterPassword loginControllerStepEnterPassword,
                                    MetaButtonImpl logInButton,
                                    boolean keepMeLoggedIn,
                                    SCRATCHSubscriptionManager masterSubscriptionManager,
                                    LoginController.Mode mode,
                                    AuthenticationService authenticationService) {
            super(loginControllerStepEnterPassword);
            this.logInButton = logInButton;
            this.keepMeLoggedIn = keepMeLoggedIn;
            this.masterSubscriptionManager = masterSubscriptionManager;
            this.mode = mode;
            this.authenticationService = authenticationService;
        }

        @Override
        protected void accept(SCRATCHNoContent scratchNoContent, LoginControllerStepEnterPassword strongParent) {
            // In BUP_FOR_DOWNLOAD_AND_GO mode the controller closes at once without changing the
            // active TV account; every other mode switches first and closes only once the switch
            // is observed.
            if(mode == LoginController.Mode.BUP_FOR_DOWNLOAD_AND_GO) {
                strongParent.closeController(logInButton, keepMeLoggedIn);
            } else {
                authenticationService.switchToBUPTvAccount();
                // The subscription stays on masterSubscriptionManager;
                // CloseControllerAfterSwitchToBupTvAccount ignores emissions until the BUP account
                // is the active one.
                authenticationService.currentActiveTvAccountInfo().subscribe(new CloseControllerAfterSwitchToBupTvAccount(masterSubscriptionManager, strongParent,
                        authenticationService, logInButton, keepMeLoggedIn));
            }
        }
    }

    /**
     * Common end of both paths. The flag is cleared before the close event is sent, so a detach
     * that follows the close no longer cancels the session refresh. The log-in button is
     * re-enabled and the spinner hidden.
     */
    private void closeController(MetaButtonImpl logInButton, boolean keepMeLoggedIn) {
        logEvent(keepMeLoggedIn);
        shouldCancelRefreshSessionOnDetach = false;
        shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        shouldShowActivityIndicator.notifyEventIfChanged(Boolean.FALSE);
        logInButton.setIsEnabled(true);
    }

    /**
     * Sends one analytics event, named by the mode, with the keep-me-logged-in choice as its only
     * parameter.
     */
    private void logEvent(boolean keepMeLoggedIn) {
        AnalyticsEventParameters eventParams = new AnalyticsEventParametersImpl();
        eventParams.addParameter(FonseAnalyticsEventParamName.LOGIN_KEEP_ME_LOGGED_IN, keepMeLoggedIn);
        FonseAnalyticsLog.event(mode.getAnalyticsEventName(), eventParams);
    }

    /**
     * The message mask is formatted for the organization's default TV service and filled with the
     * username entered in the previous step.
     */
    private void setTitleLabel() {
        String title = CoreLocalizedStrings.LOGIN_CONTROLLER_ENTER_PASSWORD_MESSAGE_MASK.getFormattedForTvService(organization.getDefaultTvService(),
                username);
        titleLabel.setText(title).setIsVisible(true);
    }

    /**
     * Marked as a password field so its input is masked. The same instance is returned so the
     * log-in callbacks can read its text observable.
     */
    private MetaTextFieldImpl addPasswordTextField() {
        MetaTextFieldImpl passwordTextField = new MetaTextFieldImpl().setAutomationId(AutomationId.LOGIN_FIELD_PASSWORD)
                                                             .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ONBOARDING_LOGIN_PASSWORD.get())
                                                             .setPrompt(CoreLocalizedStrings.ONBOARDING_LOGIN_PASSWORD_PLACEHOLDER.get())
                                                             .setIsPassword(true);
        textFields.add(passwordTextField);
        return passwordTextField;
    }

    /**
     * Starts from the stored KEEP_ME_LOGGED_IN preference, and every later change of the switch
     * writes back to it. The subscription lives as long as masterSubscriptionManager.
     */
    private MetaSwitchImpl addKeepMeLoggedInSwitch(SCRATCHSubscriptionManager masterSubscriptionManager) {
        MetaSwitchImpl keepMeLoggedInSwitch = new MetaSwitchImpl().setAutomationId(AutomationId.LOGIN_SWITCH_REMEMBER_PASSWORD)
                .setText(CoreLocalizedStrings.LOGIN_REMEMBER_PASSWORD.get())
                .setOn(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.KEEP_ME_LOGGED_IN));
        switches.add(keepMeLoggedInSwitch);
        keepMeLoggedInSwitch.on().subscribe(masterSubscriptionManager, new UpdateKeepMeLoggedInPreferenceOnSwitchChange(applicationPreferences));
        return keepMeLoggedInSwitch;
    }

    /**
     * Pressing the link logs an analytics event and navigates to the organization's
     * forgot-password URL through ForgotPasswordCallback.
     */
    private void addForgotPasswordLink() {
        MetaLinkImpl forgotPassword = new MetaLinkImpl().setAutomationId(AutomationId.LOGIN_LINK_NEED_HELP_PASSWORD)
                .setText(CoreLocalizedStrings.ONBOARDING_LOGIN_LINK_NEED_HELP_PASSWORD.getForTvService(organization.getDefaultTvService()))
                .setIsUnderlined(true)
                .setExecuteCallback(new ForgotPasswordCallback(navigationService, applicationPreferences, organization));
        links.add(forgotPassword);
    }

    /**
     * The footer label and the footer message label get the same text, and both are made visible.
     */
    private void setFooterLabel() {
        this.footerLabel
            .setText(CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_PASSWORD.getForTvService(organization.getDefaultTvService()))
            .setIsVisible(true);
        this.footerMessageLabel
            .setText(CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_PASSWORD.getForTvService(organization.getDefaultTvService()))
            .setIsVisible(true);
    }

    /**
     * The button starts disabled and is enabled only by LogInButtonIsEnabledCallback once the
     * password text is non-empty. Which callback it runs is fixed here, at attach time.
     */
    private void addLogInButton(final SCRATCHSubscriptionManager masterSubscriptionManager,
                                MetaTextFieldImpl passwordTextField,
                                final SCRATCHObservable<Boolean> keepMeLoggedIn,
                                MultiFactorService multiFactorService) {

        MetaButtonImpl logInButton = new MetaButtonImpl();
        // Read once when the step attaches, so a later change to this preference does not affect a
        // step that is already shown.
        Boolean authnzUseGoogleReCaptcha = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_USE_GOOGLE_RECAPTCHA);
        Executable.Callback<MetaButton> logInButtonCallback = getLoginButtonCallback(
                masterSubscriptionManager, authenticationService, shouldShowActivityIndicator, passwordTextField,
                keepMeLoggedIn, logInButton, username, organization, reCaptchaValidator, passwordEncryptionUseCase,
                authnzUseGoogleReCaptcha, multiFactorService);

        logInButton
            .setAutomationId(AutomationId.LOGIN_BUTTON_LOG_IN)
            .setIsEnabled(false)
            .setText(CoreLocalizedStrings.ONBOARDING_BUTTON_LOGIN.get())
            .setButtonStyle(MetaButtonStyle.DEFAULT)
            .setExecuteCallback(logInButtonCallback);
        buttons.add(logInButton);


        // The step is passed as the parent of this subscription, and the callback toggles the
        // button on each text change.
        passwordTextField.text().subscribe(masterSubscriptionManager,
                                           this,
                                           new LogInButtonIsEnabledCallback(logInButton));
    }

    /**
     * Picks one of two callbacks for the button. For example, if OAuth login is enabled and the
     * organization's OAuth preference is true, or if the force-OAuth preference is true, the
     * multi-factor callback is returned. Otherwise the direct callback is returned, and only that
     * one uses reCAPTCHA and password encryption.
     */
    private Executable.Callback<MetaButton> getLoginButtonCallback(SCRATCHSubscriptionManager masterSubscriptionManager,
                                                                   AuthenticationService authenticationService,
                                                                   SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                                                   MetaTextFieldImpl passwordTextField,
                                                                   SCRATCHObservable<Boolean> keepMeLoggedIn,
                                                                   MetaButtonImpl logInButton, String username,
                                                                   AuthnzOrganization organization,
                                                                   ReCaptchaValidator reCaptchaValidator,
                                                                   PasswordEncryptionUseCase passwordEncryptionUseCase,
                                                                   Boolean authnzUseGoogleReCaptcha,
                                                                   MultiFactorService multiFactorService) {

        if (shouldValidateMultiFactor()) {
            return new LogInMultiFactorButtonCallback(masterSubscriptionManager, this, authenticationService,
                    shouldShowActivityIndicator, passwordTextField, keepMeLoggedIn, logInButton, username, organization,
                    multiFactorService, oauthService, loginSuccessConsumer);
        }

        return new LogInButtonCallback(
                masterSubscriptionManager, this, authenticationService, shouldShowActivityIndicator,
                passwordTextField, keepMeLoggedIn, logInButton, username, organization, reCaptchaValidator,
                passwordEncryptionUseCase, authnzUseGoogleReCaptcha);
    }

    /**
     * True when the organization has OAuth login enabled, or when the force-OAuth preference is
     * true even if the gate flag is off.
     */
    private boolean shouldValidateMultiFactor() {
        return isOAuthLoginEnabledForOrganization()
                || applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_FORCE_OAUTH_LOGIN);
    }

    /**
     * Returns before the switch when the gate flag is false, so the exception below can only be
     * thrown when OAuth login is enabled and the organization is none of the four listed values.
     */
    private boolean isOAuthLoginEnabledForOrganization() {
        if (!isOAuthLoginEnabled) {
            return false;
        }

        switch (organization) {
            case BELL:
                return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_BELL);
            case MTS:
                return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_MTS);
            case VIRGIN:
                return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_VIRGIN);
            case ALIANT:
                return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_ORGANIZATION_OAUTH_LOGIN_ENABLED_ALIANT);
            default:
                throw new UnexpectedEnumValueException(organization);
        }
    }

    /**
     * The cancel button does nothing besides firing cancelStepEvent; it does not cancel operations
     * already in flight.
     */
    private void addCancelButton() {
        MetaButtonImpl cancelButton = new MetaButtonImpl();
        cancelButton.setAutomationId(AutomationId.LOGIN_BUTTON_CANCEL)
                .setText(CoreLocalizedStrings.ONBOARDING_BUTTON_CANCEL.get())
                .setButtonStyle(MetaButtonStyle.CANCEL)
                .setExecuteCallback(new CancelButtonCallback(cancelStepEvent));
        buttons.add(cancelButton);
    }

    /**
     * Writes each new switch value straight into the KEEP_ME_LOGGED_IN preference, so the choice
     * persists even if the login never completes.
     */
    private static class UpdateKeepMeLoggedInPreferenceOnSwitchChange implements SCRATCHConsumer<Boolean> {
        private final ApplicationPreferences applicationPreferences;

        UpdateKeepMeLoggedInPreferenceOnSwitchChange(ApplicationPreferences applicationPreferences) {
             this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(Boolean keepMeLoggedIn) {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.KEEP_ME_LOGGED_IN, keepMeLoggedIn);
        }
    }

    /**
     * Handles the help link: it logs an analytics event and then opens the organization's
     * forgot-password URL through a navigate route.
     */
    private static class ForgotPasswordCallback implements Executable.Callback<MetaLink> {
        private final NavigationService navigationService;
        private final ApplicationPreferences applicationPreferences;
        private final AuthnzOrganization organization;

        ForgotPasswordCallback(NavigationService navigationService, ApplicationPreferences applicationPreferences, AuthnzOrganization organization) {
            this.navigationService = navigationService;
            this.applicationPreferences = applicationPreferences;
            this.organization = organization;
        }

        @Override
        public void onExecute(MetaLink metaLink) {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.LOGIN_USED_FORGOT_PASSWORD_LINK);
            // The URL is wrapped into a navigate route, and the navigation service opens it with
            // an animated transition.
            String route = RouteUtil.createNavigateUrlRoute(getForgotPasswordUrlForOrganization());
            navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
        }

        /**
         * Prefers the URL stored under the key specific to the default TV service. If that value
         * is blank, or still equals that key's own default value, the generic forgot-password key
         * is read instead. For example, an unset TV-service key whose read returns its default
         * falls back to the generic URL.
         */
        private String getForgotPasswordUrlForOrganization() {
            TvService tvService = organization.getDefaultTvService();
            StringApplicationPreferenceKey stringApplicationPreferenceKey = FonseApplicationPreferenceKeys.AUTHENTICATION_FORGOT_PASSWORD_URL;
            StringApplicationPreferenceKey stringApplicationPreferenceKeyForTvService = TvServiceAwareApplicationPreferenceHelper.stringApplicationPreferenceKeyForTvService(tvService, stringApplicationPreferenceKey);

            String forgotPasswordUrlForOrganization = applicationPreferences.getString(stringApplicationPreferenceKeyForTvService);
            if (SCRATCHStringUtils.isBlank(forgotPasswordUrlForOrganization)
                    || forgotPasswordUrlForOrganization.equals(stringApplicationPreferenceKeyForTvService.getDefaultValue())) {
                return applicationPreferences.getString(stringApplicationPreferenceKey);
            } else {
                return forgotPasswordUrlForOrganization;
            }
        }
    }

    /**
     * Enables the log-in button exactly when the password text is non-empty; the parent passed in
     * is not used.
     */
    private static class LogInButtonIsEnabledCallback implements SCRATCHConsumer2<String, LoginControllerStepEnterPassword> {
        private final MetaButtonImpl logInButton;

        LogInButtonIsEnabledCallback(MetaButtonImpl logInButton) {
            this.logInButton = logInButton;
        }

        @Override
        public void accept(String text,
                           LoginControllerStepEnterPassword strongParent) {
            logInButton.setIsEnabled(!text.isEmpty());
        }
    }

    /**
     * Direct login path. On press it gathers the reCAPTCHA token, the keep-me-logged-in value and
     * the encrypted password. It then builds credentials, runs a V3 session operation and sends
     * the result to the step's success or error handler.
     */
    private static class LogInButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerStepEnterPassword> {
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final MetaTextFieldImpl passwordTextField;
        private final SCRATCHObservable<Boolean> keepMeLoggedInObservable;
        private final MetaButtonImpl logInButton;
        private final String username;
        private final AuthnzOrganization organization;
        private final ReCaptchaValidator reCaptchaValidator;
        private final PasswordEncryptionUseCase passwordEncryptionUseCase;
        private final AuthenticationService authenticationService;
        private final Boolean authnzUseGoogleReCaptcha;
        /**
         * Manager that owns the combined-value subscription, the session operation and its finish
         * subscription.
         */
        private transient SCRATCHSubscriptionManager masterSubscriptionManager;

        LogInButtonCallback(SCRATCHSubscriptionManager masterSubscriptionManager,
                            LoginControllerStepEnterPassword loginControllerStepEnterPassword,
                            AuthenticationService authenticationService,
                            SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                            MetaTextFieldImpl passwordTextField,
                            SCRATCHObservable<Boolean> keepMeLoggedInObservable,
                            MetaButtonImpl logInButton,
                            String username,
                            AuthnzOrganization organization,
                            ReCaptchaValidator reCaptchaValidator,
                            PasswordEncryptionUseCase passwordEncryptionUseCase,
                            Boolean authnzUseGoogleReCaptcha) {
            super(loginControllerStepEnterPassword);
            this.masterSubscriptionManager = masterSubscriptionManager;
            this.authenticationService = authenticationService;
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.passwordTextField = passwordTextField;
            this.keepMeLoggedInObservable = keepMeLoggedInObservable;
            this.logInButton = logInButton;
            this.username = username;
            this.organization = organization;
            this.reCaptchaValidator = reCaptchaValidator;
            this.passwordEncryptionUseCase = passwordEncryptionUseCase;
            this.authnzUseGoogleReCaptcha = authnzUseGoogleReCaptcha;
        }

        @Override
        public void onExecute(MetaButton metaButton, final LoginControllerStepEnterPassword strongParent) {
            // The spinner is shown and the button disabled first, so the user cannot press again
            // while the token and session requests run.
            shouldShowActivityIndicator.notifyEventIfChanged(true);
            logInButton.setIsEnabled(false);

            // Combines the three sources and takes only the first combined emission, so the login
            // runs once per press. The TypedValue handles pick each value out of the emitted
            // Object[] by the position where it was added.
            SCRATCHObservableCombineLatest.Builder latestBuilder = new SCRATCHObservableCombineLatest.Builder();

            final SCRATCHObservableCombineLatest.TypedValue<SCRATCHOptional<String>> googleReCaptchaTokenValue = latestBuilder.addObservable(getGoogleReCaptchaToken());
            final SCRATCHObservableCombineLatest.TypedValue<Boolean> keepMeLoggedInValue = latestBuilder.addObservable(keepMeLoggedInObservable);
            final SCRATCHObservableCombineLatest.TypedValue<String> passwordValue = latestBuilder.addObservable(getPassword());

            SCRATCHObservableCombineLatest latestObservables = latestBuilder.build();
            latestObservables.first().subscribe(masterSubscriptionManager, new SCRATCHConsumer<Object[]>() {
                @Override
                public void accept(Object[] objects) {
                    SCRATCHOptional<String> googleReCaptchaToken = googleReCaptchaTokenValue.getFromArray(objects);
                    String password = passwordValue.getFromArray(objects);
                    Boolean keepMeLoggedIn = keepMeLoggedInValue.getFromArray(objects);

                    // The password here has already been through encryptPassword, via getPassword.
                    final AuthnzCredentialsImpl.Builder builder = new AuthnzCredentialsImpl.Builder()
                            .username(username)
                            .password(password)
                            .organization(organization);

                    // The token is attached only when one is present and non-empty; otherwise the
                    // credentials go out without a reCAPTCHA token.
                    if (googleReCaptchaToken.isPresent() && SCRATCHStringUtils.isNotEmpty(googleReCaptchaToken.get())) {
                        builder.reCaptchaToken(googleReCaptchaToken.get());
                    }

                    final AuthnzCredentials credentials = builder.build();

                    final SCRATCHOperation<FonseV3AuthenticationSession> authenticationSessionOperation = authenticationService.createFonseV3AuthenticationSessionOperation(credentials);
                    // Adding the operation to the manager ties its lifetime to the step's
                    // subscriptions. The finish listener is subscribed before start() so it is in
                    // place before the operation can finish.
                    masterSubscriptionManager.add(authenticationSessionOperation);
                    authenticationSessionOperation.didFinishEvent()
                            .first()
                            .subscribe(masterSubscriptionManager, new SCRATCHConsumer<SCRATCHOperationResult<FonseV3AuthenticationSession>>() {
                                @Override
                                public void accept(SCRATCHOperationResult<FonseV3AuthenticationSession> result) {
                                    // A cancelled result is ignored, leaving the spinner and
                                    // button as they are. An error goes to the shared error
                                    // handler, and success hands the V3 session, the credentials
                                    // and the keep-me-logged-in value to the success handler.
                                    if (!result.isCancelled()) {
                                        if (result.hasErrors()) {
                                            strongParent.onAuthenticationSessionOperationError(passwordTextField, logInButton);
                                        } else if (result.isSuccess()) {
                                            FonseV3AuthenticationSession session = result.getSuccessValue();
                                            strongParent.onAuthenticationSessionOperationSuccess(masterSubscriptionManager, passwordTextField, logInButton, session, credentials, keepMeLoggedIn);
                                        }
                                    }
                                }
                            });
                    authenticationSessionOperation.start();
                }
            });
        }

        /**
         * When reCAPTCHA is enabled, both outcomes resolve to an optional: a null token becomes
         * empty, and an error becomes empty too. When it is disabled, the observable emits an
         * empty optional at once, so the combined emission is never held back by this source.
         */
        private SCRATCHObservable<SCRATCHOptional<String>> getGoogleReCaptchaToken() {
            SCRATCHObservable<SCRATCHOptional<String>> googleReCaptcha;

            if (authnzUseGoogleReCaptcha) {
                // A failed reCAPTCHA request still lets the login go on, without a token
                googleReCaptcha = reCaptchaValidator.getToken("bup_login")
                        .thenReturn(new SCRATCHFunction<String, SCRATCHPromise<SCRATCHOptional<String>>>() {
                                        @Override
                                        public SCRATCHPromise<SCRATCHOptional<String>> apply(String token) {
                                            return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(token));
                                        }
                                    },
                                new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHOptional<String>>>() {
                                    @Override
                                    public SCRATCHPromise<SCRATCHOptional<String>> apply(SCRATCHOperationError scratchOperationError) {
                                        return SCRATCHPromise.resolved(SCRATCHOptional.<String>empty());
                                    }
                                });

            } else {
                   googleReCaptcha = SCRATCHObservables.justEmptyOptional();
            }
            return googleReCaptcha;
        }

        /**
         * Maps each text value through encryptPassword. Because the combination takes only its
         * first emission, only the text present at press time is encrypted and sent.
         */
        private SCRATCHObservable<String> getPassword() {
            return passwordTextField.text().map(new SCRATCHFunction<String, String>() {
                @Override
                public String apply(String plainTextPassword) {
                    return passwordEncryptionUseCase.encryptPassword(plainTextPassword);
                }
            });
        }
    }


    /**
     * Multi-factor login path. On press it takes the current raw password text and
     * keep-me-logged-in value once and hands them to PasswordConsumer. This path uses neither
     * reCAPTCHA nor password encryption.
     */
    private static class LogInMultiFactorButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerStepEnterPassword> {
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final MetaTextFieldImpl passwordTextField;
        private final SCRATCHObservable<Boolean> keepMeLoggedIn;
        private final MetaButtonImpl logInButton;
        private final String username;
        private final AuthnzOrganization organization;
        private final MultiFactorService multiFactorService;
        private final SCRATCHSubscriptionManager masterSubscriptionManager;
        private final AuthenticationService authenticationService;
        private final OAuthService oauthService;
        private final LogMultiFactorLoginSuccess loginSuccessConsumer;

        LogInMultiFactorButtonCallback(SCRATCHSubscriptionManager masterSubscriptionManager,
                                       LoginControllerStepEnterPassword loginControllerStepEnterPassword,
                                       AuthenticationService authenticationService,
                                       SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                       MetaTextFieldImpl passwordTextField,
                                       SCRATCHObservable<Boolean> keepMeLoggedInObservable,
                                       MetaButtonImpl logInButton,
                                       String username,
                                       AuthnzOrganization organization,
                                       MultiFactorService multiFactorService,
                                       OAuthService oauthService,
                                       LogMultiFactorLoginSuccess loginSuccessConsumer) {
            super(loginControllerStepEnterPassword);
            this.masterSubscriptionManager = masterSubscriptionManager;
            this.authenticationService = authenticationService;
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.passwordTextField = passwordTextField;
            this.keepMeLoggedIn = keepMeLoggedInObservable;
            this.logInButton = logInButton;
            this.username = username;
            this.organization = organization;
            this.multiFactorService = multiFactorService;
            this.oauthService = oauthService;
            this.loginSuccessConsumer = loginSuccessConsumer;
        }

        @Override
        public void onExecute(MetaButton metaButton, final LoginControllerStepEnterPassword strongParent) {
            shouldShowActivityIndicator.notifyEventIfChanged(true);
            logInButton.setIsEnabled(false);

            SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> latestObservables = SCRATCHObservableCombineLatest.builder()
                    .append(passwordTextField.text())
                    .append(keepMeLoggedIn)
                    .buildEx();

            // subscribeWithChildSubscriptionManager gives PasswordConsumer a child manager, which
            // it then passes to the multi-factor service and to the session chain as their
            // manager.
            latestObservables
                    .first()
                    .subscribeWithChildSubscriptionManager(masterSubscriptionManager,
                            strongParent,
                            new PasswordConsumer(authenticationService,
                                    passwordTextField,
                                    logInButton,
                                    keepMeLoggedIn,
                                    username,
                                    organization,
                                    multiFactorService,
                                    oauthService,
                                    loginSuccessConsumer));
        }
    }

    /**
     * Runs once per press with the combined values. It authenticates through the multi-factor
     * service, then routes success to MultiFactorStateConsumer and failure to
     * AuthenticationOperationErrorConsumer.
     */
    private static class PasswordConsumer implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, LoginControllerStepEnterPassword> {
        private final AuthenticationService authenticationService;
        private final MetaTextFieldImpl passwordTextField;
        private final MetaButtonImpl logInButton;
        private final SCRATCHObservable<Boolean> keepMeLoggedIn;
        private final String username;
        private final AuthnzOrganization organization;
        private final MultiFactorService multiFactorService;
        private final OAuthService oauthService;
        private final LogMultiFactorLoginSuccess loginSuccessConsumer;

        PasswordConsumer(AuthenticationService authenticationService,
                         MetaTextFieldImpl passwordTextField,
                         MetaButtonImpl logInButton,
                         SCRATCHObservable<Boolean> keepMeLoggedIn,
                         String username,
                         AuthnzOrganization organization,
                         MultiFactorService multiFactorService,
                         OAuthService oauthService,
                         LogMultiFactorLoginSuccess loginSuccessConsumer) {
            this.authenticationService = authenticationService;
            this.passwordTextField = passwordTextField;
            this.logInButton = logInButton;
            this.keepMeLoggedIn = keepMeLoggedIn;
            this.username = username;
            this.organization = organization;
            this.multiFactorService = multiFactorService;
            this.oauthService = oauthService;
            this.loginSuccessConsumer = loginSuccessConsumer;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latest, SCRATCHSubscriptionManager masterSubscriptionManager, LoginControllerStepEnterPassword strongParent) {
            // Values are looked up in the combined result by the observable they came from;
            // keepMeLoggedIn is the same instance appended by LogInMultiFactorButtonCallback.
            boolean keepMeLoggedIn = latest.from(this.keepMeLoggedIn);
            String password = latest.from(passwordTextField.text());
            final MultiFactorAuthenticationParametersImpl parameters = MultiFactorAuthenticationParametersImpl.builder()
                    .username(username)
                    .password(password)
                    .build();
            // The manager passed here is the child manager from
            // subscribeWithChildSubscriptionManager, not the step's master manager.
            multiFactorService.authenticate(masterSubscriptionManager, parameters, organization)
                    .then(new MultiFactorStateConsumer(authenticationService, username, passwordTextField, logInButton,
                                    organization, oauthService, keepMeLoggedIn, masterSubscriptionManager, strongParent,
                                    loginSuccessConsumer),
                        new AuthenticationOperationErrorConsumer(logInButton, passwordTextField, strongParent));
        }
    }

    /**
     * Handles the multi-factor authentication outcome. Each step of the token-to-session chain is
     * built once in the constructor and reused on every call to accept.
     */
    private static class MultiFactorStateConsumer extends SCRATCHConsumerWithWeakParent<MultiFactorState, LoginControllerStepEnterPassword> {
        private final AuthenticationService authenticationService;
        private final AuthnzOrganization organization;
        private final OAuthService oauthService;
        private final  LogMultiFactorLoginSuccess loginSuccessConsumer;

        private final InitializeAuthenticationConnector initializeAuthenticationConnector;
        private final CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized;
        private final OnSuccessCreatingSession onSuccessCreatingSession;
        private final CreateFonseV5AuthenticationSessionPromise createFonseV5AuthenticationSessionPromise;
        private final AuthenticationOperationErrorConsumer authenticationOperationErrorConsumer;

        MultiFactorStateConsumer(AuthenticationService authenticationService,
                                 String username,
                                 MetaTextFieldImpl passwordTextField,
                                 MetaButtonImpl logInButton,
                                 AuthnzOrganization organization,
                                 OAuthService oauthService,
                                 boolean keepMeLoggedIn,
                                 SCRATCHSubscriptionManager masterSubscriptionManager,
                                 LoginControllerStepEnterPassword strongParent,
                                 LogMultiFactorLoginSuccess loginSuccessConsumer) {
            super(strongParent);
            this.authenticationService = authenticationService;
            this.organization = organization;
            this.oauthService = oauthService;
            this.loginSuccessConsumer = loginSuccessConsumer;
            this.initializeAuthenticationConnector = new InitializeAuthenticationConnector(authenticationService);
            this.checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized = new CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized(authenticationService);
            this.onSuccessCreatingSession = new OnSuccessCreatingSession(masterSubscriptionManager, authenticationService, logInButton, keepMeLoggedIn, username, organization, strongParent);
            this.createFonseV5AuthenticationSessionPromise = new CreateFonseV5AuthenticationSessionPromise(authenticationService, organization);
            this.authenticationOperationErrorConsumer = new AuthenticationOperationErrorConsumer(logInButton, passwordTextField, strongParent);
        }

        @Override
        public void accept(MultiFactorState multiFactorState, LoginControllerStepEnterPassword strongParent) {
            // A null state or SUCCESS runs the chain: tokens, then a V5 session, then connector
            // setup, then the warning check, then credential storage and the account switch, then
            // success logging. An error at any step reaches AuthenticationOperationErrorConsumer.
            if (multiFactorState == null || multiFactorState.status() == MultiFactorState.Status.SUCCESS) {
                oauthService.tokensFrom(multiFactorState, organization)
                        .onSuccessReturn(createFonseV5AuthenticationSessionPromise)
                        .onSuccessReturn(initializeAuthenticationConnector)
                        .onSuccessReturn(checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized)
                        .onSuccess(onSuccessCreatingSession)
                        .onSuccess(loginSuccessConsumer)
                        .onError(authenticationOperationErrorConsumer);
            } else {
                // Any other status means another factor is needed. It is logged and handed to the
                // authentication service instead of closing the step, and the spinner and button
                // are left as they are.
                FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_CHALLENGE_REQUIRED);
                authenticationService.notifyMultiFactorState(multiFactorState);
            }
        }
    }

    /**
     * Pairs cancelStepEvent with the controller's producer in callbackContainers, so the
     * controller can respond to the cancel button.
     */
    public void registerCancelStepEventCallbackProducer(CallbackProducer<SCRATCHNoContent, LoginControllerImpl> callbackContainer) {
        callbackContainers.add(new CallbackContainer<>(cancelStepEvent, callbackContainer));
    }

    /**
     * Pairs the authentication service's current multi-factor state observable with the
     * controller's producer, registered the same way as the cancel event.
     */
    public void registerGoToEnterMultiFactorStepEventCallbackProducer(CallbackProducer<MultiFactorState, LoginControllerImpl> callbackContainer) {
        callbackContainers.add(new CallbackContainer<>(authenticationService.currentMultiFactorState(), callbackContainer));
    }

    /**
     * Holds only the event it fires; it needs no weak parent because it keeps no reference to the
     * step.
     */
    private static class CancelButtonCallback implements Executable.Callback<MetaButton> {
        private final SCRATCHEvent<SCRATCHNoContent> cancelStepEvent;

        CancelButtonCallback(SCRATCHEvent<SCRATCHNoContent> cancelStepEvent) {
            this.cancelStepEvent = cancelStepEvent;
        }

        @Override
        public void onExecute(MetaButton metaButton) {
            cancelStepEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    @Override
    public String toString() {
        return "LoginControllerStepEnterPassword{" +
                "username='" + username + '\'' +
                ", organization=" + organization +
                ", canUseExternalLinksToBellWebsiteStrategy=" + canUseExternalLinksToBellWebsiteStrategy +
                '}';
    }

    /**
     * Chain step with a side effect: it initializes the connector with the V5 session and resolves
     * with that same session, so the warning check that follows receives it unchanged.
     */
    private static class InitializeAuthenticationConnector implements SCRATCHFunction<FonseV5AuthenticationSession, SCRATCHPromise<FonseV5AuthenticationSession>> {

        private final AuthenticationService authenticationService;

        InitializeAuthenticationConnector(AuthenticationService authenticationService) {
            this.authenticationService = authenticationService;
        }

        @Override
        public SCRATCHPromise<FonseV5AuthenticationSession> apply(FonseV5AuthenticationSession v5Session) {
            authenticationService.initializeAuthenticationConnector(v5Session);
            return SCRATCHPromise.resolved(v5Session);
        }
    }

    /**
     * Builds the V5 session from the access and refresh tokens carried by the state that the OAuth
     * service produced.
     */
    private static class CreateFonseV5AuthenticationSessionPromise implements SCRATCHFunction<MultiFactorState, SCRATCHPromise<FonseV5AuthenticationSession>> {

        private final AuthenticationService authenticationService;
        private final AuthnzOrganization organization;

        CreateFonseV5AuthenticationSessionPromise(AuthenticationService authenticationService, AuthnzOrganization organization) {
            this.authenticationService = authenticationService;
            this.organization = organization;
        }

        @Override
        public SCRATCHPromise<FonseV5AuthenticationSession> apply(MultiFactorState multiFactorState) {
                return authenticationService.createFonseV5AuthenticationSessionPromise(
                        multiFactorState.accessToken(),
                        multiFactorState.refreshToken(),
                        organization);
        }
    }

    /**
     * Final session step of the multi-factor path. It stores credentials made of the username and
     * organization only, with no password, then switches to the OAuth TV account once storing
     * succeeds.
     */
    private static class OnSuccessCreatingSession extends SCRATCHConsumerWithWeakParent<FonseV5AuthenticationSession, LoginControllerStepEnterPassword> {

        private final AuthenticationService authenticationService;
        private final MetaButtonImpl logInButton;
        private final boolean keepMeLoggedIn;
        private final String username;
        private final AuthnzOrganization organization;
        private final SCRATCHSubscriptionManager subscriptionManager;

        OnSuccessCreatingSession(SCRATCHSubscriptionManager subscriptionManager,
                                        AuthenticationService authenticationService,
                                        MetaButtonImpl logInButton,
                                        boolean keepMeLoggedIn,
                                        String username,
                                        AuthnzOrganization organization,
                                        LoginControllerStepEnterPassword strongParent) {
            super(strongParent);
            this.subscriptionManager = subscriptionManager;
            this.authenticationService = authenticationService;
            this.logInButton = logInButton;
            this.keepMeLoggedIn = keepMeLoggedIn;
            this.username = username;
            this.organization = organization;
        }

        @Override
        protected void accept(FonseV5AuthenticationSession fonseV5AuthenticationSession, LoginControllerStepEnterPassword strongParent) {
            final AuthnzCredentials authnzCredentials = AuthnzCredentialsImpl.builder()
                    .username(username)
                    .organization(organization)
                    .build();
            authenticationService.setCredentials(authnzCredentials, keepMeLoggedIn)
                    .onSuccess(new SwitchToToOAuthTvAccount(strongParent, authenticationService, subscriptionManager, logInButton, keepMeLoggedIn));
        }

        /**
         * Runs after the credentials are stored. It switches the active account to the OAuth one,
         * then watches the active account info until the switch is visible before closing.
         */
        private static class SwitchToToOAuthTvAccount extends SCRATCHConsumerWithWeakParent<SCRATCHNoContent, LoginControllerStepEnterPassword> {
            private final AuthenticationService authenticationService;
            private final SCRATCHSubscriptionManager subscriptionManager;
            private final MetaButtonImpl logInButton;
            private final boolean keepMeLoggedIn;

            public SwitchToToOAuthTvAccount(LoginControllerStepEnterPassword loginControllerStepEnterPassword,
                                            AuthenticationService authenticationService,
                                            SCRATCHSubscriptionManager subscriptionManager,
                                            MetaButtonImpl logInButton,
                                            boolean keepMeLoggedIn) {
                super(loginControllerStepEnterPassword);
                this.authenticationService = authenticationService;
                this.subscriptionManager = subscriptionManager;
                this.logInButton = logInButton;
                this.keepMeLoggedIn = keepMeLoggedIn;
            }

            @Override
            protected void accept(SCRATCHNoContent scratchNoContent, LoginControllerStepEnterPassword strongParent) {
                authenticationService.switchToOAuthTvAccount();
                authenticationService.currentActiveTvAccountInfo().subscribe(new CloseControllerAfterSwitchToOAuthTvAccount(subscriptionManager, strongParent,
                        authenticationService, logInButton, keepMeLoggedIn));
            }
        }
    }

    /**
     * Closes the controller once the OAuth TV account becomes active. Cancelling its own
     * subscription first guarantees closeController runs only once, even if the account info emits
     * again.
     */
    private static class CloseControllerAfterSwitchToOAuthTvAccount extends SCRATCHObservableCallbackWithWeakParent<AuthenticationService.ActiveTvAccountInfo, LoginControllerStepEnterPassword> {

        private final AuthenticationService authenticationService;
        private final MetaButtonImpl logInButton;
        private final boolean keepMeLoggedIn;

        CloseControllerAfterSwitchToOAuthTvAccount(SCRATCHSubscriptionManager masterSubscriptionManager,
                                                   LoginControllerStepEnterPassword strongParent,
                                                   AuthenticationService authenticationService,
                                                   MetaButtonImpl logInButton,
                                                   boolean keepMeLoggedIn) {
            super(masterSubscriptionManager, strongParent);
            this.authenticationService = authenticationService;
            this.logInButton = logInButton;
            this.keepMeLoggedIn = keepMeLoggedIn;
        }

        @Override
        protected void onEvent(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, LoginControllerStepEnterPassword strongParent) {
            // Waits until the OAuth TV account has become the active one
            if (!SCRATCHObjectUtils.nullSafeObjectEquals(activeTvAccountInfo.getActiveTvAccount(), authenticationService.getOAuthTvAccount())) {
                return;
            }
            // Stops further emissions before closing, so a repeated matching value cannot close
            // the controller twice.
            getSubscriptionToken().cancel();
            strongParent.closeController(logInButton, keepMeLoggedIn);
        }
    }

    /**
     * BUP counterpart of the OAuth watcher. It ignores account info until the active account
     * equals the BUP TV account, then cancels its subscription and closes once.
     */
    private static class CloseControllerAfterSwitchToBupTvAccount extends SCRATCHObservableCallbackWithWeakParent<AuthenticationService.ActiveTvAccountInfo, LoginControllerStepEnterPassword> {

        private final AuthenticationService authenticationService;
        private final MetaButtonImpl logInButton;
        private final boolean keepMeLoggedIn;

        CloseControllerAfterSwitchToBupTvAccount(SCRATCHSubscriptionManager masterSubscriptionManager,
                                                 LoginControllerStepEnterPassword strongParent,
                                                 AuthenticationService authenticationService,
                                                 MetaButtonImpl logInButton,
                                                 boolean keepMeLoggedIn) {
            super(masterSubscriptionManager, strongParent);
            this.authenticationService = authenticationService;
            this.logInButton = logInButton;
            this.keepMeLoggedIn = keepMeLoggedIn;
        }

        @Override
        protected void onEvent(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, LoginControllerStepEnterPassword strongParent) {
            // Waits until the BUP TV account has become the active one
            if (!SCRATCHObjectUtils.nullSafeObjectEquals(activeTvAccountInfo.getActiveTvAccount(), authenticationService.getBUPTvAccount())) {
                return;
            }
            // Cancelling before closeController means later account updates cannot trigger a
            // second close.
            getSubscriptionToken().cancel();
            strongParent.closeController(logInButton, keepMeLoggedIn);
        }
    }

    /**
     * Used both for a failed multi-factor authenticate and for a failure anywhere in the
     * token-to-session chain. It logs a failed multi-factor login and applies the shared error UI;
     * the error's details are not used.
     */
    private static class AuthenticationOperationErrorConsumer extends SCRATCHConsumerWithWeakParent<SCRATCHOperationError, LoginControllerStepEnterPassword> {
        private final MetaButtonImpl logInButton;
        private final MetaTextFieldImpl passwordTextField;

        AuthenticationOperationErrorConsumer(MetaButtonImpl logInButton, MetaTextFieldImpl passwordTextField, LoginControllerStepEnterPassword strongParent) {
            super(strongParent);
            this.logInButton = logInButton;
            this.passwordTextField = passwordTextField;
        }

        @Override
        public void accept(SCRATCHOperationError e, LoginControllerStepEnterPassword strongParent) {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_LOGIN_FAILED);
            strongParent.onAuthenticationSessionOperationError(passwordTextField, logInButton);
        }
    }


}
