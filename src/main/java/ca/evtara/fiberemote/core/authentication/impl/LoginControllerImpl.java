/*
 * Runs a multi-step login flow by building one step object at a time and attaching it under its
 * own subscription manager. Each step is handed callback producers. When a step fires an event
 * (next, cancel, close or multi-factor required), the matching static callback calls back into the
 * controller. The controller then usually cancels the previous step's subscriptions, builds the
 * next step, repoints the shared back button and publishes the step on the step observable. The
 * Mode passed in picks the first step and how cancel and back behave. Closing emits a close event
 * whose callback reports the result to the navigation service and to userHasLoggedInEvent.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepBupOrSkip;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepEnterPassword;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepEnterUsername;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepImpl;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepMultiFactor;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepSelectLoginType;
import ca.evtara.fiberemote.core.authentication.impl.login.LoginControllerStepSelectOrganization;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHQuadruple;
import com.dralanor.scratch.core.tuples.SCRATCHTriple;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * The controller owns the step sequence and the single back button. The steps only raise events
 * and never switch to another step themselves.
 */
public class LoginControllerImpl extends BaseControllerImpl implements LoginController {

    /**
     * This is the upper bound that setProblemLabelText waits for a first step when none has been
     * shown yet.
     */
    private static final SCRATCHDuration NO_NAVIGATION_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(5L);

    private final Mode mode;
    private final AuthenticationService authenticationService;
    private final SCRATCHTimerFactory timerFactory;
    private final ApplicationPreferences applicationPreferences;
    private final String environmentDescriptionHint;
    private final NavigationService navigationService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MobilePlatform mobilePlatform;
    private final ReCaptchaValidator reCaptchaValidator;
    private final PasswordEncryptionUseCase passwordEncryptionUseCase;
    private final AccessibilityService accessibilityService;
    private final SCRATCHObservable<MultiFactorState> multiFactorState;
    private final MultiFactorService multiFactorService;
    private final OAuthService oauthService;
    
    /**
     * This is the step currently attached. It is not transient, so it survives serialization, and
     * doAttach re-attaches it instead of restarting the flow.
     */
    private LoginControllerStepImpl currentStep;
    
    /**
     * This manager holds the subscriptions of the current step only. It is transient because it is
     * rebuilt in initializeTransients after construction and after deserialization.
     */
    private transient SCRATCHSubscriptionManager currentStepSubscriptionManager;

