/*
 * Drives the login step where the user picks how to sign in: automatic network login, Bup login,
 * or a preview-mode link that switches to a guest TV account. On attach, it sets the title and
 * adds the action buttons to the inherited action list, and it may also show the pinned link and a
 * reCAPTCHA legal label. For automatic login, it watches the TV account list together with the
 * authentication session's mobile network brand. The button stays in a loading state until an
 * eligible account appears or an expiration timer fires. Choosing automatic login or preview mode
 * changes the account in the authentication service, then waits on the active-account observable
 * until it matches before firing the close event. The Bup button only fires goToNextStepEvent,
 * which a parent controller consumes through registerGoToNextStepCallbackProducer.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaActionButtonImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseFeature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

/**
 * Step controller whose UI state is written into the inherited title label, action list, pinned
 * link and reCAPTCHA label. Its nested callbacks are static and get the step passed in as a parent
 * argument, so they do not capture it as an inner class would.
 */
public class LoginControllerStepSelectLoginType extends LoginControllerStepImpl
{
    /**
     * Non-null only while the discovery wait is still pending. A null value means the wait
     * expired, was cancelled, or never started, and onAutomaticLoginDataChanged reads that as
     * permission to show the not-found state. Being transient, it is skipped by Java
     * serialization.
     */
    private transient SCRATCHTimer automaticLoginDiscoveryExpirationTimer;

    /**
     * Fired by the Bup button. The containers added in registerGoToNextStepCallbackProducer are
     * what connect it to the next step.
     */
    private final SCRATCHEvent<SCRATCHNoContent> goToNextStepEvent = SCRATCHObservables.event();
    private final SCRATCHTimerFactory timerFactory;
    private final AuthenticationService authenticationService;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Optional suffix appended to the title in parentheses; a blank hint adds nothing.
     */
    private final String environmentDescriptionHint;

