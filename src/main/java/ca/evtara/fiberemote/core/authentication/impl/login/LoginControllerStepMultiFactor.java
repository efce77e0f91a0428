/*
 * Login step shown while a multi-factor check is pending. On attach it shows a title and a back
 * link, then listens to the service's multi-factor state. A SUCCESS state runs a promise chain:
 * create a session from the state's tokens, initialize the connector, check for warnings, store
 * credentials, switch to the OAuth TV account, and close the step once the active account equals
 * it. A NONE state or the back link emits on cancelStepObservable, which the owning controller
 * observes through a producer registered with registerCancelStepCallbackProducer. A failed chain
 * logs an analytics event, shows a default problem message and clears the activity indicator.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.authentication.multifactor.LogMultiFactorLoginSuccess;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableNullSafeCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class LoginControllerStepMultiFactor extends LoginControllerStepImpl
{
    private final AuthenticationService authenticationService;
    private final String username;
    private final AuthnzOrganization selectedOrganization;
    /**
     * Has no initial value. The back link and the NONE state both push into it, and its only
     * listeners are containers registered through registerCancelStepCallbackProducer.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> cancelStepObservable = SCRATCHObservables.behaviorSubject();
    /**
     * One logger is shared by every SUCCESS chain this step starts.
     */
    private final LogMultiFactorLoginSuccess loginSuccessConsumer = new LogMultiFactorLoginSuccess();

    public LoginControllerStepMultiFactor(AuthenticationService authenticationService, String username, AuthnzOrganization selectedOrganization)
    {
        this.authenticationService = authenticationService;
        this.username = username;
        this.selectedOrganization = selectedOrganization;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // This is set after super.doAttach, because the base attach hides the title label.
        this.titleLabel.setText(CoreLocalizedStrings.LOGIN_CONTROLLER_MULTI_FACTOR_EMAIL_MESSAGE.get()).setIsVisible(true);

        MetaLinkImpl backLink = new MetaLinkImpl()
                .setText(CoreLocalizedStrings.LOGIN_CONTROLLER_BACK_SIGNING.get())
                .setExecuteCallback(new CancelButtonCallback(cancelStepObservable));
        // Added after the base attach has cleared links, so each attach ends with exactly one back
        // link.
        links.add(backLink);

        // Each state emission calls CreateAuthenticationSession.accept with a child subscription
        // manager and this step. The consumer is built once per attach, so its helper objects are
        // reused across emissions.
        authenticationService.currentMultiFactorState()
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new CreateAuthenticationSession(
                        authenticationService,
                        username,
                        selectedOrganization, problemLabel,
                        shouldShowActivityIndicator,
                        cancelStepObservable,
                        loginSuccessConsumer));
    }

    /**
     * Containers are subscribed only inside doAttach. A producer registered after attach stays
     * inactive until the next attach.
     */
    public void registerCancelStepCallbackProducer(CallbackProducer<SCRATCHNoContent, LoginControllerImpl> cancelStepCallbackProducer)
    {
        callbackContainers.add(new CallbackContainer<SCRATCHNoContent, LoginControllerImpl>(cancelStepObservable, cancelStepCallbackProducer));
    }

    private void closeController()
    {
        // The close event is sent before the indicator is turned off.
        shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        shouldShowActivityIndicator.notifyEventIfChanged(false);
    }
    /**
     * Receives multi-factor states. It holds the problem label and indicator only through its
     * error handler, and takes the step itself from the call's third argument.
     */
    private static class CreateAuthenticationSession implements SCRATCHConsumer3<MultiFactorState,
			SCRATCHSubscriptionManager,
            LoginControllerStepMultiFactor> {

		private final AuthenticationService authenticationService;
        private final String username;
        private final AuthnzOrganization selectedOrganization;
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> cancelStepObservable;
        private final LogMultiFactorLoginSuccess loginSuccessConsumer;
        private final InitializeAuthenticationConnector initializeAuthenticationConnector;
        private final CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized;
        private final OnErrorCreatingSession onErrorCreatingSession;

        CreateAuthenticationSession(AuthenticationService authenticationService, String username, AuthnzOrganization selectedOrganization, MetaLabelImpl problemLabel, SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator, SCRATCHBehaviorSubject<SCRATCHNoContent> cancelStepObservable, LogMultiFactorLoginSuccess loginSuccessConsumer)
        {
            this.authenticationService = authenticationService;
            this.username = username;
            this.selectedOrganization = selectedOrganization;
            this.cancelStepObservable = cancelStepObservable;
            this.loginSuccessConsumer = loginSuccessConsumer;
            this.initializeAuthenticationConnector = new InitializeAuthenticationConnector(authenticationService);
            this.checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized = new CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized(authenticationService);
            this.onErrorCreatingSession = new OnErrorCreatingSession(problemLabel, shouldShowActivityIndicator);
        }

        @Override
        public void accept(MultiFactorState multiFactorState,
				SCRATCHSubscriptionManager subscriptionManager,
				LoginControllerStepMultiFactor controllerMultiFactor) {
        	// Statuses other than SUCCESS and NONE fall through with no action.
        	MultiFactorState.Status status = multiFactorState.status();

        	if (status == MultiFactorState.Status.SUCCESS)
	        {
                // A new chain starts for each SUCCESS emission. Each stage's result feeds the
                // next: the session from the tokens and selected organization goes to connector
                // initialization, then the warning check, then credential storage, then success
                // logging. The error handler is attached last.
                authenticationService.createFonseV5AuthenticationSessionPromise(multiFactorState.accessToken(), multiFactorState.refreshToken(), selectedOrganization)
                    .onSuccessReturn(initializeAuthenticationConnector)
                    .onSuccessReturn(checkForWarningsInAuthenticationSessionAfterConnectorIsInitialized)
                    .onSuccess(new OnSuccessCreatingSession(authenticationService, username, selectedOrganization, controllerMultiFactor, subscriptionManager))
                    .onSuccess(loginSuccessConsumer)
                    .onError(onErrorCreatingSession);
			} else if (status == MultiFactorState.Status.NONE) {
                // NONE is handled the same way as pressing the back link.
                cancelStepObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        }
    }

    /**
     * Holds the step, the subscription manager and the login identity captured at attach time, so
     * it can finish login once the session exists.
     */
    private static class OnSuccessCreatingSession implements SCRATCHConsumer<FonseV5AuthenticationSession>
    {
        private final AuthenticationService authenticationService;
        private final String username;
        private final AuthnzOrganization organization;
        private final LoginControllerStepMultiFactor loginControllerStepMultiFactor;
        private final SCRATCHSubscriptionManager subscriptionManager;

        OnSuccessCreatingSession(AuthenticationService authenticationService, String username, AuthnzOrganization organization,
                LoginControllerStepMultiFactor loginControllerStepMultiFactor, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.authenticationService = authenticationService;
            this.username = username;
            this.organization = organization;
            this.loginControllerStepMultiFactor = loginControllerStepMultiFactor;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(FonseV5AuthenticationSession authenticationSession)
        {
            // Credentials are built from the username and organization given to the step's
            // constructor, not read from the session.
            AuthnzCredentialsImpl credentials = AuthnzCredentialsImpl.builder().username(username).organization(organization).build();
            // The switch to the OAuth account is queued only for when storing the credentials
            // succeeds.
            authenticationService.setCredentials(credentials, true)
                .onSuccess(new SwitchToOAuthTvAccount(authenticationService, subscriptionManager, loginControllerStepMultiFactor));
        }

        private static class SwitchToOAuthTvAccount implements SCRATCHConsumer<SCRATCHNoContent>
        {
            private final AuthenticationService authenticationService;
            private final SCRATCHSubscriptionManager subscriptionManager;
            private final LoginControllerStepMultiFactor loginControllerStepMultiFactor;

            public SwitchToOAuthTvAccount(AuthenticationService authenticationService, SCRATCHSubscriptionManager subscriptionManager, LoginControllerStepMultiFactor loginControllerStepMultiFactor)
            {
                this.authenticationService = authenticationService;
                this.subscriptionManager = subscriptionManager;
                this.loginControllerStepMultiFactor = loginControllerStepMultiFactor;
            }

            @Override
            public void accept(SCRATCHNoContent noContent)
            {
                // The switch is requested first, then the code waits for the active-account stream
                // to report that account, instead of closing right away.
                authenticationService.switchToOAuthTvAccount();

                // The target account is read once, here. Only an active-account event equal to it
                // reaches CloseController.
                authenticationService.currentActiveTvAccountInfo()
                    .filter(new EqualsToOAuthTvAccountFilter(authenticationService.getOAuthTvAccount()))
                    .subscribe(new CloseController(this.subscriptionManager, loginControllerStepMultiFactor));
            }
        }

    }

    private static class EqualsToOAuthTvAccountFilter implements SCRATCHFilter<AuthenticationService.ActiveTvAccountInfo>
    {
        private final MergedTvAccount oauthTvAccount;

        EqualsToOAuthTvAccountFilter(MergedTvAccount oauthTvAccount)
        {
            this.oauthTvAccount = oauthTvAccount;
        }

        @Override
        public boolean passesFilter(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo)
        {
            // Matching uses equals on the active account against the account captured when the
            // filter was built.
            return activeTvAccountInfo.getActiveTvAccount().equals(oauthTvAccount);
        }
    }

    private static class OnErrorCreatingSession implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final MetaLabelImpl problemLabel;
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;

        OnErrorCreatingSession(MetaLabelImpl problemLabel, SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator)
        {
            this.problemLabel = problemLabel;
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
        }

        @Override
        public void accept(SCRATCHOperationError operation)
        {
            // The error details are not shown. The user sees only the default solution text, and
            // the indicator is cleared so the step can be used again.
            FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_LOGIN_FAILED);

            problemLabel.setText(CoreLocalizedStrings.LOGIN_ERROR_DEFAULT_SOLUTION.get()).setIsVisible(true);

            shouldShowActivityIndicator.notifyEventIfChanged(false);
        }
    }

    /**
     * Runs the connector initialization synchronously and wraps the same session in an
     * already-resolved promise, so it fits the onSuccessReturn stage of the chain.
     */
    private static class InitializeAuthenticationConnector implements SCRATCHFunction<FonseV5AuthenticationSession, SCRATCHPromise<FonseV5AuthenticationSession>>
    {
        private final AuthenticationService authenticationService;

        InitializeAuthenticationConnector(AuthenticationService authenticationService)
        {
            this.authenticationService = authenticationService;
        }

        @Override
        public SCRATCHPromise<FonseV5AuthenticationSession> apply(FonseV5AuthenticationSession authenticationSession)
        {
            authenticationService.initializeAuthenticationConnector(authenticationSession);
            return SCRATCHPromise.resolved(authenticationSession);
        }
    }

    private static class CancelButtonCallback implements Executable.Callback<MetaLink>
    {
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> cancelStepObservable;

        CancelButtonCallback(SCRATCHBehaviorSubject<SCRATCHNoContent> cancelStepObservable)
        {
            this.cancelStepObservable = cancelStepObservable;
        }

        @Override
        public void onExecute(MetaLink metaLinkImpl)
        {
            // Emits the shared no-content value. The link argument is not consulted.
            cancelStepObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Reaches the step through the weak-parent callback base, which hands the parent to
     * onNonNullEvent.
     */
    private static class CloseController extends SCRATCHObservableNullSafeCallbackWithWeakParent<AuthenticationService.ActiveTvAccountInfo, LoginControllerStepMultiFactor>
    {
        public CloseController(SCRATCHSubscriptionManager subscriptionManager, LoginControllerStepMultiFactor parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onNonNullEvent(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, LoginControllerStepMultiFactor parent)
        {
            // The callback cancels its own subscription before closing, so a later event for the
            // same account cannot close the step a second time.
            getSubscriptionToken().cancel();
            parent.closeController();
        }
    }

}