    /**
     * Receives every step passed to goToStep. Every value is a LoginControllerStepImpl, which is
     * what lets setProblemLabelText cast what it receives.
     */
    private final SCRATCHBehaviorSubject<Step> step = SCRATCHObservables.behaviorSubject();
    /**
     * This is the organization whose logo is shown. It starts from a fixed constant. The password
     * step sets it to the chosen organization, and every other step except multi-factor resets it
     * to the flavor's default.
     */
    private final SCRATCHBehaviorSubject<AuthnzOrganization> organization = SCRATCHObservables.behaviorSubject(AuthnzOrganization.BELL);
    /**
     * Emitted by closeController with a callback that runs the post-close work.
     */
    private final SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent = SCRATCHObservables.event();
    /**
     * Emits true when a step closed the flow after authentication and false when the flow was
     * cancelled by closing.
     */
    private final SCRATCHEvent<Boolean> userHasLoggedInEvent = SCRATCHObservables.event();
    /**
     * One back button is shared by all steps. Each goTo method sets or clears its execute
     * callback, and its visibility follows canExecute through the subscription made in doAttach.
     */
    private final MetaButtonImpl backButton = new MetaButtonImpl()
            .setAutomationId(AutomationId.LOGIN_BUTTON_BACK)
            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LOGIN_BUTTON_BACK.get());

    /**
     * The multi-factor state is taken from the authentication service here, once. The transient
     * manager must exist before doAttach, because newStepSubscriptionManager cancels it.
     */
    public LoginControllerImpl(Mode mode,
                               AuthenticationService authenticationService,
                               SCRATCHTimerFactory timerFactory,
                               ApplicationPreferences applicationPreferences,
                               String environmentDescriptionHint,
                               NavigationService navigationService,
                               SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                               MobilePlatform mobilePlatform,
                               ReCaptchaValidator reCaptchaValidator,
                               PasswordEncryptionUseCase passwordEncryptionUseCase,
                               AccessibilityService accessibilityService,
                               MultiFactorService multiFactorService,
                               OAuthService oauthService) {
        this.mode = mode;
        this.authenticationService = authenticationService;
        this.timerFactory = timerFactory;
        this.applicationPreferences = applicationPreferences;
        this.environmentDescriptionHint = environmentDescriptionHint;
        this.navigationService = navigationService;
        this.sessionConfiguration = sessionConfiguration;
        this.mobilePlatform = mobilePlatform;
        this.reCaptchaValidator = reCaptchaValidator;
        this.passwordEncryptionUseCase = passwordEncryptionUseCase;
        this.accessibilityService = accessibilityService;
        this.multiFactorService = multiFactorService;
        this.oauthService = oauthService;
        // Read from the service at construction, not on each access.
        this.multiFactorState = authenticationService.currentMultiFactorState();

        // Without this call, currentStepSubscriptionManager would be null until the first step
        // switch.
        initializeTransients();
    }

    /**
     * Java serialization calls this hook. The default read restores the non-transient fields,
     * including currentStep, and the transient manager is then recreated.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients() {
        this.currentStepSubscriptionManager = new SCRATCHSubscriptionManager();
    }

    /**
     * If a step is already shown, the text is set at once and an already-resolved promise is
     * returned. Otherwise the returned promise depends on the first value of the step subject
     * arriving within 5 seconds.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> setProblemLabelText(final String problemLabelText) {
        if (currentStep != null) {
            currentStep.setProblemLabelText(problemLabelText);
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        } else {
            // No step yet: wait for the first one to be shown, then set the text on it
            return step.timeout(NO_NAVIGATION_TIMEOUT_DURATION, this.getClass().getName()).convert(SCRATCHPromise.<Step>fromFirst()).onSuccessReturn(input -> {
                ((LoginControllerStepImpl)input).setProblemLabelText(problemLabelText);
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            });
        }
    }


    /**
     * The back-button visibility subscription lives on the attach-scoped manager, while step
     * subscriptions live on currentStepSubscriptionManager. A fresh attach starts at the initial
     * step, and a re-attach, for example after deserialization, resumes the saved step under a new
     * manager.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        setBackButtonAsVisibleWhenItCanBeExecuted(subscriptionManager);

        if(currentStep == null) {
            goToInitialStep();
        }
        else {
            goToStep(newStepSubscriptionManager(), currentStep);
        }
    }
    
    /**
     * Uses the default organization of the current CoreFlavor, not the constant the organization
     * subject started with.
     */
    private void setDefaultOrganizationLogo() {
        organization.notifyEvent(CoreFlavor.getCurrentFlavor().getDefaultOrganization());
    }

    /**
     * Cancels the current step's subscriptions, including its attach, before the base class
     * detaches. A later doAttach re-attaches currentStep.
     */
    @Override
    protected void doDetach() {
        SCRATCHCancelableUtil.safeCancel(currentStepSubscriptionManager);
        super.doDetach();
    }

    /**
     * Keeps the back button's visibility equal to its canExecute value for as long as the
     * controller is attached.
     */
    private void setBackButtonAsVisibleWhenItCanBeExecuted(SCRATCHSubscriptionManager subscriptionManager) {
        backButton.canExecute().subscribe(subscriptionManager, new SetBackButtonAsVisibleWhenItCanBeExecutedCallback(backButton));
    }
    
    /**
     * Cancelling the previous manager first ends the old step's attach and all its event
     * subscriptions, so only the new step reacts to events. The new manager is stored so that
     * doDetach and the next switch can cancel it.
     */
    private SCRATCHSubscriptionManager newStepSubscriptionManager() {
        SCRATCHCancelableUtil.safeCancel(currentStepSubscriptionManager);
        this.currentStepSubscriptionManager = new SCRATCHSubscriptionManager();
        return this.currentStepSubscriptionManager;
    }

    /**
     * The order matters. The step is attached and its events are wired before currentStep and the
     * step subject change, so observers of step() always receive an attached step. Here a close
     * event always means the user authenticated (true), unlike the close used for cancelling.
     */
    private void goToStep(SCRATCHSubscriptionManager subscriptionManager, LoginControllerStepImpl step) {
        subscriptionManager.add(step.attach());
        step.shouldCloseEvent.subscribe(new ShouldCloseEventCallback(subscriptionManager, this, true));
        step.shouldShowActivityIndicator.subscribe(subscriptionManager, this, new ShouldShowActivityIndicatorCallback());
        currentStep = step;
        this.step.notifyEvent(step);
        sendAnnouncementNotificationOnProblem(subscriptionManager, step);
    }
    
    /**
     * Announces problem text through accessibility only while the problem label is visible.
     * Changes made while it is hidden are held back by onlyWhen.
     */
    private void sendAnnouncementNotificationOnProblem(SCRATCHSubscriptionManager subscriptionManager, LoginControllerStepImpl step) {
        step.problemLabel().text()
                .compose(SCRATCHTransformers.<String>onlyWhen(step.problemLabel().isVisible()))
                .subscribe(subscriptionManager, new SendAnnouncementNotification(accessibilityService));
    }

    /**
     * Starts over with a fresh manager. The back button on the username step and the cancel
     * callback in DEFAULT and BUP_OR_SKIP modes use this.
     */
    private void goToInitialStep() {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToInitialStep(subscriptionManager);
    }

    /**
     * The multi-factor state is reset first, so a restart does not carry over a pending
     * multi-factor requirement. The mode decides the first step. BUP_OR_SKIP starts at the
     * bup-or-skip step, the three BUP modes start at username entry with an empty username, and
     * any other mode starts at login-type selection.
     */
    private void goToInitialStep(SCRATCHSubscriptionManager subscriptionManager) {
        authenticationService.resetMultiFactorAuthenticationState();

        switch (mode) {
            case BUP_OR_SKIP:
                goToBupOrSkipStep(subscriptionManager, "");
                break;
            case BUP:
            case BUP_FOR_MOBILE_TV:
            case BUP_FOR_DOWNLOAD_AND_GO:
                goToEnterUsernameStep(subscriptionManager, "");
                break;
            // The no-argument overload calls newStepSubscriptionManager, so the manager passed
            // into this method is cancelled before any step uses it.
            default:
                goToSelectLoginTypeStep();
                break;
        }
    }

    private void goToSelectLoginTypeStep() {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToSelectLoginTypeStep(subscriptionManager);
    }

    /**
     * This step's only way forward is its next-step event, which always leads to username entry
     * with an empty username, whatever the mode. It has no back action.
     */
    private void goToSelectLoginTypeStep(SCRATCHSubscriptionManager subscriptionManager) {
        LoginControllerStepSelectLoginType loginControllerStepSelectLoginType = new LoginControllerStepSelectLoginType(timerFactory, authenticationService, applicationPreferences, environmentDescriptionHint);
        loginControllerStepSelectLoginType.registerGoToNextStepCallbackProducer(new EnterBupOrEnterUsernameStepCallback(this));

        backButton.setExecuteCallback(null);
        setDefaultOrganizationLogo();
        goToStep(subscriptionManager, loginControllerStepSelectLoginType);
    }

    /**
     * Used by the back buttons of the organization and password steps. The username already typed
     * is prefilled, and the mode picks the same kind of username step the flow started with.
     */
    private void goToRelevantUsernameStep(String providedUsername) {
        if (mode == Mode.BUP_OR_SKIP) {
            goToBupOrSkipStep(providedUsername);
        } else {
            goToEnterUsernameStep(providedUsername);
        }
    }

    private void goToBupOrSkipStep(String providedUsername) {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToBupOrSkipStep(subscriptionManager, providedUsername);
    }

    /**
     * The bup-or-skip variant gets the select-organization and enter-password routes but no cancel
     * callback, and it clears the back button. It is built with a different argument order from
     * the plain username step.
     */
    private void goToBupOrSkipStep(SCRATCHSubscriptionManager subscriptionManager, String providedUsername) {
        LoginControllerStepEnterUsername loginControllerStepEnterUsername = new LoginControllerStepBupOrSkip(
                sessionConfiguration,
                applicationPreferences,
                authenticationService,
                navigationService,
                providedUsername);

        loginControllerStepEnterUsername.registerGoToSelectOrganizationStepEventCallbackProducer(new EnterSelectOrganizationStepCallback(this));
        loginControllerStepEnterUsername.registerGoToEnterPasswordStepEventCallbackProducer(new EnterPasswordStepCallback(this));

        backButton.setExecuteCallback(null);
        setDefaultOrganizationLogo();
        goToStep(subscriptionManager, loginControllerStepEnterUsername);
    }

    private void goToEnterUsernameStep(String providedUsername) {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToEnterUsernameStep(subscriptionManager, providedUsername);
    }
    
    /**
     * Only the download-and-go mode forces the keep-me-logged-in option. The value is passed to
     * the password step.
     */
    private boolean isKeepMeLoggedInForced() {
        return mode == Mode.BUP_FOR_DOWNLOAD_AND_GO;
    }
    
    /**
     * In DEFAULT and BUP_OR_SKIP modes, cancel and back both return to the initial step. In other
     * modes, cancel closes the controller as not authenticated, and back gets no callback.
     */
    private void goToEnterUsernameStep(SCRATCHSubscriptionManager subscriptionManager, String providedUsername) {
        LoginControllerStepEnterUsername loginControllerStepEnterUsername = new LoginControllerStepEnterUsername(
                mode,
                sessionConfiguration,
                authenticationService,
                applicationPreferences,
                navigationService,
                mobilePlatform,
                providedUsername);

        loginControllerStepEnterUsername.registerCancelStepEventCallbackProducer(new EnterCancelStepEventCallback(this));
        loginControllerStepEnterUsername.registerGoToSelectOrganizationStepEventCallbackProducer(new EnterSelectOrganizationStepCallback(this));
        loginControllerStepEnterUsername.registerGoToEnterPasswordStepEventCallbackProducer(new EnterPasswordStepCallback(this));

        backButton.setExecuteCallback(getEnterUsernameStepBackButtonCallback());
        setDefaultOrganizationLogo();
        goToStep(subscriptionManager, loginControllerStepEnterUsername);
    }

    /**
     * This is resolved each time a step produces its cancel callback. For example, in BUP mode a
     * cancel on the username step calls closeController(false), and userHasLoggedInEvent then
     * emits false.
     */
    private SCRATCHBaseObservableCallback<SCRATCHNoContent> getCancelStepEventCallback(SCRATCHSubscriptionManager subscriptionManager) {
        if (mode == Mode.DEFAULT || mode == Mode.BUP_OR_SKIP) {
            return new GoToFirstStepCallback(subscriptionManager, this);
        } else {
            return new ShouldCloseEventCallback(subscriptionManager, this, false);
        }
    }

    /**
     * Returns null in modes other than DEFAULT and BUP_OR_SKIP, which clears the back button's
     * execute callback on the username step.
     */
    private Executable.Callback<MetaButton> getEnterUsernameStepBackButtonCallback() {
        if (mode == Mode.DEFAULT || mode == Mode.BUP_OR_SKIP) {
            return new EnterUsernameStep_BackButtonCallback(this);
        } else {
            return null;
        }
    }

    private void goToSelectOrganizationStep(String username, List<AuthnzOrganization> organizations, boolean isOAuthLoginEnabled) {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToSelectOrganizationStep(subscriptionManager, username, organizations, isOAuthLoginEnabled);
    }

    /**
     * Reached when the username step reports several organizations. The username and the OAuth
     * flag are passed through so the password step can receive them, and back returns to the
     * username step with the username still filled in.
     */
    private void goToSelectOrganizationStep(SCRATCHSubscriptionManager subscriptionManager, String username, List<AuthnzOrganization> organizations, boolean isOAuthLoginEnabled) {
        LoginControllerStepSelectOrganization loginControllerStepSelectOrganization = new LoginControllerStepSelectOrganization(username, organizations, isOAuthLoginEnabled);
        loginControllerStepSelectOrganization.registerGoToEnterPasswordStepEventCallbackProducer(new EnterPasswordStepCallback(this));
        backButton.setExecuteCallback(new SelectOrganizationStep_BackButtonCallback(this, username));
        setDefaultOrganizationLogo();
        goToStep(subscriptionManager, loginControllerStepSelectOrganization);
    }

    private void goToEnterPasswordStep(String username, List<AuthnzOrganization> otherOrganizations, AuthnzOrganization selectedOrganization, boolean isOAuthLoginEnabled) {
        SCRATCHSubscriptionManager subscriptionManager = newStepSubscriptionManager();
        goToEnterPasswordStep(subscriptionManager, username, otherOrganizations, selectedOrganization, isOAuthLoginEnabled);
    }

    /**
     * The full organization list is kept only for the back button, which needs it to choose where
     * to return. notifyEventIfChanged updates the logo only when the selected organization differs
     * from the one shown.
     */
    private void goToEnterPasswordStep(SCRATCHSubscriptionManager subscriptionManager, String username, List<AuthnzOrganization> otherOrganizations, AuthnzOrganization selectedOrganization, boolean isOAuthLoginEnabled) {
        LoginControllerStepEnterPassword loginControllerStepEnterPassword = new LoginControllerStepEnterPassword(
                mode,
                isKeepMeLoggedInForced(),
                username,
                selectedOrganization,
                authenticationService,
                applicationPreferences,
                navigationService,
                mobilePlatform,
                reCaptchaValidator,
                passwordEncryptionUseCase,
                multiFactorService,
                oauthService,
                isOAuthLoginEnabled);

        loginControllerStepEnterPassword.registerCancelStepEventCallbackProducer(new EnterCancelStepEventCallback(this));
        // The multi-factor callback captures the username and organization, because the
        // multi-factor step needs them and the multi-factor state event does not carry them.
        loginControllerStepEnterPassword.registerGoToEnterMultiFactorStepEventCallbackProducer(new EnterMultiFactorStepEventCallback(this, username, selectedOrganization));
        backButton.setExecuteCallback(new EnterPasswordStep_BackButtonCallback(this, otherOrganizations, username, isOAuthLoginEnabled));

        organization.notifyEventIfChanged(selectedOrganization);
        goToStep(subscriptionManager, loginControllerStepEnterPassword);
    }

    /**
     * The first-boot flag is stored on every close, whether or not authentication succeeded. The
     * follow-up work is packaged in a callback inside the close event instead of being done here.
     */
    private void closeController(boolean userAuthenticationComplete) {
        applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.LAUNCHER_FIRST_BOOT_LOGIN_SHOWN, true);
        shouldCloseEvent.notifyEvent(new NotifyAfterCloseEvent(new ShouldCloseEventExecuteCallback(navigationService, userAuthenticationComplete, userHasLoggedInEvent, mode)));
    }

    /**
     * Lists only the mode and the current step.
     */
    @Override
    public String toString() {
        return "LoginControllerImpl{" +
                "mode=" + mode +
                ", currentStep=" + currentStep +
                "}";
    }

    //region Mark: Multi factor

    private void goToEnterMultiFactorStep(SCRATCHSubscriptionManager subscriptionManager, String username, AuthnzOrganization organization) {
        // Attached under the manager it is given and does not change the back button, so the
        // button keeps the callback set by the password step. The only route out is its cancel
        // event, which resolves by mode like the other steps.
        LoginControllerStepMultiFactor step = new LoginControllerStepMultiFactor(this.authenticationService, username, organization);
        step.registerCancelStepCallbackProducer(new EnterCancelStepEventCallback(this));
        goToStep(subscriptionManager, step);
    }

    //endregion


    // region Properties

    @Override
    public MetaButton backButton() {
        return backButton;
    }

    @Override
    public Mode mode() {
        return mode;
    }

    @Override
    public SCRATCHObservable<AuthnzOrganization> organization() {
        return organization;
    }

    @Override
    public SCRATCHObservable<NotifyAfterCloseEvent> shouldCloseEvent() {
        return shouldCloseEvent;
    }

    @Override
    public SCRATCHObservable<Step> step() {
        return step;
    }

    @Override
    public SCRATCHObservable<Boolean> userHasLoggedInEvent() {
        return userHasLoggedInEvent;
    }

    // endregion

    // region Callbacks

    private static class SetBackButtonAsVisibleWhenItCanBeExecutedCallback implements SCRATCHConsumer<Boolean> {

        /**
         * The same button instance the controller exposes, so visibility changes apply to what the
         * view shows.
         */
        private final MetaButtonImpl backButton;

        SetBackButtonAsVisibleWhenItCanBeExecutedCallback(MetaButtonImpl backButton) {
            this.backButton = backButton;
        }

        @Override
        public void accept(Boolean canExecute) {
            backButton.setIsVisible(canExecute);
        }

    }

    /**
     * Back from organization selection, carrying the username so the username step is prefilled.
     */
    private static class SelectOrganizationStep_BackButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerImpl> {

        private final String username;

        SelectOrganizationStep_BackButtonCallback(LoginControllerImpl weakParent, String username) {
            super(weakParent);
            this.username = username;
        }

        @Override
        public void onExecute(MetaButton metaButton, LoginControllerImpl parent) {
            parent.goToRelevantUsernameStep(this.username);
        }

    }

    /**
     * Back from username entry restarts the flow from the initial step. It is only installed in
     * DEFAULT and BUP_OR_SKIP modes.
     */
    private static class EnterUsernameStep_BackButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerImpl> {

        EnterUsernameStep_BackButtonCallback(LoginControllerImpl weakParent) {
            super(weakParent);
        }

        @Override
        public void onExecute(MetaButton metaButton, LoginControllerImpl parent) {
            parent.goToInitialStep();
        }

    }

    /**
     * Produces the next-step callback for the login-type step. Producers receive the subscription
     * manager and the controller when the step asks for the callback.
     */
    private static class EnterBupOrEnterUsernameStepCallback extends LoginControllerStepImpl.CallbackProducer<SCRATCHNoContent, LoginControllerImpl> {

        public EnterBupOrEnterUsernameStepCallback(LoginControllerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHBaseObservableCallback<SCRATCHNoContent> produce(SCRATCHSubscriptionManager subscriptionManager, LoginControllerImpl parent) {
            return new GoToEnterBupOrEnterUsernameStepCallback(subscriptionManager, parent);
        }
    }

    /**
     * Always opens plain username entry with an empty username. It never opens the bup-or-skip
     * step, even in BUP_OR_SKIP mode.
     */
    private static class GoToEnterBupOrEnterUsernameStepCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, LoginControllerImpl> {

        GoToEnterBupOrEnterUsernameStepCallback(SCRATCHSubscriptionManager subscriptionManager, LoginControllerImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent event, LoginControllerImpl parent) {
            parent.goToEnterUsernameStep("");
        }

    }

    /**
     * Holds the username and organization from the password step until the multi-factor callback
     * is produced.
     */
    private static class EnterMultiFactorStepEventCallback extends LoginControllerStepImpl.CallbackProducer<MultiFactorState, LoginControllerImpl> {

        private final String username;
        private final AuthnzOrganization selectedOrganization;

        public EnterMultiFactorStepEventCallback(LoginControllerImpl parent, String username, AuthnzOrganization selectedOrganization) {
            super(parent);
            this.username = username;
            this.selectedOrganization = selectedOrganization;
        }

        @Override
        protected SCRATCHBaseObservableCallback<MultiFactorState> produce(SCRATCHSubscriptionManager subscriptionManager, LoginControllerImpl parent) {
            return new GoToEnterMultiFactorStepCallback(subscriptionManager, username, selectedOrganization, parent);
        }

    }

    /**
     * Reacts to each multi-factor state the password step reports.
     */
    private static class GoToEnterMultiFactorStepCallback extends SCRATCHObservableCallbackWithWeakParent<MultiFactorState, LoginControllerImpl> {

        private final String username;
        private final AuthnzOrganization selectedOrganization;

        public GoToEnterMultiFactorStepCallback(SCRATCHSubscriptionManager manager, String username, AuthnzOrganization selectedOrganization, LoginControllerImpl parent) {
            super(manager, parent);
            this.username = username;
            this.selectedOrganization = selectedOrganization;
        }

        @Override
        protected void onEvent(MultiFactorState multiFactorState, LoginControllerImpl parent) {
            // Only MFA_REQUIRED moves to the multi-factor step. Every other status is ignored
            // here.
            if (multiFactorState.status() == MultiFactorState.Status.MFA_REQUIRED) {
                // Uses masterSubscriptionManager() rather than newStepSubscriptionManager. The
                // password step's manager is not cancelled first, and the multi-factor step
                // attaches under that same manager.
                parent.goToEnterMultiFactorStep(masterSubscriptionManager(), username, selectedOrganization);
            }
        }
    }

    // endregion

    // region Step callbacks

    private static class GoToFirstStepCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, LoginControllerImpl> {

        /**
         * Used as the cancel callback in DEFAULT and BUP_OR_SKIP modes.
         */
        GoToFirstStepCallback(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            super(manager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent event, LoginControllerImpl parent) {
            // The flow restarts from the mode's first step, which also resets the multi-factor
            // state.
            parent.goToInitialStep();
        }
    }

    /**
     * Defers the choice of cancel behaviour to getCancelStepEventCallback, so the same producer
     * serves the username, password and multi-factor steps in every mode.
     */
    private static class EnterCancelStepEventCallback extends LoginControllerStepImpl.CallbackProducer<SCRATCHNoContent, LoginControllerImpl> {

        public EnterCancelStepEventCallback(LoginControllerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHBaseObservableCallback<SCRATCHNoContent> produce(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            return parent.getCancelStepEventCallback(manager);
        }
    }

    /**
     * The event carries the username, the organization list and the OAuth-enabled flag, in that
     * order.
     */
    private static class EnterSelectOrganizationStepCallback extends LoginControllerStepImpl.CallbackProducer<SCRATCHTriple<String, List<AuthnzOrganization>, Boolean>, LoginControllerImpl> {

        public EnterSelectOrganizationStepCallback(LoginControllerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHBaseObservableCallback<SCRATCHTriple<String, List<AuthnzOrganization>, Boolean>> produce(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            return new GoToSelectOrganizationStepCallback(manager, parent);
        }
    }

    private static class GoToSelectOrganizationStepCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHTriple<String, List<AuthnzOrganization>, Boolean>, LoginControllerImpl> {

        GoToSelectOrganizationStepCallback(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            super(manager, parent);
        }

        @Override
        protected void onEvent(SCRATCHTriple<String, List<AuthnzOrganization>, Boolean> event, LoginControllerImpl parent) {
            // Unpacks the values in order. value0 is the username, value1 the organizations and
            // value2 the OAuth flag.
            parent.goToSelectOrganizationStep(event.value0, event.value1, event.value2);
        }
    }

    /**
     * The event carries the username, the other organizations, the selected organization and the
     * OAuth flag, in that order.
     */
    private static class EnterPasswordStepCallback extends LoginControllerStepImpl.CallbackProducer<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>, LoginControllerImpl> {

        public EnterPasswordStepCallback(LoginControllerImpl parent) {
            super(parent);
        }

        @Override
        protected SCRATCHBaseObservableCallback<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>> produce(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            return new GoToEnterPasswordStepCallback(manager, parent);
        }
    }

    private static class GoToEnterPasswordStepCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>, LoginControllerImpl> {

        GoToEnterPasswordStepCallback(SCRATCHSubscriptionManager manager, LoginControllerImpl parent) {
            super(manager, parent);
        }

        @Override
        protected void onEvent(SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean> event, LoginControllerImpl parent) {
            // The field order must match goToEnterPasswordStep's parameter order, or the
            // organization list and the selected organization would be swapped into the wrong
            // arguments.
            parent.goToEnterPasswordStep(event.value0, event.value1, event.value2, event.value3);
        }
    }

    /**
     * Holds what is needed to rebuild the step that came before the password step.
     */
    private static class EnterPasswordStep_BackButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, LoginControllerImpl> {

        private final List<AuthnzOrganization> organizations;
        private final String username;
        private final boolean isOAuthLoginEnabled;

        EnterPasswordStep_BackButtonCallback(LoginControllerImpl weakParent, List<AuthnzOrganization> organizations, String username, boolean isOAuthLoginEnabled) {
            super(weakParent);

            this.organizations = organizations;
            this.username = username;
            this.isOAuthLoginEnabled = isOAuthLoginEnabled;
        }

        @Override
        public void onExecute(MetaButton metaButton, LoginControllerImpl parent) {
            // A list with more than one organization means the user picked one, so back returns to
            // organization selection. For example, two organizations lead to selection, while one
            // or none lead back to the username step.
            if (organizations.size() > 1) {
                parent.goToSelectOrganizationStep(username, organizations, isOAuthLoginEnabled);
            } else {
                parent.goToRelevantUsernameStep(username);
            }
        }

    }

    /**
     * With true, this serves the close event of each step (authenticated). With false, it serves
     * as the cancel callback outside DEFAULT and BUP_OR_SKIP.
     */
    private static class ShouldCloseEventCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, LoginControllerImpl> {

        private final boolean userAuthenticationComplete;

        ShouldCloseEventCallback(SCRATCHSubscriptionManager manager, LoginControllerImpl parent, boolean userAuthenticationComplete) {
            super(manager, parent);

            this.userAuthenticationComplete = userAuthenticationComplete;
        }

        @Override
        protected void onEvent(SCRATCHNoContent event, LoginControllerImpl parent) {
            // Delegates to closeController with the flag that was captured when the callback was
            // created.
            parent.closeController(userAuthenticationComplete);
        }

    }

    /**
     * Captures the navigation service, flag, event and mode at close time, so it does not need the
     * controller when it runs.
     */
    private static class ShouldCloseEventExecuteCallback implements Executable.Callback<NotifyAfterCloseEvent> {

        private final NavigationService navigationService;
        private final boolean userAuthenticationComplete;
        private final SCRATCHEvent<Boolean> userHasLoggedInEvent;
        private final Mode mode;

        ShouldCloseEventExecuteCallback(NavigationService navigationService, boolean userAuthenticationComplete, SCRATCHEvent<Boolean> userHasLoggedInEvent, Mode mode) {
            this.navigationService = navigationService;
            this.userAuthenticationComplete = userAuthenticationComplete;
            this.userHasLoggedInEvent = userHasLoggedInEvent;
            this.mode = mode;
        }

        @Override
        public void onExecute(NotifyAfterCloseEvent event) {
            // Only an authenticated close notifies navigation, with the mode the flow ran in. The
            // logged-in event is emitted in both cases.
            if (userAuthenticationComplete) {
                navigationService.userAuthenticationComplete(mode);
            }

            userHasLoggedInEvent.notifyEvent(userAuthenticationComplete);
        }

    }

    /**
     * The controller comes in as the second argument of the subscription in goToStep. The value is
     * forwarded to the base controller's activity indicator.
     */
    private static class ShouldShowActivityIndicatorCallback implements SCRATCHConsumer2<Boolean ,LoginControllerImpl> {

        @Override
        public void accept(Boolean shouldShowActivityIndicator, LoginControllerImpl loginController) {
            loginController.setShouldShowActivityIndicator(shouldShowActivityIndicator);
        }

    }

    /**
     * Receives problem text only while the label is visible, because of the onlyWhen filter in
     * sendAnnouncementNotificationOnProblem.
     */
    private static class SendAnnouncementNotification implements SCRATCHConsumer<String> {

        private final AccessibilityService accessibilityService;

        public SendAnnouncementNotification(AccessibilityService accessibilityService) {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(String text) {
            // Blank text is not announced. For example, "" or "   " emitted when a problem is
            // cleared produces no announcement.
            if (SCRATCHStringUtils.isNotBlank(text)) {
                accessibilityService.sendAnnouncementNotification(text);
            }
        }

    }

    // endregion

}