    public LoginControllerStepSelectLoginType(SCRATCHTimerFactory timerFactory, AuthenticationService authenticationService, ApplicationPreferences applicationPreferences, final String environmentDescriptionHint)
    {
        this.timerFactory = timerFactory;
        this.authenticationService = authenticationService;
        this.applicationPreferences = applicationPreferences;
        this.environmentDescriptionHint = environmentDescriptionHint;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The automatic login button is added before the Bup button, so when the feature is active
        // it comes first in the actions list.
        super.doAttach(subscriptionManager);
        setTitleLabel();
        addAutomaticLoginAction(subscriptionManager);
        addBupLoginAction();
        // The preview mode link is not offered on TV platforms
        if (CorePlatform.getCurrentPlatform() != CorePlatform.TV)
        {
            setPreviewModePinnedLink(subscriptionManager);
        }

        // The reCAPTCHA legal text is shown only when this preference is true; otherwise the label
        // is left as the base step set it.
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_USE_GOOGLE_RECAPTCHA))
        {
            setReCaptcha();
        }
    }

    @Override
    protected void doDetach()
    {
        // Cancelling first means a pending expiration cannot rewrite the automatic login button
        // after the step is detached. It also resets the field to null for the next attach.
        cancelAutomaticLoginDiscoveryExpirationTimer();
        super.doDetach();
    }

    private void setTitleLabel()
    {
        // Example: if the localized message is "Sign in" and the hint is "qa", the title becomes
        // "Sign in (qa)".
        titleLabel.setText(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_MESSAGE.get() + getDevEnvironmentDescription())
                .setIsVisible(true);
    }

    private String getDevEnvironmentDescription()
    {
        // Wraps the hint as " (hint)", or returns an empty string when it is blank, so the title
        // never ends with empty parentheses.
        return SCRATCHStringUtils.isBlank(environmentDescriptionHint) ? "" : " (" + environmentDescriptionHint + ")";
    }

    private void addAutomaticLoginAction(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // With the feature off, there is no automatic login button, no expiration timer and no
        // discovery subscription.
        if (!FonseFeature.USE_WIFI_AUTOLOGIN.isActive())
        {
            return;
        }

        // The button starts as a loading placeholder with the "while searching" subtitle and no
        // execute callback, so tapping it does nothing until an account is found.
        final MetaActionButtonImpl automaticLoginAction = new MetaActionButtonImpl().setAutomationId(AutomationId.LOGIN_BUTTON_AUTOMATIC)
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY.get())
                .setDisplayLoading(true)
                .setImage(MetaActionButton.Image.LOGIN_AUTOMATIC)
                .setTitle(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY_TITLE.get())
                .setMessage(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY_SUBTITLE_WHILE_SEARCHING.get());
        actions.add(automaticLoginAction);

        // The timer must start before the discovery subscription. If the first emission arrives
        // synchronously with no eligible account, the timer field is already non-null, so the
        // button keeps searching instead of switching to not-found at once.
        startAutomaticLoginDiscoveryExpirationTimer(automaticLoginAction);
        startAutomaticLoginDiscovery(subscriptionManager, automaticLoginAction);
    }

    private void addBupLoginAction()
    {
        // This button has no loading state and is always executable. Its callback only fires
        // goToNextStepEvent.
        final MetaActionButtonImpl bupLoginAction = new MetaActionButtonImpl().setAutomationId(AutomationId.LOGIN_BUTTON_BUP)
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ONBOARDING_AUTHENTICATION_ACTION_ORGANIZATION.get())
                .setImage(MetaActionButton.Image.LOGIN_BUP)
                .setTitle(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_ORGANIZATION_TITLE.get())
                .setMessage(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_ORGANIZATION_SUBTITLE.get())
                .setExecuteCallback(new BupLoginActionCallback(this, goToNextStepEvent));
        actions.add(bupLoginAction);
    }

    private void setPreviewModePinnedLink(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The link is made visible here, but whether it does anything depends on the execute
        // callback set by the account-list subscription below.
        pinnedLink.setText(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_LINK_PREVIEW_MODE.get())
                .setIsUnderlined(true)
                .setIsVisible(true);

        // The account list serves only as a trigger. On each emission the callback checks whether
        // a guest account exists and sets or clears the link's execute callback.
        authenticationService.currentTvAccountList().subscribeWithChildSubscriptionManager(subscriptionManager, this,
                new SwitchToGuestTvAccountExecuteCallbackOnPinnedLinkCallback(authenticationService, shouldShowActivityIndicator, shouldCloseEvent));
    }

    private void setReCaptcha()
    {
        reCaptchaLegalLabel.setText(CoreLocalizedStrings.RECAPTCHA_LEGAL_LABEL_HTML.get())
                .setIsVisible(true);
    }

    private void cancelAutomaticLoginDiscoveryExpirationTimer()
    {
        SCRATCHCancelableUtil.safeCancel(automaticLoginDiscoveryExpirationTimer);
        // Resetting to null after cancelling is what onAutomaticLoginDataChanged relies on to
        // treat the wait as over.
        automaticLoginDiscoveryExpirationTimer = null;
    }

    private void startAutomaticLoginDiscoveryExpirationTimer(final MetaActionButtonImpl automaticLoginAction)
    {
        // Any earlier timer is cancelled before the field is replaced, so at most one expiration
        // callback is pending.
        SCRATCHCancelableUtil.safeCancel(automaticLoginDiscoveryExpirationTimer);

        automaticLoginDiscoveryExpirationTimer = timerFactory.createNew();
        // When the factory yields no timer, the field stays null, and the first emission without
        // an account disables the button immediately.
        if (automaticLoginDiscoveryExpirationTimer != null)
        {
            // The delay is in milliseconds from preferences; for example, 5000 keeps the button
            // searching for five seconds unless an account shows up first.
            final int delay = applicationPreferences.getInt(FonseApplicationPreferenceKeys.AUTHENTICATION_AUTO_NETWORK_LOGIN_DISCOVERY_DELAY_IN_MS);
            automaticLoginDiscoveryExpirationTimer.schedule(new AutomaticLoginDiscoveryExpirationTimerFiredCallback(this, automaticLoginAction), delay);
        }
    }

    /**
     * Timer callback that receives the step as a parent argument at fire time rather than holding
     * it as an inner-class reference. It keeps a reference to the button it must update.
     */
    private static class AutomaticLoginDiscoveryExpirationTimerFiredCallback extends SCRATCHTimerCallbackWithWeakParent<LoginControllerStepSelectLoginType>
    {
        private final MetaActionButtonImpl automaticLoginAction;

        AutomaticLoginDiscoveryExpirationTimerFiredCallback(final LoginControllerStepSelectLoginType parent,
                                                            final MetaActionButtonImpl automaticLoginAction)
        {
            super(parent);
            this.automaticLoginAction = automaticLoginAction;
        }

        @Override
        protected void onTimeCompletion(final LoginControllerStepSelectLoginType parent)
        {
            // When the wait runs out, the button switches to the not-found state.
            parent.disableAutomaticLogin(automaticLoginAction);
        }
    }

    private void disableAutomaticLogin(final MetaActionButtonImpl automaticLoginAction)
    {
        // Cancelling here also nulls the field, so any later emission without an account calls
        // this method again. Calling it again has the same result as the first call.
        cancelAutomaticLoginDiscoveryExpirationTimer();
        automaticLoginAction.setTitle(CoreLocalizedStrings.NO_TV_ACCOUNT_NETWORK_DISCOVERY_NOT_FOUND_TITLE.get())
                .setMessage(CoreLocalizedStrings.NO_TV_ACCOUNT_NETWORK_DISCOVERY_NOT_FOUND_SUBTITLE.get())
                .setDisplayLoading(false)
                .setExecuteCallback(null);
    }

    private void enableAutomaticLoginForTvAccount(final SCRATCHSubscriptionManager subscriptionManager,
                                                  final MergedTvAccount automaticLoginTvAccount,
                                                  final AuthnzSession.MobileNetworkBrand mobileNetworkBrand,
                                                  final MetaActionButtonImpl automaticLoginAction)
    {
        // Once an account is found, the timer is no longer needed. Nulling it means that if the
        // account later disappears, the button is disabled straight away rather than shown as
        // searching again.
        cancelAutomaticLoginDiscoveryExpirationTimer();

        // Mobile authentication is decided by the master account alone, via its MOBILE
        // authentication method. That choice drives both the image and the subtitle below.
        final boolean isMobileAuthentication = isNetworkTvAccountUsingMobileAuthentication(automaticLoginTvAccount.getMasterTvAccount());

        automaticLoginAction.setImage(isMobileAuthentication ? MetaActionButton.Image.LOGIN_AUTOMATIC_MOBILE : MetaActionButton.Image.LOGIN_AUTOMATIC)
                .setTitle(CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY_TITLE.get())
                .setMessage(getAutomaticLoggingSubTitle(isMobileAuthentication, mobileNetworkBrand))
                .setDisplayLoading(false)
                .setExecuteCallback(new AutomaticLoginActionCallback(subscriptionManager, this, authenticationService, shouldShowActivityIndicator, shouldCloseEvent, automaticLoginTvAccount));

    }

    private String getAutomaticLoggingSubTitle(final boolean isMobileAuthentication, final AuthnzSession.MobileNetworkBrand mobileNetworkBrand)
    {
        if (!isMobileAuthentication)
        {
            return CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY_SUBTITLE.get();
        }
        else
        {
            // Only the VIRGIN brand selects the VOLT wording; every other brand, including UNKNOWN
            // when there is no successful session, selects MOBILETV.
            return CoreLocalizedStrings.ONBOARDING_AUTHENTICATION_ACTION_AUTOMATICALLY_SUBTITLE_MOBILE.getForTvService(
                    mobileNetworkBrand != AuthnzSession.MobileNetworkBrand.VIRGIN ? TvService.MOBILETV : TvService.VOLT);
        }
    }

    private boolean isNetworkTvAccountUsingMobileAuthentication(final TvAccount networkTvAccount)
    {
        return networkTvAccount.getAuthenticationMethods().contains(AuthenticationMethod.MOBILE);
    }

    private void startAutomaticLoginDiscovery(final SCRATCHSubscriptionManager subscriptionManager, final MetaActionButtonImpl automaticLoginAction)
    {
        // The child subscription manager passed to the callback is handed on to the automatic
        // login callback, which uses it for the subscription it creates on execute.
        getAutomaticLoginDataObservable().subscribeWithChildSubscriptionManager(subscriptionManager, this, new AutomaticLoginDataChangedCallback(automaticLoginAction));
    }

    /**
     * Bridges observable emissions back to the step, forwarding the button that this subscription
     * controls.
     */
    private static class AutomaticLoginDataChangedCallback implements SCRATCHConsumer3<AutomaticLoginData, SCRATCHSubscriptionManager, LoginControllerStepSelectLoginType>
    {
        private final MetaActionButtonImpl automaticLoginAction;

        AutomaticLoginDataChangedCallback(MetaActionButtonImpl automaticLoginAction)
        {
            this.automaticLoginAction = automaticLoginAction;
        }

        @Override
        public void accept(final AutomaticLoginData automaticLoginData, final SCRATCHSubscriptionManager subscriptionManager, final LoginControllerStepSelectLoginType controller)
        {
            controller.onAutomaticLoginDataChanged(subscriptionManager, automaticLoginData, automaticLoginAction);
        }
    }

    private SCRATCHObservable<AutomaticLoginData> getAutomaticLoginDataObservable()
    {
        // Pairs the chosen account with the session's mobile network brand, so a change in either
        // one re-runs onAutomaticLoginDataChanged.
        return new SCRATCHObservableCombinePair<>(getAutomaticLoginTvAccountObservable(), getAutomaticLoginMobileNetworkBrandObservable())
                .map(new AutomaticLoginDataMapper());
    }

    private void onAutomaticLoginDataChanged(final SCRATCHSubscriptionManager subscriptionManager,
                                             final AutomaticLoginData automaticLoginData,
                                             final MetaActionButtonImpl automaticLoginAction)
    {
        final MergedTvAccount automaticLoginTvAccount = automaticLoginData.getMergedTvAccount();
        // There are three outcomes: an account enables the button; no account while the timer is
        // still pending leaves it loading; no account after the timer has expired or been
        // cancelled shows not-found.
        if (automaticLoginTvAccount != null)
        {
            enableAutomaticLoginForTvAccount(subscriptionManager, automaticLoginTvAccount, automaticLoginData.getMobileNetworkBrand(), automaticLoginAction);
        }
        else if (automaticLoginDiscoveryExpirationTimer == null)
        {
            disableAutomaticLogin(automaticLoginAction);
        }
    }

    /**
     * Named accessors over the combined pair: first is the chosen account, which may be null, and
     * second is the brand.
     */
    private static class AutomaticLoginData
    {
        private final SCRATCHObservableCombinePair.PairValue<MergedTvAccount, AuthnzSession.MobileNetworkBrand> pair;

        AutomaticLoginData(final SCRATCHObservableCombinePair.PairValue<MergedTvAccount, AuthnzSession.MobileNetworkBrand> pair)
        {
            this.pair = pair;
        }

        public MergedTvAccount getMergedTvAccount()
        {
            return pair.first();
        }

        AuthnzSession.MobileNetworkBrand getMobileNetworkBrand()
        {
            return pair.second();
        }
    }

    /**
     * Wraps each pair without changing it, so the callback works with named getters instead of
     * pair positions.
     */
    private static class AutomaticLoginDataMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<MergedTvAccount, AuthnzSession.MobileNetworkBrand>, AutomaticLoginData>
    {
        @Override
        public AutomaticLoginData apply(final SCRATCHObservableCombinePair.PairValue<MergedTvAccount, AuthnzSession.MobileNetworkBrand> input)
        {
            return new AutomaticLoginData(input);
        }
    }

    private SCRATCHObservable<AuthnzSession.MobileNetworkBrand> getAutomaticLoginMobileNetworkBrandObservable()
    {
        final SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession = authenticationService.currentAuthenticationSession();
        return currentAuthenticationSession.map(new AutomaticLoginMobileNetworkBrandMapper());
    }

    private static class AutomaticLoginMobileNetworkBrandMapper implements SCRATCHFunction<SCRATCHStateData<AuthenticationSession>, AuthnzSession.MobileNetworkBrand>
    {
        @Override
        public AuthnzSession.MobileNetworkBrand apply(final SCRATCHStateData<AuthenticationSession> authenticationSession)
        {
            final AuthenticationSession data = authenticationSession.getData();
            // Falls back to UNKNOWN when the session state is not a success or has no data, so the
            // brand value passed on is never taken from a failed session.
            return authenticationSession.isSuccess() && data != null ? data.getMobileNetworkBrand() : AuthnzSession.MobileNetworkBrand.UNKNOWN;
        }
    }

    private SCRATCHObservable<MergedTvAccount> getAutomaticLoginTvAccountObservable()
    {
        final SCRATCHObservable<List<MergedTvAccount>> currentTvAccountList = authenticationService.currentTvAccountList();
        // Reduces the whole account list to one candidate, or null when none qualifies.
        return currentTvAccountList.map(new AutomaticLoginTvAccountMapper());
    }

    /**
     * Picks the automatic login candidate from the merged account list.
     */
    private static class AutomaticLoginTvAccountMapper implements SCRATCHFunction<List<MergedTvAccount>, MergedTvAccount>
    {
        @Override
        public MergedTvAccount apply(final List<MergedTvAccount> mergedTvAccount)
        {
            return getHighestPriorityAccount(mergedTvAccount);
        }

        /**
         * Scans every account and keeps the eligible one whose service has strictly higher
         * priority, so a tie keeps the earlier account. For example, with [A (WIFI), B (password
         * only), C (PAIR, higher service)], B is skipped and C wins over A. An empty list or one
         * with no eligible accounts returns null.
         */
        private MergedTvAccount getHighestPriorityAccount(final List<MergedTvAccount> mergedTvAccounts)
        {
            MergedTvAccount highestPriorityAccount = null;

            for (final MergedTvAccount mergedTvAccount : mergedTvAccounts)
            {
                final TvAccount tvAccount = mergedTvAccount.getMasterTvAccount();

                if (isTvAccountAllowedForAutomaticLogin(tvAccount))
                {
                    if (highestPriorityAccount == null || tvAccount.getTvService().hasHigherPriority(highestPriorityAccount.getMasterTvAccount().getTvService()))
                    {
                        highestPriorityAccount = mergedTvAccount;
                    }
                }
            }

            return highestPriorityAccount;
        }

        private boolean isTvAccountAllowedForAutomaticLogin(final TvAccount tvAccount)
        {
            final List<AuthenticationMethod> authenticationMethods = tvAccount.getAuthenticationMethods();

            // An account qualifies if its master account lists any of MOBILE, WIFI or PAIR among
            // its authentication methods.
            return authenticationMethods.contains(AuthenticationMethod.MOBILE) ||
                    authenticationMethods.contains(AuthenticationMethod.WIFI) ||
                    authenticationMethods.contains(AuthenticationMethod.PAIR);
        }
    }

    /**
     * Execute callback for the enabled automatic login button. It switches the service to the
     * chosen merged account and closes the step once that account becomes active.
     */
    private static class AutomaticLoginActionCallback extends Executable.CallbackWithWeakParent<MetaActionButton, LoginControllerStepSelectLoginType>
    {
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final AuthenticationService authenticationService;
        private final MergedTvAccount automaticLoginTvAccount;
        private final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent;
        /**
         * The child subscription manager from discovery, passed on to the close callback so the
         * subscription made on execute is registered with it.
         */
        private transient SCRATCHSubscriptionManager masterSubscriptionManager;

        AutomaticLoginActionCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                     final LoginControllerStepSelectLoginType parent,
                                     final AuthenticationService authenticationService,
                                     final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                     final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent,
                                     final MergedTvAccount automaticLoginTvAccount)
        {
            super(parent);
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.authenticationService = authenticationService;
            this.automaticLoginTvAccount = automaticLoginTvAccount;
            this.shouldCloseEvent = shouldCloseEvent;
            this.masterSubscriptionManager = subscriptionManager;
        }

        @Override
        public void onExecute(final MetaActionButton source, final LoginControllerStepSelectLoginType parent)
        {
            // The indicator is shown before any service call. Credentials are cleared before the
            // new account is set, and the active-account observable is then watched until the
            // change takes effect.
            shouldShowActivityIndicator.notifyEventIfChanged(true);
            authenticationService.clearCredentials();
            authenticationService.setMergedTvAccount(automaticLoginTvAccount);
            authenticationService.currentActiveTvAccountInfo()
                    .subscribe(new CloseControllerAfterSetAutomaticLoginTvAccountCallback(masterSubscriptionManager, parent, shouldShowActivityIndicator, shouldCloseEvent, automaticLoginTvAccount));
        }

        /**
         * Waits for the active account to become the chosen one, then logs analytics, closes the
         * step and hides the indicator.
         */
        private static class CloseControllerAfterSetAutomaticLoginTvAccountCallback
                extends SCRATCHObservableCallbackWithWeakParent<AuthenticationService.ActiveTvAccountInfo, LoginControllerStepSelectLoginType>
        {
            private final MergedTvAccount automaticLoginTvAccount;
            private final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent;
            private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;

            CloseControllerAfterSetAutomaticLoginTvAccountCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                                                   final LoginControllerStepSelectLoginType parent,
                                                                   final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                                                   final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent,
                                                                   final MergedTvAccount automaticLoginTvAccount)
            {
                super(subscriptionManager, parent);
                this.automaticLoginTvAccount = automaticLoginTvAccount;
                this.shouldCloseEvent = shouldCloseEvent;
                this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            }

            @Override
            protected void onEvent(final AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, final LoginControllerStepSelectLoginType parent)
            {
                // Emissions for any other account, such as the one still active before the switch
                // completes, are ignored while the subscription stays open.
                if (!SCRATCHObjectUtils.nullSafeObjectEquals(activeTvAccountInfo.getActiveTvAccount(), automaticLoginTvAccount))
                {
                    return;
                }
                // Cancelling on the first match ensures the close event and analytics fire only
                // once per execute.
                getSubscriptionToken().cancel();
                FonseAnalyticsLog.event(FonseAnalyticsEventName.LOGIN_AUTOMATIC_MODE);
                shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
                // The indicator is hidden after the close event has been fired.
                shouldShowActivityIndicator.notifyEventIfChanged(false);
            }
        }
    }

    private static class BupLoginActionCallback extends Executable.CallbackWithWeakParent<MetaActionButton, LoginControllerStepSelectLoginType>
    {
        /**
         * Receives the step's goToNextStepEvent; this callback has no other state.
         */
        private final SCRATCHEvent<SCRATCHNoContent> goToEnterUsernameStepEvent;

        BupLoginActionCallback(final LoginControllerStepSelectLoginType parent, final SCRATCHEvent<SCRATCHNoContent> goToEnterUsernameStepEvent)
        {
            super(parent);
            this.goToEnterUsernameStepEvent = goToEnterUsernameStepEvent;
        }

        @Override
        public void onExecute(final MetaActionButton source, final LoginControllerStepSelectLoginType parent)
        {
            goToEnterUsernameStepEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    private static class SwitchToGuestTvAccountExecuteCallbackOnPinnedLinkCallback implements SCRATCHConsumer3<List<MergedTvAccount>, SCRATCHSubscriptionManager, LoginControllerStepSelectLoginType>
    {
        private final AuthenticationService authenticationService;
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent;

        SwitchToGuestTvAccountExecuteCallbackOnPinnedLinkCallback(final AuthenticationService authenticationService,
                                                                  final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                                                  final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent)
        {
            this.authenticationService = authenticationService;
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.shouldCloseEvent = shouldCloseEvent;
        }

        @Override
        public void accept(final List<MergedTvAccount> mergedTvAccounts, final SCRATCHSubscriptionManager subscriptionManager,
                           final LoginControllerStepSelectLoginType controller)
        {
            // Re-run on every account-list emission. The link gets a working callback only while a
            // guest account exists; otherwise the callback is cleared and tapping the link does
            // nothing.
            if (authenticationService.getGuestTvAccount() != null)
            {
                controller.pinnedLink.setExecuteCallback(new SwitchToGuestTvAccountCallback(subscriptionManager, controller, authenticationService, shouldShowActivityIndicator, shouldCloseEvent));
            }
            else
            {
                controller.pinnedLink.setExecuteCallback(null);
            }
        }
    }

    /**
     * Execute callback for the preview-mode link. It switches to the guest account and closes the
     * step once that account is active.
     */
    private static class SwitchToGuestTvAccountCallback extends Executable.CallbackWithWeakParent<MetaLink, LoginControllerStepSelectLoginType>
    {
        private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
        private final AuthenticationService authenticationService;
        private final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent;
        /**
         * The child manager from the account-list subscription, passed on to the close callback
         * for the subscription made on execute.
         */
        private transient SCRATCHSubscriptionManager masterSubscriptionManager;

        SwitchToGuestTvAccountCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                       final LoginControllerStepSelectLoginType parent,
                                       final AuthenticationService authenticationService,
                                       final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                       final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent)
        {
            super(parent);
            this.shouldShowActivityIndicator = shouldShowActivityIndicator;
            this.authenticationService = authenticationService;
            this.shouldCloseEvent = shouldCloseEvent;
            this.masterSubscriptionManager = subscriptionManager;
        }

        @Override
        public void onExecute(final MetaLink source, final LoginControllerStepSelectLoginType parent)
        {
            shouldShowActivityIndicator.notifyEventIfChanged(true);
            // The switch is requested first, then the active-account observable is watched for the
            // guest account.
            authenticationService.switchToGuestTvAccount();
            authenticationService.currentActiveTvAccountInfo()
                    .subscribe(new CloseControllerAfterSwitchToGuestTvAccountCallback(masterSubscriptionManager, parent, authenticationService, shouldShowActivityIndicator, shouldCloseEvent));
        }

        private static class CloseControllerAfterSwitchToGuestTvAccountCallback
                extends SCRATCHObservableCallbackWithWeakParent<AuthenticationService.ActiveTvAccountInfo, LoginControllerStepSelectLoginType>
        {
            private final AuthenticationService authenticationService;
            private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator;
            private final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent;

            CloseControllerAfterSwitchToGuestTvAccountCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                                               final LoginControllerStepSelectLoginType parent,
                                                               final AuthenticationService authenticationService,
                                                               final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator,
                                                               final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent)
            {
                super(subscriptionManager, parent);
                this.authenticationService = authenticationService;
                this.shouldShowActivityIndicator = shouldShowActivityIndicator;
                this.shouldCloseEvent = shouldCloseEvent;
            }

            @Override
            protected void onEvent(final AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, final LoginControllerStepSelectLoginType parent)
            {
                // The guest account is read again at each emission, and anything else that is
                // active is ignored until the switch lands.
                if (!SCRATCHObjectUtils.nullSafeObjectEquals(activeTvAccountInfo.getActiveTvAccount(), authenticationService.getGuestTvAccount()))
                {
                    return;
                }
                // Cancelling after the first match keeps the preview-mode analytics event and the
                // close event to a single firing.
                getSubscriptionToken().cancel();
                FonseAnalyticsLog.event(FonseAnalyticsEventName.LOGIN_PREVIEW_MODE);
                shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
                shouldShowActivityIndicator.notifyEventIfChanged(false);
            }
        }
    }

    public void registerGoToNextStepCallbackProducer(final LoginControllerStepImpl.CallbackProducer<SCRATCHNoContent, LoginControllerImpl> callbackProducer)
    {
        // Each call adds another container that pairs goToNextStepEvent with the producer, so
        // registering twice means two callbacks react to one Bup tap.
        callbackContainers.add(new LoginControllerStepImpl.CallbackContainer<SCRATCHNoContent, LoginControllerImpl>(goToNextStepEvent, callbackProducer));
    }

    @Override
    public String toString()
    {
        // Fixed text with no field values, so every instance prints the same string.
        return "LoginControllerStepSelectLoginType{}";
    }
}
