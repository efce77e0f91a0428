/*
 * Decides whether a download asset may be added to the download queue, based on a preference that
 * can require a BUP login. canAddToQueueOperation returns an operation that, when started, reads
 * the first session configuration and either succeeds at once with the asset or asks the user to
 * log in. Asking clears stored credentials, subscribes to the login controller's logged-in event,
 * and only then navigates to that controller. The operation ends with success when the login event
 * reports true, and with the shared user-facing error when that event reports false or navigation
 * does not happen. The nested callback classes are static and reach the strategy's private checks
 * through an explicit strategy reference.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * Strategy that gates adding to the queue on login state; it keeps the collaborators that the
 * nested operation and callbacks call back into.
 */
public class RequireBupLoginToAddToQueueStrategy implements CanAddToQueueStrategy {


    /**
     * One shared instance, dispatched both when the user does not finish logging in and when the
     * login screen could not be shown.
     */
    public static final SCRATCHOperationError REQUIRED_BUP_LOGIN_TO_ADD_TO_QUEUE_ERROR = new AddToQueueError$UserFacingError(FetchMetaDataErrorConstant.REQUIRED_BUP_LOGIN_TO_ADD_TO_QUEUE_ERROR);
    private final ApplicationPreferences applicationPreferences;
    private final ControllerFactory controllerFactory;
    private final NavigationService navigationService;
    /**
     * Only the first value is read for each check, so every check sees the configuration current
     * at the time it starts.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    private final AuthenticationParametersProvider authenticationParametersProvider;
    private final AuthenticationService authenticationService;

    /**
     * Only stores its dependencies; no subscription or preference read happens until an operation
     * is started.
     */
    public RequireBupLoginToAddToQueueStrategy(AuthenticationParametersProvider authenticationParametersProvider, NavigationService navigationService, ControllerFactory controllerFactory, ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> observable, AuthenticationService authenticationService) {
        this.authenticationParametersProvider = authenticationParametersProvider;
        this.navigationService = navigationService;
        this.controllerFactory = controllerFactory;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfigurationObservable = observable;
        this.authenticationService = authenticationService;
    }

    @Override
    public SCRATCHOperation<DownloadAsset> canAddToQueueOperation(SCRATCHSubscriptionManager subscriptionManage, DownloadAsset asset) {
        return new ShouldAskUserToLoginOperation(sessionConfigurationObservable, asset, this);
    }

