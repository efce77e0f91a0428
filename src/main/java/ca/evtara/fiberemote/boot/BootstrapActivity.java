/*
 * Shows a loading screen while the application initializes, then sends the user on. onStart
 * subscribes to the initialization event unless the device is in television mode or Google Play
 * services needs the user to act. On success it injects dependencies, registers as the proxy's
 * section loader and waits for a settled session configuration. A successful or device-linked
 * session opens the initial section, then a route from a dynamic link, the intent's "route" extra
 * or its data URI. Failures show a message and retry button. Subscriptions live in a manager made
 * in onStart and cancelled in onStop, so each start subscribes again.
 */
package ca.evtara.fiberemote.boot;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.CrashlyticsLog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.dynamic.PageActivity;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.LifecycleLogger;
import ca.evtara.fiberemote.main.route.impl.MainRouteHandler;
import ca.evtara.fiberemote.navigation.NavigationSectionHelper;
import ca.evtara.fiberemote.navigation.NavigationSubSection;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.virginmobile.tv.android.R;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class BootstrapActivity extends SectionLoaderAdapterFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Inject
    SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable;

    @Inject
    AuthenticationService authenticationService;

    @Inject
    NavigationServiceProxy navigationServiceProxy;

    @Inject
    ApplicationInitializationService applicationInitializationService;

    @Inject
    MediaPlayer mediaPlayer;

    @Inject
    AnalyticsLoggingService analyticsLoggingService;

    /**
     * Each view is optional in the layout, so every use is guarded by a null check.
     */
    @BindView(R.id.activityIndicator) @Nullable
    View activityIndicator;

    @BindView(R.id.bootstrap_info) @Nullable
    TextView infoTextView;

    @BindView(R.id.retry_button) @Nullable
    Button retryButton;

    /**
     * Recreated in every onStart and cancelled in onStop; it owns the initialization subscription
     * and, through its child managers, every subscription made after initialization.
     */
    private SCRATCHSubscriptionManager onStartOnStopSubscriptionManager;

    /**
     * Decides which routes this activity handles itself; both supportNavigateToRoute and
     * navigateToRoute ask it.
     */
    private MainRouteHandler mainRouteHandler;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LifecycleLogger.createFor(this);
        // Set before the layout is inflated so a phone is held in portrait from the first frame.
        lockOrientation();

        mainRouteHandler = new MainRouteHandler(this);

        setContentView(R.layout.activity_bootstrap);

        // Must follow setContentView so the views exist; ids absent from the layout leave their
        // fields null.
        ButterKnife.bind(this);

        if (infoTextView != null) {
            // Preset to the no-internet message that shows beside the retry button when
            // displayError(true) makes it visible.
            infoTextView.setText(CoreLocalizedStrings.BOOTSTRAP_LOADING_ERROR_NO_INTERNET.get());
        }

        if (retryButton != null) {
            retryButton.setText(CoreLocalizedStrings.BOOTSTRAP_RETRY_BUTTON.get());
            // Retry runs the same path as a pull-to-refresh.
            retryButton.setOnClickListener((button) -> onRefresh());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // init the subscription manager in onStart()
        onStartOnStopSubscriptionManager = new SCRATCHSubscriptionManager();

        // In television UI mode the loader is hidden and a message replaces the loading text; no
        // initialization subscription is made, so the screen stays on that message.
        boolean isTv = ((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        if (isTv) {
            if (activityIndicator != null) {
                activityIndicator.setVisibility(View.GONE);
            }
            if (infoTextView != null) {
                infoTextView.setText(CoreLocalizedStrings.BOOTSTRAP_ERROR_TV_DISPLAY.get());
            }
        } else {
            int googleApiAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            // getErrorDialog returns null when the status needs no user action, so a dialog
            // appears only for a problem the user can resolve; 1 is the request code passed with
            // it.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, googleApiAvailability, 1);

            if (errorDialog != null) {
                // The dialog cannot be dismissed, and initialization is not subscribed in this
                // branch; the next onStart checks availability again.
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setCancelable(false);
                errorDialog.show();
            } else {
                // Delivered on the UI thread because the handlers change views and start
                // activities; the child manager passed to the callback belongs to
                // onStartOnStopSubscriptionManager, so everything chained from it ends in onStop.
                FibeRemoteApplication.getInstance()
                        .onInitializationEvent()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribeWithChildSubscriptionManager(this.onStartOnStopSubscriptionManager, this::onFibeRemoteApplicationInitialized);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // clean the on start subscription manager in onStop()
        SCRATCHCancelableUtil.safeCancel(this.onStartOnStopSubscriptionManager);
    }

    protected void onFibeRemoteApplicationInitialized(FibeRemoteApplicationInitializationResult result, SCRATCHSubscriptionManager childSubscriptionManager) {
        // Errors in the result show the retry screen; otherwise startup continues with the child
        // manager for this event.
        if (result.hasErrors()) {
            onInitializationError(result);
        } else {
            onInitializationCompleted(result, childSubscriptionManager);
        }
    }

    private void onInitializationCompleted(FibeRemoteApplicationInitializationResult result, SCRATCHSubscriptionManager childSubscriptionManager) {
        // Must run first: mediaPlayer, applicationInitializationService and navigationServiceProxy
        // used below are still null until this injection.
        setupComponent(result.getComponent().activityBuilder().build());
        // Looks at the current mode only once: an expanded player is collapsed, any other mode is
        // left alone.
        mediaPlayer.mode().first()
                .filter(SCRATCHFilters.isEqualTo(MediaPlayer.Mode.EXPANDED))
                .subscribe(childSubscriptionManager, mode -> mediaPlayer.collapse());

        // Reports completion along with the milliseconds elapsed since the application started.
        applicationInitializationService.applicationInitializationComplete(navigationServiceProxy ,FibeRemoteApplication.getInstance().timeSinceAppStartInMillis());

        // Makes this activity the target of the proxy's section and route navigation during
        // startup.
        navigationServiceProxy.setCurrentSectionLoader(this);

        // Pending states are skipped; every settled state reaches the handler, so a success after
        // a retry also navigates.
        this.sessionConfigurationObservable.filter(input -> !input.isPending())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(childSubscriptionManager, (sessionConfigurationStateData, childSubscriptionManager1) -> {
                    boolean isDeviceLinked;
                    if (sessionConfigurationStateData.getData() != null) {
                        // A device counts as linked when the master account lists
                        // BELL_USER_PROFILE among its authentication methods; a linked device
                        // proceeds even if the state is not a success, while missing data counts
                        // as not linked.
                        isDeviceLinked = sessionConfigurationStateData.getData().getMasterTvAccount().getAuthenticationMethods().contains(AuthenticationMethod.BELL_USER_PROFILE);
                    } else {
                        isDeviceLinked = false;
                    }
                    boolean isSuccess = sessionConfigurationStateData.isSuccess() || isDeviceLinked;

                    if (isSuccess) {
                        Intent intent = getIntent();
                        logExternalNavigationEventIfNeeded(intent);
                        // Only the first value from getDynamicLink is used; it is passed to
                        // defaultString with the intent's own route as the fallback.
                        getDynamicLink(intent).first().subscribe((input, target) -> {
                            String targetRoute = StringUtils.defaultString(target, getTargetRoute(intent));
                            navigateToTargetRoute(targetRoute);
                        });
                    } else {
                        // A failed state without errors does nothing and waits for the next
                        // settled state.
                        if (sessionConfigurationStateData.hasErrors()) {
                            // Session errors are wrapped in an initialization result so they share
                            // the same retry screen and logging.
                            onInitializationError(FibeRemoteApplicationInitializationResult.createWithErrors(
                                    ca.evtara.fiberemote.core.Error.fromScratchOperationErrors(
                                            sessionConfigurationStateData.getErrors())));
                        }
                    }
                });
    }

    /**
     * Logs the zero-page start only for an ACTION_VIEW intent whose navigation_source extra is
     * "zeropage"; a missing extra is null and does not match.
     */
    private void logExternalNavigationEventIfNeeded(Intent intent) {
        String action = intent.getAction();
        String navigationSource = intent.getStringExtra("navigation_source");
        if (Intent.ACTION_VIEW.equals(action)) {
            if ("zeropage".equals(navigationSource)) {
                analyticsLoggingService.logEvent(FonseAnalyticsEventName.APP_STARTED_FROM_ZERO_PAGE);
            }
        }
    }

    private void setupComponent(@NonNull ActivityComponent component){
        component.inject(this);
    }

    /**
     * Turns the Firebase lookup into a stream of one string: the deep link on success, or "" when
     * there is no pending link or the lookup fails. A null intent yields "" straight away.
     */
    private SCRATCHObservable<String> getDynamicLink(Intent intent) {
        if (intent != null) {
            SCRATCHBehaviorSubject<String> subject = SCRATCHObservables.behaviorSubject();
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(this, (PendingDynamicLinkData pendingDynamicLinkData) -> {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        subject.notifyEvent(deepLink != null ? deepLink.toString() :  "");
                    })
                    .addOnFailureListener(this, (Exception e) -> subject.notifyEvent(""));
            return subject;
        }

        return SCRATCHObservables.just("");
    }

    /**
     * Prefers a non-blank "route" extra, then the intent's data URI as a string, else "". Example:
     * a blank extra with data set returns the URI; extra "live" returns "live" even when data is
     * set.
     */
    private String getTargetRoute(Intent intent) {
        String targetRoute = "";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Uri data = intent.getData();

            String route = "";
            if (extras != null) {
                route = extras.getString("route");
            }
            if (SCRATCHStringUtils.isNotBlank(route)) {
                targetRoute = route;
            } else if (data != null) {
                targetRoute = data.toString();
            }
        }
        return targetRoute;
    }

    private void navigateToTargetRoute(String targetRoute) {
        // The initial section is always opened first, then the target route is applied on top of
        // it on the UI thread.
        navigationServiceProxy.navigateToInitialSection()
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((input, hasInitialSection) -> {
                            // App-scheme routes and universal links have their scheme stripped and
                            // go through external-route handling; any other non-blank string is
                            // tried as a route without transition; a blank target leaves the user
                            // on the initial section.
                            if (RouteUtil.isRoute(targetRoute)) {
                                navigationServiceProxy.navigateFromExternalRoute(RouteUtil.stripScheme(targetRoute));
                            } else if (RouteUtil.isRouteUniversalLink(targetRoute)) {
                                navigationServiceProxy.navigateFromExternalRoute(RouteUtil.stripSchemeUniversalLink(targetRoute));
                            } else if (StringUtils.isNotBlank(targetRoute)) {
                                navigationServiceProxy.navigateToRoute(targetRoute, NavigationService.NavigationOption.NO_TRANSITION);
                            }
                        }
                );
    }

    private void onInitializationError(FibeRemoteApplicationInitializationResult result) {
        // Only the first error is logged, so get(0) needs a non-empty error list.
        displayError(true);

        SCRATCHError error = result.getErrors().get(0);
        CrashlyticsLog.log(SCRATCHLogLevel.ERROR, getClass(), "Unable to initialize, error = " + error.getMessage() + ", code = " + error.getCode());
    }

    /**
     * true shows the retry button and message and hides the loader; false does the reverse.
     */
    private void displayError(boolean value) {
        if (retryButton != null) {
            retryButton.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if (infoTextView != null) {
            infoTextView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if (activityIndicator != null) {
            activityIndicator.setVisibility(value ? View.GONE : View.VISIBLE);
        }
    }

    private void lockOrientation() {
        // Phones are held in portrait; tablets keep the system orientation.
        if (!FibeLayoutUtil.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRefresh() {
        displayError(false);
        // A null authenticationService means the component was never injected, so core
        // initialization starts over; after injection only the session is refreshed.
        if (authenticationService == null) {
            FibeRemoteApplication.getInstance().initializeCore();
        } else {
            authenticationService.refreshSession();
        }
    }

    @Override
    public void navigateToSection(NavigationSection section, @Nullable Route route) {
        // Leaves the bootstrap screen by starting the activity built for the section and route.
        startActivity(NavigationSectionHelper.getIntentForSection(section, route, this));
    }

    @Override
    public void navigateToSubSection(NavigationSubSection section, @Nullable Route route) {
        // Only PAGE opens an activity; every other subsection is ignored.
        if (section == NavigationSubSection.PAGE){
            startActivity(PageActivity.newIntent(this, route, null));
        }
    }

    @Override
    public void navigateToMyBellMobile(Route route) {
        // Not used
    }

    @Override
    public boolean supportNavigateToRoute(Route route) {
        // Both route methods delegate to mainRouteHandler, so a route is taken here only when the
        // handler accepts it.
        return mainRouteHandler.canHandleRoute(route);
    }

    @Override
    public boolean navigateToRoute(Route route) {
        if (mainRouteHandler.canHandleRoute(route)) {
            mainRouteHandler.navigateToRoute(route);
            return true;
        }
        return false;
    }

    @Override
    public boolean navigateToOnScreenPurchase(@NonNull Route route) {
        // Cards and on-screen purchases are refused on this screen; the card methods resolve their
        // promises to false at once.
        return false;
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard(@NonNull Card type, boolean animationDisabled) {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard2(@NonNull Route route, boolean animationDisabled) {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToOptionsCard(@NonNull Route route) {
        return SCRATCHPromise.resolved(false);
    }
}
