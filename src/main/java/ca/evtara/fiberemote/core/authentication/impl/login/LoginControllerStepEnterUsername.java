/*
 * Builds the username screen of the login flow and decides which step follows it. doAttach fills
 * the inherited title, text field, footer, link and button holders, and subscribes callbacks to
 * the session configuration and the username text. Pressing Next takes the current username and
 * either uses a forced organization or runs an asynchronous organizations lookup. The result
 * reaches onGetOrganizationsSuccess or onGetOrganizationsError, which fire one of the step events.
 * Those events reach the controller only through producers registered beforehand in the inherited
 * callbackContainers list. The nested callbacks are static and receive the step as a call argument
 * rather than capturing it.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthnzHelper;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.tuples.SCRATCHQuadruple;
import com.dralanor.scratch.core.tuples.SCRATCHTriple;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Step that asks for a username and routes to the organization-selection step, the password step,
 * or cancellation, depending on the lookup result and preferences.
 */
public class LoginControllerStepEnterUsername extends LoginControllerStepImpl {

    /**
     * Fired by the Cancel button with the shared no-content value; listeners attach through
     * registerCancelStepEventCallbackProducer.
     */
    private final SCRATCHEvent<SCRATCHNoContent> cancelStepEvent = SCRATCHObservables.event();
    /**
     * Carries the username, the organization list and the OAuth flag when the user must choose
     * among organizations.
     */
    private final SCRATCHEvent<SCRATCHTriple<String, List<AuthnzOrganization>, Boolean>> goToSelectOrganizationStepEvent = SCRATCHObservables.event();
    /**
     * Carries the username, the list, the single chosen organization (always the list's first
     * element) and the OAuth flag when selection is skipped.
     */
    private final SCRATCHEvent<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>> goToEnterPasswordStepEvent = SCRATCHObservables.event();

    private final LoginController.Mode mode;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final AuthenticationService authenticationService;
    private final ApplicationPreferences applicationPreferences;
    private final NavigationService navigationService;
    /**
     * Prefill used only when authenticationService.getUsername() yields no value, through
     * SCRATCHStringUtils.defaultString.
     */
    private final String defaultUsername;

    /**
     * Built from the mobile platform in the constructor; doAttach asks it whether the register
     * link may be shown.
     */
    private final CanUseExternalLinksToBellWebsiteStrategy canUseExternalLinksToBellWebsiteStrategy;

    public LoginControllerStepEnterUsername(LoginController.Mode mode,
                                 SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                 AuthenticationService authenticationService,
                                 ApplicationPreferences applicationPreferences,
                                 NavigationService navigationService,
                                 MobilePlatform mobilePlatform,
                                 String defaultUsername) {
        this.mode = mode;
        this.sessionConfiguration = sessionConfiguration;
        this.authenticationService = authenticationService;
        this.applicationPreferences = applicationPreferences;
        this.navigationService = navigationService;
        this.defaultUsername = defaultUsername;
        this.canUseExternalLinksToBellWebsiteStrategy = new CanUseExternalLinksToBellWebsiteStrategy(mobilePlatform);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The superclass runs first, so the inherited label, field, link and button holders exist
        // before this step fills them.
        super.doAttach(subscriptionManager);

        setTitleLabel(subscriptionManager);

        MetaTextFieldImpl usernameTextField = addUsernameTextField();

        setFooterLabel();

        // The register link is added only when the strategy allows external links, so links can
        // stay empty on some platforms.
        if (canUseExternalLinksToBellWebsiteStrategy.canUseExternalLinks()) {
            addRegisterLink();
        }

        // Next is added before Cancel, so buttons holds them in that order.
        addNextButton(subscriptionManager, usernameTextField);

        addCancelButton();
    }

    private void setTitleLabel(SCRATCHSubscriptionManager subscriptionManager) {
        // Re-runs whenever the session configuration emits, so the title follows configuration
        // changes for the life of subscriptionManager.
        sessionConfiguration.subscribe(subscriptionManager, this, new SetTitleLabelCallback(mode));
    }

