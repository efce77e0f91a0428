/*
 * Drives the mobile TV settings screen from session and account changes. doAttach pairs the
 * session configuration with the TV account list, and onSubscriptionStateChanged picks one of
 * three paths; only the active-account path fetches the subscription. A successful fetch feeds
 * three behavior subjects, which the public observables expose or map, and it rewires the one
 * shared dataPlanButton. The button's callback opens a confirmation dialog, and its confirm button
 * starts a subscribe or unsubscribe operation. A successful change triggers another fetch, which
 * closes the loop. Both result handlers clear the activity indicator before they look at the
 * result.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.error.GetMobileTvPackageSubscriptionOperationError;
import ca.evtara.fiberemote.core.mobiletv.error.SubscribeToMobileTvPackageOperationError;
import ca.evtara.fiberemote.core.mobiletv.error.UnsubscribeToMobileTvPackageOperationError;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageState;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Mobile TV settings of the active TV account.
 * <p>
 * When the active account carries the mobile TV package, its subscription is fetched and shown:
 * state, usage of the time allotment and billing cycle. An account without the package can add
 * it, unless another account of the user already carries it. The data plan button adds or removes
 * the package after a confirmation; the subscription is fetched again once the request succeeds.
 * Failures are shown as warning toasts.
 */
public class MobileTvSettingsControllerImpl extends BaseControllerImpl implements MobileTvSettingsController
{
    private final MobileTvPackageOperationFactory mobileTvPackageOperationFactory;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final AuthenticationService authenticationService;
    private final Toaster toaster;
    private final DateProvider dateProvider;
    private final SCRATCHClock clock;
    /**
     * Each emission of this observable, paired with the account list in doAttach, decides again
     * which of the three paths the screen takes.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * Built in the constructor from the date formatter and the date provider. It turns raw
     * seconds, cents and dates from the subscription into the display strings and relative
     * snapshot wording.
     */
    private final MobileTvPackageSubscriptionHelper mobileTvPackageSubscriptionHelper;