    /**
     * Reads the preference on every call, so a change applies to the next check and not to one
     * already running.
     */
    private boolean bupLoginRequiredToAddToQueue() {
        return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_BUP_LOGIN_REQUIRED);
    }

    /**
     * Builds fresh authentication parameters on every call. Returns true for a non-blank
     * credentials token, or for a non-blank username and password when remember-password is set.
     * Example: username and password present, remember-password false, blank token gives false.
     */
    private boolean hasSavedCredentialsToken() {
        AuthenticationParameters authenticationParameters = authenticationParametersProvider.createAuthenticationParameters();
        boolean credentialsTokenExists = StringUtils.isNotBlank(authenticationParameters.getCredentialsToken());
        boolean usernamePasswordExists = StringUtils.isNotBlank(authenticationParameters.getUsername()) &&
                                         StringUtils.isNotBlank(authenticationParameters.getPassword()) && authenticationParameters.shouldRememberPassword();
        return credentialsTokenExists || usernamePasswordExists;
    }

    /**
     * Looks only at the master TV account's list of authentication methods, not at any other
     * account in the session.
     */
    private boolean isLoggedInWithBup(SessionConfiguration sessionConfiguration) {
        return sessionConfiguration.getMasterTvAccount().getAuthenticationMethods().contains(AuthenticationMethod.BELL_USER_PROFILE);
    }

    /**
     * Stored credentials are cleared before the login controller is shown, so the user goes
     * through the login screen even if credentials were saved.
     */
    private void askUserToLogIn(SCRATCHSubscriptionManager subscriptionManager, SCRATCHShallowOperation<DownloadAsset> operation, DownloadAsset downloadAsset, String tvAccountId) {
        LoginController loginController = controllerFactory.newLoginController(LoginController.Mode.BUP_FOR_DOWNLOAD_AND_GO);
        authenticationService.clearCredentials();
        SCRATCHObservable<Boolean> isDoneObservable = loginController.userHasLoggedInEvent();
        // Attaching this callback first means a login event raised as soon as the screen appears
        // cannot be emitted before anyone listens. Only the first value of the event is used.
        isDoneObservable.first().subscribe(new CheckIfUserHasLoggedIn(subscriptionManager, this, operation, downloadAsset, tvAccountId)); // make sure to call this before navigating

        // Only the first navigation result counts. When navigation succeeds the operation stays
        // pending until the login callback settles it.
        navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, loginController, NavigationService.Transition.ANIMATED)
                .first()
                .subscribe(new CheckIfNavigationServiceDidNavigate(subscriptionManager, this, operation));
    }

    /**
     * Operation handed back to callers; it carries the asset and the strategy so the callback can
     * run the checks and finish it.
     */
    private static class ShouldAskUserToLoginOperation extends SCRATCHShallowOperation<DownloadAsset> {

        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final DownloadAsset downloadAsset;
        private final RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy;

        private ShouldAskUserToLoginOperation(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, DownloadAsset downloadAsset, RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy) {
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.downloadAsset = downloadAsset;
            this.requireBupLoginToAddToQueueStrategy = requireBupLoginToAddToQueueStrategy;
        }

        @Override
        public void start() {
            sessionConfigurationObservable.first().subscribe(new SessionConfigurationObservableCallback(subscriptionManager, this, downloadAsset, requireBupLoginToAddToQueueStrategy));
        }
    }

    /**
     * Callback that receives the operation as its parent and decides between finishing at once and
     * prompting for login.
     */
    private static class SessionConfigurationObservableCallback extends SCRATCHObservableCallbackWithWeakParent<SessionConfiguration, SCRATCHShallowOperation<DownloadAsset>> {

        private final DownloadAsset downloadAsset;
        private final RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy;

        private SessionConfigurationObservableCallback(SCRATCHSubscriptionManager subscriptionManager, SCRATCHShallowOperation<DownloadAsset> operation, DownloadAsset downloadAsset, RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy) {
            super(subscriptionManager, operation);
            this.downloadAsset = downloadAsset;
            this.requireBupLoginToAddToQueueStrategy = requireBupLoginToAddToQueueStrategy;
        }

        @Override
        protected void onEvent(SessionConfiguration sessionConfigurationEvent, SCRATCHShallowOperation<DownloadAsset> operationParent) {
            if (!requireBupLoginToAddToQueueStrategy.bupLoginRequiredToAddToQueue() ||  //We only check for bup login if required
                    (requireBupLoginToAddToQueueStrategy.hasSavedCredentialsToken() &&
                            requireBupLoginToAddToQueueStrategy.isLoggedInWithBup(sessionConfigurationEvent))) { //if there is saved credentialToken and user is logged in with bup do nothing
                operationParent.dispatchSuccess(downloadAsset);
            } else {
                // Passes the master subscription manager so the login and navigation subscriptions
                // are registered with it, along with the master account's TV account id.
                requireBupLoginToAddToQueueStrategy.askUserToLogIn(masterSubscriptionManager(), operationParent, downloadAsset, sessionConfigurationEvent.getMasterTvAccount().getTvAccountId());
            }
        }
    }

    /**
     * Callback on the login controller's logged-in event; its parent is the strategy and it
     * finishes the operation either way.
     */
    private static class CheckIfUserHasLoggedIn extends SCRATCHObservableCallbackWithWeakParent<Boolean, RequireBupLoginToAddToQueueStrategy> {

        private final SCRATCHShallowOperation<DownloadAsset> operation;
        private final DownloadAsset downloadAsset;
        private final String tvAccountId;

        private CheckIfUserHasLoggedIn(SCRATCHSubscriptionManager subscriptionManager, RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy, SCRATCHShallowOperation<DownloadAsset> operation, DownloadAsset downloadAsset, String tvAccountId) {
            super(subscriptionManager, requireBupLoginToAddToQueueStrategy);
            this.operation = operation;
            this.downloadAsset = downloadAsset;
            this.tvAccountId = tvAccountId;
        }

        @Override
        protected void onEvent(Boolean isDone, RequireBupLoginToAddToQueueStrategy parent) {
            if (isDone) {
                operation.dispatchSuccess(downloadAsset);
            } else {
                operation.dispatchError(REQUIRED_BUP_LOGIN_TO_ADD_TO_QUEUE_ERROR);
            }
        }
    }

    /**
     * Callback on the navigation result; it only acts when navigation failed, because otherwise
     * the login callback finishes the operation.
     */
    private static class CheckIfNavigationServiceDidNavigate extends SCRATCHObservableCallbackWithWeakParent<Boolean, RequireBupLoginToAddToQueueStrategy> {

        private final SCRATCHShallowOperation<DownloadAsset> operation;

        private CheckIfNavigationServiceDidNavigate(SCRATCHSubscriptionManager subscriptionManager, RequireBupLoginToAddToQueueStrategy requireBupLoginToAddToQueueStrategy, SCRATCHShallowOperation<DownloadAsset> operation) {
            super(subscriptionManager, requireBupLoginToAddToQueueStrategy);
            this.operation = operation;
        }

        @Override
        protected void onEvent(Boolean didNavigate, RequireBupLoginToAddToQueueStrategy parent) {
            if (!didNavigate) {
                operation.dispatchError(REQUIRED_BUP_LOGIN_TO_ADD_TO_QUEUE_ERROR);
            }
        }
    }

}