    private MetaTextFieldImpl addUsernameTextField() {
        // Prefills with the service's stored username or defaultUsername, so a returning user can
        // usually press Next at once.
        MetaTextFieldImpl usernameTextField = new MetaTextFieldImpl()
                .setAutomationId(AutomationId.LOGIN_FIELD_USERNAME)
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ONBOARDING_LOGIN_USERNAME.get())
                .setPrompt(CoreLocalizedStrings.ONBOARDING_LOGIN_USERNAME_PLACEHOLDER.get())
                .setText(SCRATCHStringUtils.defaultString(authenticationService.getUsername(), defaultUsername));
        // The same instance is returned so addNextButton can observe its text and
        // NextButtonCallback can read it.
        textFields.add(usernameTextField);
        return usernameTextField;
    }

    private void addRegisterLink() {
        MetaLinkImpl registerLink = new MetaLinkImpl()
                .setAutomationId(AutomationId.LOGIN_LINK_REGISTER)
                .setText(CoreLocalizedStrings.ONBOARDING_LOGIN_LINK_REGISTER.get())
                .setIsUnderlined(true)
                .setExecuteCallback(new RegisterLinkCallback(navigationService, applicationPreferences));
        links.add(registerLink);
    }

    private void setFooterLabel() {
        // The combined footerLabel and the separate title, message and markdown labels are all
        // made visible with the same content, so a view can use either form.
        footerLabel.setText(footerLabelText()).setIsVisible(true);
        footerTitleLabel.setText(CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_USERNAME_TITLE.get()).setIsVisible(true);
        footerMessageLabel.setText(needHelpUsernameMessage()).setIsVisible(true);
        footerMessageMarkdownLabel.setMarkdown(needHelpUsernameMarkdown()).setIsVisible(true);
    }

    /**
     * Protected so subclasses can change the combined text; it joins the title and the message
     * with a blank line, giving "title\n\nmessage".
     */
    protected String footerLabelText() {
        return String.format("%s\n\n%s", CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_USERNAME_TITLE.get(), needHelpUsernameMessage());
    }

    private String needHelpUsernameMessage() {
        return CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_USERNAME_MESSAGE.get();
    }

    private String needHelpUsernameMarkdown() {
        return CoreLocalizedStrings.ONBOARDING_LOGIN_NEED_HELP_USERNAME_MARKDOWN.get();    }

    private void addNextButton(SCRATCHSubscriptionManager subscriptionManager, MetaTextFieldImpl usernameTextField) {
        MetaButtonImpl nextButton = new MetaButtonImpl();
        // Starts disabled; NextButtonIsEnabledCallback enables it once the field reports non-empty
        // text.
        nextButton.setAutomationId(AutomationId.LOGIN_BUTTON_NEXT)
                .setIsEnabled(false)
                .setText(CoreLocalizedStrings.ONBOARDING_BUTTON_NEXT.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new NextButtonCallback(subscriptionManager, this, usernameTextField, shouldShowActivityIndicator, nextButton, authenticationService));
        buttons.add(nextButton);

        // Tied to subscriptionManager, so the enablement tracking lives only as long as this
        // attachment.
        usernameTextField.text().subscribe(subscriptionManager, this, new NextButtonIsEnabledCallback(nextButton));
    }

    protected void addCancelButton() {
        MetaButtonImpl cancelButton = new MetaButtonImpl()
                .setAutomationId(AutomationId.LOGIN_BUTTON_CANCEL)
                .setText(CoreLocalizedStrings.ONBOARDING_BUTTON_CANCEL.get())
                .setButtonStyle(MetaButtonStyle.CANCEL)
                .setExecuteCallback(new CancelButtonCallback(cancelStepEvent));
        buttons.add(cancelButton);
    }

    /**
     * Shows the lookup error and marks the field in error; no step event fires, so the user stays
     * here and can retry.
     */
    private void onGetOrganizationsError(MetaTextFieldImpl usernameTextField) {
        problemLabel.setText(CoreLocalizedStrings.ONBOARDING_LOGIN_GET_ORGANIZATION_ERROR.get()).setIsVisible(true);
        usernameTextField.setIsInError(true);
    }

    /**
     * Clears any earlier error before routing, so a successful retry after a failure leaves no
     * stale message.
     */
    private void onGetOrganizationsSuccess(MetaTextFieldImpl usernameTextField, String username, List<AuthnzOrganization> organizations, boolean oAuthLoginEnabled) {
        problemLabel.setIsVisible(false);
        usernameTextField.setIsInError(false);
        // With zero or one organization and the force-select preference off, selection is skipped.
        // For example, a list of one organization goes straight to the password step with that
        // organization. With two or more, or with the preference on, the selection step gets the
        // whole list.
        if (organizations.size() <= 1 && !applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_FORCE_SELECT_ORGANIZATION)) {
            goToEnterPasswordStepEvent.notifyEvent(new SCRATCHQuadruple<>(username, organizations, organizations.get(0), oAuthLoginEnabled));
        } else {
            goToSelectOrganizationStepEvent.notifyEvent(new SCRATCHTriple<>(username, organizations, oAuthLoginEnabled));
        }
    }

    /**
     * Each register method pairs an event with a producer in callbackContainers; an event has no
     * effect on the controller unless a producer was registered for it.
     */
    public void registerCancelStepEventCallbackProducer(CallbackProducer<SCRATCHNoContent, LoginControllerImpl> callbackProducer) {
        callbackContainers.add(new CallbackContainer<>(cancelStepEvent, callbackProducer));
    }

    public void registerGoToSelectOrganizationStepEventCallbackProducer(CallbackProducer<SCRATCHTriple<String, List<AuthnzOrganization>, Boolean>, LoginControllerImpl> callbackProducer) {
        callbackContainers.add(new CallbackContainer<>(goToSelectOrganizationStepEvent, callbackProducer));
    }

    public void registerGoToEnterPasswordStepEventCallbackProducer(CallbackProducer<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>, LoginControllerImpl> callbackProducer) {
        callbackContainers.add(new CallbackContainer<>(goToEnterPasswordStepEvent, callbackProducer));
    }

    @Override
    public String toString() {
        // Only the external-links strategy is printed.
        return "LoginControllerStepEnterUsername{" +
                "canUseExternalLinksToBellWebsiteStrategy=" + canUseExternalLinksToBellWebsiteStrategy +
                '}';
    }

    /**
     * Sets the title from the mode, adding the re-authentication reason when
     * shouldDisplayReAuthenticationReason allows it.
     */
    private static class SetTitleLabelCallback implements SCRATCHConsumer2<SessionConfiguration, LoginControllerStepEnterUsername> {
        private final LoginController.Mode mode;

        SetTitleLabelCallback(LoginController.Mode mode) {
            this.mode = mode;
        }

        @Override
        public void accept(SessionConfiguration sessionConfiguration, LoginControllerStepEnterUsername step) {
            step.titleLabel.setText(getTitle(sessionConfiguration)).setIsVisible(true);
        }

        /**
         * The reason is joined under the mode title with a blank line, the same "%s\n\n%s" layout
         * as the footer text.
         */
        private String getTitle(SessionConfiguration sessionConfiguration) {
            String title = mode.getTitle().get();
            return shouldDisplayReAuthenticationReason(sessionConfiguration) ?
                    String.format("%s\n\n%s", title, CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_RE_AUTHENTICATE_REASON.get()) :
                    title;
        }

        /**
         * Only the BUP_FOR_DOWNLOAD_AND_GO mode can show the reason; every other mode returns
         * false without touching the configuration.
         */
        private boolean shouldDisplayReAuthenticationReason(SessionConfiguration sessionConfiguration) {
            if (mode != LoginController.Mode.BUP_FOR_DOWNLOAD_AND_GO) {
                return false;
            } else {
                // True only when the master TV account's authentication methods include the
                // AuthenticationMethod constant named here.
                return sessionConfiguration.getMasterTvAccount().getAuthenticationMethods().contains(AuthenticationMethod.BELL_USER_PROFILE);
            }
        }
    }

    /**
     * Logs the register-link analytics event, then navigates to the registration URL read from
     * application preferences.
     */
    private static class RegisterLinkCallback implements Executable.Callback<MetaLink> {

        private final NavigationService navigationService;
        private final ApplicationPreferences applicationPreferences;

        RegisterLinkCallback(NavigationService navigationService, ApplicationPreferences applicationPreferences) {
            this.navigationService = navigationService;
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void onExecute(MetaLink link) {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.LOGIN_USED_REGISTER_LINK);
            // The URL is read each time the link runs, so a preference change applies to the next
            // tap.
            String url = RouteUtil.createNavigateUrlRoute(applicationPreferences.getString(FonseApplicationPreferenceKeys.REGISTRATION_URL));
            navigationService.navigateToRoute(url, NavigationService.Transition.ANIMATED);
        }
    }

    /**
     * Keeps Next enabled exactly when the username text is non-empty.
     */
    private static class NextButtonIsEnabledCallback implements SCRATCHConsumer2<String, LoginControllerStepEnterUsername> {
        private final MetaButtonImpl nextButton;

        NextButtonIsEnabledCallback(MetaButtonImpl nextButton) {
            this.nextButton = nextButton;
        }

        @Override
        public void accept(String text, LoginControllerStepEnterUsername parent) {
            nextButton.setIsEnabled(!text.isEmpty());
        }
    }

    /**
     * Handles a tap on Next by reading the username field and starting the lookup in
     * UsernameCallback; the step reaches onExecute as loginStep.
     */
    private static class NextButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerStepEnterUsername> {
        /**
         * Subscription manager from doAttach; each tap creates a child of it, so work started by a
         * tap is managed under that attachment.
         */
        private transient SCRATCHSubscriptionManager masterSubscriptionManager;
        private final MetaTextFieldImpl usernameTextField;
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final MetaButtonImpl nextButton;
        private final AuthenticationService authenticationService;

        NextButtonCallback(SCRATCHSubscriptionManager masterSubscriptionManager, LoginControllerStepEnterUsername parent, MetaTextFieldImpl usernameTextField, SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator, MetaButtonImpl nextButton, AuthenticationService authenticationService) {
            super(parent);
            this.masterSubscriptionManager = masterSubscriptionManager;
            this.usernameTextField = usernameTextField;
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.nextButton = nextButton;
            this.authenticationService = authenticationService;
        }

        @Override
        public void onExecute(MetaButton parent, LoginControllerStepEnterUsername loginStep) {
            // Takes the field's text through first() and hands it to UsernameCallback with a fresh
            // child subscription manager.
            usernameTextField.text().first().subscribeWithChildSubscriptionManager(masterSubscriptionManager, loginStep, new UsernameCallback(usernameTextField, shouldShowActivityIndicator, nextButton, authenticationService));
        }

        /**
         * Runs the organization lookup for one username and keeps the activity indicator and Next
         * button in step with it.
         */
        private static class UsernameCallback implements SCRATCHConsumer3<String, SCRATCHSubscriptionManager, LoginControllerStepEnterUsername> {

            private final MetaTextFieldImpl usernameTextField;
            private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
            private final MetaButtonImpl nextButton;
            private final AuthenticationService authenticationService;

            UsernameCallback(MetaTextFieldImpl usernameTextField, SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator, MetaButtonImpl nextButton, AuthenticationService authenticationService) {
                this.usernameTextField = usernameTextField;
                this.shouldShowActivityIndicator = shouldShowActivityIndicator;
                this.nextButton = nextButton;
                this.authenticationService = authenticationService;
            }

            @Override
            public void accept(String text, SCRATCHSubscriptionManager childSubscriptionManager, LoginControllerStepEnterUsername loginStep) {
                // The indicator is shown and Next disabled before any branch, so a second tap
                // cannot start a parallel lookup. Each branch below restores both.
                shouldShowActivityIndicator.notifyEventIfChanged(true);
                nextButton.setIsEnabled(false);
                // The helper receives the text through an AtomicReference and the value read back
                // afterward is used, so any change the helper makes to the username carries into
                // the lookup and the next step.
                AtomicReference<String> usernameRef = new AtomicReference<>(text);
                AuthnzOrganization forcedOrganization = AuthnzHelper.getForcedOrganizationForUsername(usernameRef);
                String username = usernameRef.get();
                // A forced organization skips the service call: the indicator and button are
                // restored at once and a one-element list is routed with OAuth set to false.
                if (forcedOrganization != null) {
                    shouldShowActivityIndicator.notifyEventIfChanged(false);
                    nextButton.setIsEnabled(true);
                    loginStep.onGetOrganizationsSuccess(usernameTextField, username, TiCollectionsUtils.listOf(forcedOrganization), false);
                } else {
                    SCRATCHOperation<AuthnzOrganizations> getOrganizationsOperation = authenticationService.getOrganizations(username);
                    // The operation is added to the child subscription manager before its result
                    // is subscribed and before start(), so the finish event cannot be missed and
                    // the operation shares the child's lifetime.
                    childSubscriptionManager.add(getOrganizationsOperation);
                    getOrganizationsOperation.didFinishEvent().subscribe(childSubscriptionManager, loginStep, new GetOrganizationsOperationCallback(usernameTextField, shouldShowActivityIndicator, nextButton, username));
                    getOrganizationsOperation.start();
                }
            }

            /**
             * Turns a finished lookup into the error path, the success path, or nothing when
             * cancelled.
             */
            private static class GetOrganizationsOperationCallback implements SCRATCHConsumer2<SCRATCHOperationResult<AuthnzOrganizations>, LoginControllerStepEnterUsername> {
                private final MetaTextFieldImpl usernameTextField;
                private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
                private final MetaButtonImpl nextButton;
                private final String username;

                GetOrganizationsOperationCallback(MetaTextFieldImpl usernameTextField, SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator, MetaButtonImpl nextButton, String username) {
                    this.usernameTextField = usernameTextField;
                    this.shouldShowActivityIndicator = shouldShowActivityIndicator;
                    this.nextButton = nextButton;
                    this.username = username;
                }

                @Override
                public void accept(SCRATCHOperationResult<AuthnzOrganizations> result, LoginControllerStepEnterUsername step) {
                    // Indicator and button are restored for every outcome, cancellation included,
                    // so the screen never stays busy.
                    shouldShowActivityIndicator.notifyEventIfChanged(false);
                    nextButton.setIsEnabled(true);
                    // A cancelled result changes nothing else. Errors are checked before success,
                    // and a result that is neither leaves the step as it is.
                    if (!result.isCancelled()) {
                        if (result.hasErrors()) {
                            step.onGetOrganizationsError(usernameTextField);
                        } else if (result.isSuccess()) {
                            AuthnzOrganizations authnzOrganizations = result.getSuccessValue();
                            // Only organizations the current flavor supports are routed, and the
                            // OAuth flag comes from the same response.
                            List<AuthnzOrganization> organizations = filterOutUnsupportedOrganizations(authnzOrganizations.getOrganizations());
                            step.onGetOrganizationsSuccess(usernameTextField, username, organizations, authnzOrganizations.isOAuthLoginEnabled());
                        }
                    }
                }

                /**
                 * Keeps the server's organizations that are also in the flavor's list, using
                 * AuthnzOrganization equality and the server's order. For example, server [A, B,
                 * C] with supported [B, D] gives [B], while server [C] gives [B, D].
                 */
                private static List<AuthnzOrganization> filterOutUnsupportedOrganizations(List<AuthnzOrganization> organizations) {
                    List<AuthnzOrganization> supportedOrganizations = new ArrayList<>();
                    supportedOrganizations.addAll(CoreFlavor.getCurrentFlavor().getSupportedOrganizations());

                    List<AuthnzOrganization> filteredOrganizations = new ArrayList<>();
                    filteredOrganizations.addAll(organizations);
                    filteredOrganizations.retainAll(supportedOrganizations);
                    // When none of the retrieved organizations is supported, fall back to all supported organizations
                    return !filteredOrganizations.isEmpty() ? filteredOrganizations : supportedOrganizations;
                }
            }
        }
    }

    /**
     * Fires cancelStepEvent; the step has no other cancellation handling.
     */
    private static class CancelButtonCallback implements Executable.Callback<MetaButton> {
        private final SCRATCHEvent<SCRATCHNoContent> cancelStepEvent;

        CancelButtonCallback(SCRATCHEvent<SCRATCHNoContent> cancelStepEvent) {
            this.cancelStepEvent = cancelStepEvent;
        }

        @Override
        public void onExecute(MetaButton parent) {
            cancelStepEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }
}