    /**
     * Starts at NOT_SUBSCRIBED, so the screen has a state before any fetch completes or when the
     * active account has no package.
     */
    private final SCRATCHBehaviorSubject<MobileTvSubscriptionState> mobileTvSubscriptionState = SCRATCHObservables.behaviorSubject(MobileTvSubscriptionState.NOT_SUBSCRIBED);
    /**
     * Created without an initial value, so the mapped observables such as timeUsed and isOverage
     * emit nothing until the first successful fetch. Only showPackage writes to it.
     */
    private final SCRATCHBehaviorSubject<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo> mobileTvPackageInfo = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the time at which subscription data was last shown. It has no initial value, so
     * lastUsageDataSnapshotTime() produces nothing before the first successful fetch.
     */
    private final SCRATCHBehaviorSubject<KompatInstant> lastUsageDataSnapshotTime = SCRATCHObservables.behaviorSubject();
    /**
     * Resolved once, when the controller is constructed.
     */
    private final SCRATCHObservable<String> infoTitle = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MOBILE_TV_GET_ACCESS_TITLE.get());
    /**
     * A single instance for the controller's lifetime. updateDataPlanButton replaces its text,
     * visibility and callback in place, so getDataPlanButton always returns the same object.
     */
    private final MetaButtonImpl dataPlanButton = new MetaButtonImpl();

    public MobileTvSettingsControllerImpl(MobileTvPackageOperationFactory mobileTvPackageOperationFactory,
                                          ApplicationPreferences applicationPreferences,
                                          MetaUserInterfaceService metaUserInterfaceService,
                                          AuthenticationService authenticationService,
                                          DateFormatter dateFormatter,
                                          Toaster toaster,
                                          DateProvider dateProvider,
                                          SCRATCHClock clock,
                                          MobilePlatform mobilePlatform,
                                          NavigationService navigationService,
                                          SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        this.mobileTvPackageOperationFactory = mobileTvPackageOperationFactory;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.authenticationService = authenticationService;
        this.toaster = toaster;
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.sessionConfiguration = sessionConfiguration;
        this.mobileTvPackageSubscriptionHelper = new MobileTvPackageSubscriptionHelper(dateFormatter, dateProvider);
        dataPlanButton.setButtonStyle(MetaButtonStyle.DEFAULT);
        // Stays hidden until a subscription state decides which flow, if any, the button offers.
        dataPlanButton.setIsVisible(false);
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_MOBILE_TV.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_MOBILE_TV;
    }

    /**
     * Each session configuration, with the current list of TV accounts, tells which account
     * carries the package.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Each emission gives createFrom the merged TV account of the session and the whole
        // account list. The handler receives the controller as self rather than capturing it.
        new SCRATCHObservableCombinePair<SessionConfiguration, List<MergedTvAccount>>(sessionConfiguration, authenticationService.currentTvAccountList())
                .subscribe(subscriptionManager, this, (sessionAndAccounts, self) ->
                        self.onSubscriptionStateChanged(MobileTvPackageSubscriptionStateFactory.createFrom(sessionAndAccounts.first().getMergedTvAccount(),
                                                                                                           sessionAndAccounts.second())));
    }

    private void onSubscriptionStateChanged(MobileTvPackageSubscriptionState subscriptionState)
    {
        // For example, switching to an account without the package while another account of the
        // user holds it yields OTHER_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION. The button is
        // then hidden, and no fetch runs.
        switch (subscriptionState)
        {
            case ACTIVE_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION:
                fetchMobileTvPackageSubscription();
                break;
            case OTHER_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION:
                // The package is managed from the account that carries it.
                showNoPackage(false);
                break;
            case NO_MOBILE_TV_PACKAGE_SUBSCRIPTION:
            // Any state not listed above falls through to the add flow.
            default:
                showNoPackage(true);
                break;
        }
    }

    private void fetchMobileTvPackageSubscription()
    {
        // Turned off again in onFetchFinished, whatever the outcome.
        setShouldShowActivityIndicator(true);
        SCRATCHOperation<MobileTvPackageSubscription> operation = mobileTvPackageOperationFactory.getFetchMobileTvPackageSubscriptionOperation();
        // The handler is subscribed before start so it is in place whenever the operation
        // finishes. The subscription is owned by the legacy subscription manager, not by the
        // attach manager.
        operation.didFinishEvent().subscribe(getLegacySubscriptionManager(), this, (result, self) -> self.onFetchFinished(result));
        operation.start();
    }

    private void onFetchFinished(SCRATCHOperationResult<MobileTvPackageSubscription> result)
    {
        setShouldShowActivityIndicator(false);
        // A cancelled fetch leaves the shown state and button as they were; only the indicator is
        // cleared.
        if (result.isCancelled())
        {
            return;
        }
        if (result.hasErrors())
        {
            // Only the first error decides the outcome. It is mapped to the fetch-specific error
            // enum so that it can be compared and titled.
            GetMobileTvPackageSubscriptionOperationError error = GetMobileTvPackageSubscriptionOperationError.valueOf(firstError(result));
            if (error == GetMobileTvPackageSubscriptionOperationError.SETTINGS_TBR_PACKAGE_REQUIRED)
            {
                // The account has no package yet: it can add one.
                showNoPackage(true);
            }
            else
            {
                // Any other fetch error leaves the previous state and button unchanged and only
                // shows a warning toast.
                showError(error.getTitle());
            }
            return;
        }
        showPackage(result.getSuccessValue());
    }

    private void showNoPackage(boolean canAddPackage)
    {
        mobileTvSubscriptionState.notifyEventIfChanged(MobileTvSubscriptionState.NOT_SUBSCRIBED);
        // A null state selects the add wording. canAddPackage false hides and disables the button.
        updateDataPlanButton(null, canAddPackage);
    }

    private void showPackage(MobileTvPackageSubscription subscription)
    {
        MobileTvPackageState state = subscription.getState();
        // Every package state except UNSUBSCRIBE_PENDING is shown as SUBSCRIBED.
        mobileTvSubscriptionState.notifyEventIfChanged(state == MobileTvPackageState.UNSUBSCRIBE_PENDING
                                                       ? MobileTvSubscriptionState.UNSUBSCRIBE_PENDING
                                                       : MobileTvSubscriptionState.SUBSCRIBED);
        // The helper derives all usage and billing strings in one call, from seconds used, seconds
        // allotted, the overage rate in cents and the billing date. Each mapped getter then reads
        // one field of the result.
        mobileTvPackageInfo.notifyEvent(mobileTvPackageSubscriptionHelper.getMobileTvPackageInfo(subscription.getTimeUsedInSeconds(),
                                                                                                 subscription.getTimeAllotmentInSeconds(),
                                                                                                 subscription.getOverageRateInCents(),
                                                                                                 subscription.getBillingDate()));
        // The snapshot time is the moment the data was received, taken from the date provider, not
        // a time carried in the subscription.
        lastUsageDataSnapshotTime.notifyEvent(dateProvider.now());
        // A removal already asked for cannot be asked again.
        updateDataPlanButton(state, state != MobileTvPackageState.UNSUBSCRIBE_PENDING);
    }

    /**
     * A null state shows the add flow, any other the remove flow.
     */
    private void updateDataPlanButton(final MobileTvPackageState state, boolean isAvailable)
    {
        // Computed once and captured by the callback, so the flow a press starts always matches
        // the label set in this same call.
        final boolean hasPackage = state != null;
        // Visibility and enabled state are both tied to isAvailable, so a hidden button is also
        // disabled.
        dataPlanButton.setIsVisible(isAvailable);
        dataPlanButton.setIsEnabled(isAvailable);
        dataPlanButton.setText((hasPackage ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_BUTTON_LABEL : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_BUTTON_LABEL).get());
        // Replaces any earlier callback, so only the flow for the latest state can run.
        dataPlanButton.setExecuteCallback(new Executable.Callback<MetaButton>()
        {
            @Override
            public void onExecute(MetaButton button)
            {
                // For example, after a fetch returns an active package, hasPackage is true, the
                // label reads remove, and a press opens the removal dialog.
                askConfirmation(hasPackage);
            }
        });
    }

    private void askConfirmation(final boolean hasPackage)
    {
        // A new dialog is built on every press. Its title, message and confirm label are all
        // chosen by hasPackage.
        final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        // Lays the dialog out as buttons only, using the title, message and two buttons set below.
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        dialog.setState(dialog.newCustomState()
                              .setTitle((hasPackage ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_TITLE : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_TITLE).get())
                              .setMessage((hasPackage ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_MESSAGE : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_MESSAGE).get())
                              .addButton(dialog.newButton()
                                               .setText((hasPackage ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_BUTTON_LABEL : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_BUTTON_LABEL).get())
                                               .setButtonStyle(MetaButtonStyle.DEFAULT)
                                               .setExecuteCallback(new Executable.Callback<MetaButton>()
                                               {
                                                   @Override
                                                   public void onExecute(MetaButton button)
                                                   {
                                                       // The confirm button is the only path that reaches
                                                       // changeSubscription; the cancel button starts
                                                       // nothing here.
                                                       changeSubscription(hasPackage);
                                                   }
                                               }))
                              .addButton(dialog.newCancelButton()));
        // Nothing more happens until the user picks one of the dialog's buttons.
        metaUserInterfaceService.askConfirmation(dialog);
    }

    private void changeSubscription(final boolean hasPackage)
    {
        // The button is disabled while the request runs and is enabled again in
        // onChangeSubscriptionFinished, whatever the outcome.
        setShouldShowActivityIndicator(true);
        dataPlanButton.setIsEnabled(false);
        // hasPackage true starts an unsubscribe, and false a subscribe.
        SCRATCHOperation<SCRATCHNoContent> operation = hasPackage
                ? mobileTvPackageOperationFactory.getUnsubscribeToMobileTvPackageOperation()
                : mobileTvPackageOperationFactory.getSubscribeToMobileTvPackageOperation();
        // hasPackage is carried into the handler so that errors are mapped with the enum of the
        // operation that actually ran.
        operation.didFinishEvent().subscribe(getLegacySubscriptionManager(), this, (result, self) -> self.onChangeSubscriptionFinished(result, hasPackage));
        operation.start();
    }

    private void onChangeSubscriptionFinished(SCRATCHOperationResult<SCRATCHNoContent> result, boolean hasPackage)
    {
        setShouldShowActivityIndicator(false);
        // On success, the fetch that follows sets visibility and enabled state again from the new
        // subscription. For example, UNSUBSCRIBE_PENDING hides the button.
        dataPlanButton.setIsEnabled(true);
        if (result.isCancelled())
        {
            return;
        }
        if (result.hasErrors())
        {
            SCRATCHOperationError error = firstError(result);
            // Each operation has its own error enum, so an error code gets the title that matches
            // a removal or an addition.
            showError(hasPackage
                      ? UnsubscribeToMobileTvPackageOperationError.valueOf(error).getTitle()
                      : SubscribeToMobileTvPackageOperationError.valueOf(error).getTitle());
            return;
        }
        // Success shows no message of its own. Fetching again lets the new package state update
        // the labels, the usage data and the button.
        fetchMobileTvPackageSubscription();
    }

    private static SCRATCHOperationError firstError(SCRATCHOperationResult<?> result)
    {
        // Precondition: callers check hasErrors first, because get(0) on an empty error list would
        // throw.
        return result.getErrors().get(0);
    }

    private void showError(LocalizedString message)
    {
        // Every failure reported by this controller is shown as a warning toast.
        toaster.make(new CoreLocalizedStringToastImpl(message, Toast.Style.WARNING));
    }

    @Override
    public SCRATCHObservable<MobileTvSubscriptionState> mobileTvSubscriptionState()
    {
        return mobileTvSubscriptionState;
    }

    @Override
    public SCRATCHObservable<Double> progressUsagePercentage()
    {
        // Like the other usage getters below, this maps one field of the latest package info and
        // stays silent until a fetch succeeds.
        return mobileTvPackageInfo.map(info -> info.progressUsagePercentage);
    }

    @Override
    public SCRATCHObservable<Boolean> isOverage()
    {
        return mobileTvPackageInfo.map(info -> info.isOverage);
    }

    @Override
    public SCRATCHObservable<String> timeUsed()
    {
        return mobileTvPackageInfo.map(info -> info.timeUsed);
    }

    @Override
    public SCRATCHObservable<String> timeLeftOrOverage()
    {
        return mobileTvPackageInfo.map(info -> info.timeLeftOrOverage);
    }

    @Override
    public SCRATCHObservable<String> timeLeftOrOverageQualifier()
    {
        return mobileTvPackageInfo.map(info -> info.timeLeftOrOverageQualifier);
    }

    @Override
    public SCRATCHObservable<String> billingCycleEndDate()
    {
        return mobileTvPackageInfo.map(info -> info.billingCycleEndDate);
    }

    @Override
    public SCRATCHObservable<String> infoTitle()
    {
        return infoTitle;
    }

    /**
     * The subscription data carries no description of the offer, so no info text is shown.
     */
    @Override
    public SCRATCHObservable<String> infoText()
    {
        // Never emits, so no info text is ever shown.
        return SCRATCHObservables.never();
    }

    /**
     * Relative wording such as "2 minutes ago" is refreshed every minute.
     */
    @Override
    public SCRATCHObservable<String> lastUsageDataSnapshotTime()
    {
        final MobileTvPackageSubscriptionHelper helper = this.mobileTvPackageSubscriptionHelper;
        // The tick value is ignored. It only makes the snapshot time be formatted again each
        // minute, so the helper's relative wording keeps up with the clock.
        return new SCRATCHObservableCombinePair<KompatInstant, SCRATCHMoment>(lastUsageDataSnapshotTime, clock.tickByMinute())
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<KompatInstant, SCRATCHMoment>, String>()
                {
                    @Override
                    public String apply(SCRATCHObservableCombinePair.PairValue<KompatInstant, SCRATCHMoment> snapshotTimeAndTick)
                    {
                        return helper.getLastUsageDataSnapshotTime(snapshotTimeAndTick.first());
                    }
                });
    }

    @Override
    public MetaButton getDataPlanButton()
    {
        return dataPlanButton;
    }

    /**
     * The subscription data carries no monthly price, so none is shown.
     */
    @Override
    public SCRATCHObservable<MetaAttributedString> dataPlanPricePerMonth()
    {
        // Never emits, so no price line is shown.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        // Never emits, so this page offers no subsections.
        return SCRATCHObservables.never();
    }
}
