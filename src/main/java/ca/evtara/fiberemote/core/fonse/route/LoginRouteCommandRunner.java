/*
 * Logs a user in from username, password and organization values carried in a route. It allows one
 * login at a time through a static slot. If a non-guest account is already signed in, it first
 * opens a login screen, logs out, and waits for the session to settle as a guest. It then creates
 * an authentication session, stores the credentials, and switches to the BUP account. On success
 * it waits for that account to become active and completes navigation. On failure it writes the
 * reason on a login controller. A LoginRequest carries the per-request state from step to step,
 * and the returned promise resolves true once the chain finishes.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;
import java.util.Map;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.AUTHENTICATION_ERROR_WRONG_USERNAME_MESSAGE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.LOGIN_ERROR_DEFAULT_SOLUTION;
import static ca.evtara.fiberemote.core.authentication.AuthenticationUtils.containsAnyCredentialWarning;
import static ca.evtara.fiberemote.core.authentication.AuthenticationUtils.getErrorStateFromWarnings;
import static ca.evtara.fiberemote.core.navigation.NavigationSection.SUB_SECTION_CONTROLLER;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.mapOf;
import static com.dralanor.scratch.core.SCRATCHObjectUtils.nullSafeObjectEquals;
import static com.dralanor.scratch.core.event.SCRATCHPromise.resolved;
import static java.lang.Boolean.TRUE;

public class LoginRouteCommandRunner implements RouteCommandRunner {
    /**
     * How long handleLoginSuccess waits for the new account to become active before carrying on
     * regardless.
     */
    private static final SCRATCHDuration LOGIN_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(7);
    /**
     * The session configuration must stay unchanged this long after logout before it counts as
     * settled.
     */
    private static final SCRATCHDuration POST_LOGOUT_SUCCESSIVE_SESSION_REFRESH_DURATION = SCRATCHDuration.ofSeconds(7);
    /**
     * Three times the settle period, giving 7 × 3 = 21 seconds to wait for the guest session after
     * logout.
     */
    private static final SCRATCHDuration LOGOUT_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(POST_LOGOUT_SUCCESSIVE_SESSION_REFRESH_DURATION.toSeconds() * 3);
    private static final SCRATCHDuration NAVIGATION_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(2);

    /**
     * The request currently running, shared by every instance of this class. It is read and
     * written only while holding ONGOING_LOGIN_REQUEST_LOCK, and it is cleared when the chain
     * settles.
     */
    private static LoginRequest ONGOING_LOGIN_REQUEST = null;
    private static final Object ONGOING_LOGIN_REQUEST_LOCK = new Object();

    /**
     * Dependencies built once per runner and shared by every request that runner starts.
     */
    private final LoginRequestContext loginRequestContext;

    public LoginRouteCommandRunner(final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                   final AuthenticationService authenticationService,
                                   final PasswordEncryptionUseCase passwordEncryptionUseCase,
                                   final NavigationService navigationService,
                                   final ControllerFactory controllerFactory) {
        loginRequestContext = new LoginRequestContext(
                LoggerFactory.withName(getClass()).build(),
                sessionConfiguration,
                authenticationService,
                passwordEncryptionUseCase,
                navigationService,
                controllerFactory
        );
    }

    @Override
    public SCRATCHPromise<Boolean> execute(final Route route) {
        final LoginRequest request = new LoginRequest(this.loginRequestContext, route);

        Map<String, String> ongoingRoutes = null;
        // The check and the claim happen under one lock, so two concurrent routes cannot both see
        // an empty slot and both start a login.
        synchronized (ONGOING_LOGIN_REQUEST_LOCK) {
            if (ONGOING_LOGIN_REQUEST == null) {
                ONGOING_LOGIN_REQUEST = request;
            } else {
                ongoingRoutes = ONGOING_LOGIN_REQUEST.routeParams;
            }
        }

        if (ongoingRoutes != null) {
            return manageOngoingOperation(ongoingRoutes, request);
        }

        final String timeoutName = this.getClass().getName();
        // Steps run in this order: logout, login, then reacting to the result. Each step receives
        // the same LoginRequest and records its outcome there instead of rejecting.
        return logoutIfNeeded(request, timeoutName)
                .onSuccessReturn(LoginRouteCommandRunner::login)
                .onSuccessReturn(resultRequest -> handleLoginResult(resultRequest, timeoutName))
                .onSuccessReturn(resultRequest -> SCRATCHPromise.resolved(TRUE))
                .onSettled(() -> {
                    synchronized (ONGOING_LOGIN_REQUEST_LOCK) {
                        ONGOING_LOGIN_REQUEST = null;
                    }
                });
    }

    private static SCRATCHPromise<Boolean> manageOngoingOperation(final Map<String, String> ongoingRoutes, final LoginRequest request) {
        // Compares the username, password and organization values. Equal means a repeated route
        // and is logged only at debug level; different means another user's login was dropped.
        // Both cases resolve true.
        if (ongoingRoutes.equals(request.routeParams)) {
            request.getLogger()
                    .d("Ignoring duplicate request while the first is already running");
        } else {
            request.getLogger()
                    .w("Authentication for user %s skipped because one is already ongoing, please wait for completion.",
                            request.routeParams.get("username")
                    );
        }
        return SCRATCHPromise.resolved(true);
    }

    private static SCRATCHPromise<LoginRequest> logoutIfNeeded(final LoginRequest request, final String timeoutName) {
        return request.sessionConfiguration()
                .convert(SCRATCHPromise.<SessionConfiguration>fromFirst())
                .onSuccessReturn(configuration -> {
                    final TvAccount masterTvAccount = configuration.getMasterTvAccount();
                    // Only a real signed-in account triggers logout; guest or no account goes
                    // straight to login.
                    if (masterTvAccount.isGuest() || masterTvAccount == NoTvAccount.sharedInstance()) {
                        return resolved(request);
                    }

                    // The estimate is navigation timeout plus settle period: 2 + 7 = 9 seconds.
                    request.getLogger()
                            .i("Already logged-in, doing logout, expect to wait at least ~%s seconds",
                                    NAVIGATION_TIMEOUT_DURATION.toSeconds() + POST_LOGOUT_SUCCESSIVE_SESSION_REFRESH_DURATION.toSeconds()
                            );

                    // onSettledReturn makes logout happen even if opening the login screen fails
                    // or times out. The controller created there stays on the request for later
                    // failure messages.
                    return navigateToLogin(request, timeoutName)
                            .onSettledReturn(() -> {
                                request.getAuthenticationService().logout();
                                return waitForLogoutCompletion(request, timeoutName);
                            });
                });
    }

    private static SCRATCHPromise<LoginRequest> waitForLogoutCompletion(final LoginRequest request, final String timeoutName) {
        // Debouncing lets only a configuration that held for 7 seconds through. The result is then
        // passed through the asGuestTvAccount transformer, and the first value within 21 seconds
        // is taken.
        return request.sessionConfiguration()
                .debounce(POST_LOGOUT_SUCCESSIVE_SESSION_REFRESH_DURATION)
                .compose(SessionConfigurationTransformers.asGuestTvAccount())
                .map(SCRATCHMappers.asOptional())
                .timeout(LOGOUT_TIMEOUT_DURATION, timeoutName)
                .convert(SCRATCHPromise.fromFirst())
                .onErrorReturn(error -> {
                    request.getLogger().d("Logout operation timed out");
                    return resolved(SCRATCHOptional.empty());
                })
                .onSuccessReturn(ignore -> resolved(request));
    }

    private static SCRATCHPromise<LoginRequest> login(final LoginRequest request) {
        final AuthnzCredentials credentials = buildCredentials(request);
        // Missing username or password already set loginFailReason, so the request goes on to
        // failure handling without contacting the service.
        if (credentials == null) {
            return resolved(request);
        }

        final SCRATCHOperation<FonseV3AuthenticationSession> operation =
                request.getAuthenticationService().createFonseV3AuthenticationSessionOperation(credentials);
        operation.start();

        return operation.didFinishEvent()
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn((SCRATCHFunction<SCRATCHOperationResult<FonseV3AuthenticationSession>, SCRATCHPromise<LoginRequest>>) operationResult -> {
                    // Errors and plain unsuccessful results map to different messages: the default
                    // solution text for errors, and the wrong-username text otherwise.
                    if (operationResult.hasErrors()) {
                        request.loginFailReason = LOGIN_ERROR_DEFAULT_SOLUTION.get();
                        return SCRATCHPromise.resolved(request);
                    }

                    if (!operationResult.isSuccess()) {
                        request.loginFailReason = AUTHENTICATION_ERROR_WRONG_USERNAME_MESSAGE.get();
                        return SCRATCHPromise.resolved(request);
                    }

                    final FonseV3AuthenticationSession session = operationResult.getSuccessValue();
                    // The connector is initialized with the session before its warnings are
                    // examined, so this happens even when a credential warning then fails the
                    // login.
                    request.getAuthenticationService().initializeAuthenticationConnector(session);

                    final List<AuthenticationWarningCode> warnings = session.getWarnings();
                    if (containsAnyCredentialWarning(warnings)) {
                        request.loginFailReason = getErrorStateFromWarnings(warnings).getMessage();
                        return SCRATCHPromise.resolved(request);
                    } else {
                        // Credentials are stored only for a session without credential warnings.
                        // Only after that store resolves is the BUP account switched in and the
                        // request marked successful.
                        return request.getAuthenticationService()
                                .setCredentials(credentials, false)
                                .onSuccessReturn(content -> {
                                    request.getAuthenticationService().switchToBUPTvAccount();
                                    request.loginSuccessful = true;
                                    return resolved(request);
                                });
                    }
                }).onErrorReturn(error -> {
                    request.getLogger().e(error.getMessage());
                    request.loginFailReason = LOGIN_ERROR_DEFAULT_SOLUTION.get();
                    return SCRATCHPromise.resolved(request);
                });
    }

    private static AuthnzCredentials buildCredentials(final LoginRequest request) {
        final String username = request.routeParams.get("username");
        final String password = request.routeParams.get("password");

        // Both username and password must be non-empty. The organization may be absent; the log
        // message reports AuthnzOrganization.from(null) as the default organization used in that
        // case.
        if (SCRATCHStringUtils.isNullOrEmpty(username)
                || SCRATCHStringUtils.isNullOrEmpty(password)) {

            request.getLogger()
                    .w("Invalid parameters for /run/login, you need to provide %s and %s. %s is optional only if the user is on the default org (%s).",
                            "username", "password", "organization", AuthnzOrganization.from(null)
                    );

            request.loginFailReason = AUTHENTICATION_ERROR_WRONG_USERNAME_MESSAGE.get();
            return null;
        }

        AuthnzOrganization organization = AuthnzOrganization.from(request.routeParams.get("organization"));

        request.getLogger().i("Starting login for username %s, organization %s", username, organization.getKey());

        // The password is encrypted by the use case before going into the credentials; the raw
        // route value is used only here.
        return new AuthnzCredentialsImpl.Builder()
                .username(username)
                .password(request.getPasswordEncryptionUseCase().encryptPassword(password))
                .organization(organization)
                .build();
    }

    private static SCRATCHPromise<LoginRequest> handleLoginResult(final LoginRequest request, final String timeoutName) {
        return request.loginSuccessful
                ? handleLoginSuccess(request, timeoutName)
                : handleLoginFailure(request, timeoutName);
    }

    private static SCRATCHPromise<LoginRequest> handleLoginSuccess(final LoginRequest request, final String timeoutName) {
        request.getLogger().d("Authentication success, wait for user swap");

        // Waits for an update where the active account equals the BUP account, is non-null, and
        // has a non-guest master account.
        return request.getAuthenticationService()
                .currentActiveTvAccountInfo()
                .filter(tvAccountInfo -> {
                    MergedTvAccount currentTvAccount = tvAccountInfo.getActiveTvAccount();
                    return nullSafeObjectEquals(currentTvAccount, request.getAuthenticationService().getBUPTvAccount())
                            && currentTvAccount != null
                            && !currentTvAccount.getMasterTvAccount().isGuest();
                })
                .map(SCRATCHMappers.asOptional())
                .timeout(LOGIN_TIMEOUT_DURATION, timeoutName)
                .convert(SCRATCHPromise.fromFirst())
                .onErrorReturn(error -> {
                    request.getLogger().d("Login operation timed out");
                    return resolved(SCRATCHOptional.empty());
                })
                .onSuccessReturn(ignore -> {
                    request.getLogger().d("Login success, navigating to home");
                    request.getNavigationService().userAuthenticationComplete(LoginController.Mode.BUP);
                    return resolved(request);
                });
    }

    private static SCRATCHPromise<LoginRequest> handleLoginFailure(final LoginRequest request, final String timeoutName) {
        // An empty reason means nothing to show, so no screen is opened.
        if (request.loginFailReason.isEmpty()) {
            return resolved(request);
        }

        request.getLogger().e(request.loginFailReason);

        // A controller created during logout is reused; otherwise a new login screen is opened
        // first.
        final SCRATCHPromise<Boolean> navigatePromise = request.loginController == null
                ? navigateToLogin(request, timeoutName)
                : resolved(TRUE);

        return navigatePromise
                .onSettledReturn(() -> request.loginController.setProblemLabelText(request.loginFailReason))
                .onSettledReturn(() -> resolved(request));
    }

    private static SCRATCHPromise<Boolean> navigateToLogin(final LoginRequest request, final String timeoutName) {
        // The controller is stored on the request before navigation starts, so handleLoginFailure
        // can write to it whether or not navigation succeeds.
        request.loginController = request.getControllerFactory().newLoginController(LoginController.Mode.BUP);
        return request.getNavigationService()
                .navigateToSubsection(SUB_SECTION_CONTROLLER, request.loginController, NavigationService.Transition.ANIMATED)
                .timeout(NAVIGATION_TIMEOUT_DURATION, timeoutName)
                .convert(SCRATCHPromise.fromFirst());
    }

    /**
     * Per-route state: the flag, the reason and the controller are filled in by the chain's steps,
     * while the dependencies come from the shared context.
     */
    private static class LoginRequest {
        boolean loginSuccessful = false;
        String loginFailReason = "";
        LoginController loginController = null;

        final LoginRequestContext context;
        final Map<String, String> routeParams;

        LoginRequest(final LoginRequestContext context, final Route route) {
            this.context = context;

            // Each value is read with getPathSegmentAfter on the matching key word. This map is
            // also what manageOngoingOperation compares to detect duplicates.
            this.routeParams = mapOf(
                    "username", route.getPathSegmentAfter("username"),
                    "password", route.getPathSegmentAfter("password"),
                    "organization", route.getPathSegmentAfter("organization")
            );
        }

        Logger getLogger() { return context.logger; }

        SCRATCHObservable<SessionConfiguration> sessionConfiguration() { return context.sessionConfiguration; }

        AuthenticationService getAuthenticationService() { return context.authenticationService; }

        PasswordEncryptionUseCase getPasswordEncryptionUseCase() { return context.passwordEncryptionUseCase; }

        ControllerFactory getControllerFactory() { return context.controllerFactory; }

        NavigationService getNavigationService() { return context.navigationService; }
    }

    /**
     * Holds the collaborators given to the runner's constructor, plus a logger named after the
     * runner class.
     */
    private static class LoginRequestContext {
        final Logger logger;
        final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        final AuthenticationService authenticationService;
        final PasswordEncryptionUseCase passwordEncryptionUseCase;
        final NavigationService navigationService;
        final ControllerFactory controllerFactory;

        LoginRequestContext(final Logger logger,
                            final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                            final AuthenticationService authenticationService,
                            final PasswordEncryptionUseCase passwordEncryptionUseCase,
                            final NavigationService navigationService,
                            final ControllerFactory controllerFactory) {
            this.logger = logger;
            this.sessionConfiguration = sessionConfiguration;
            this.authenticationService = authenticationService;
            this.passwordEncryptionUseCase = passwordEncryptionUseCase;
            this.navigationService = navigationService;
            this.controllerFactory = controllerFactory;
        }
    }
}
