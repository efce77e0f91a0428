/*
 * Stands in for the Mobile TV settings controller and keeps all of its state in memory.
 * setMobileTvPackageState is the only place that changes the subscription. It pushes values into
 * behaviour subjects, shows a timed activity indicator, recomputes package info through
 * MobileTvPackageSubscriptionHelper, and rebuilds the data plan button. The button opens a
 * confirmation dialog whose confirm action calls setMobileTvPackageState again, moving from no
 * package to ACTIVE and from any package to UNSUBSCRIBE_PENDING. Most getters return fixed
 * observables or map one field of the mobileTvPackageInfo subject. Serializing this class is
 * reported as unexpected.
 */
package ca.evtara.fiberemote.core.settings.fake;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaAttributedStringImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageState;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.settings.impl.MobileTvPackageSubscriptionHelper;
import ca.evtara.fiberemote.core.utils.MockObjectsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FakeMobileTvSettingsControllerImpl extends BaseControllerImpl implements MobileTvSettingsController, Externalizable
{
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final SCRATCHTimerFactory timerFactory;
    private final DateProvider dateProvider;
    private final MobileTvPackageSubscriptionHelper mobileTvPackageSubscriptionHelper;
    private final SCRATCHClock clock;
    
    /**
     * The subscription state starts as NOT_SUBSCRIBED. The dialog callback reads its last value to
     * decide whether to add the usage test button.
     */
    private final SCRATCHBehaviorSubject<MobileTvSettingsController.MobileTvSubscriptionState> mobileTvSubscriptionState = SCRATCHObservables.behaviorSubject(MobileTvSubscriptionState.NOT_SUBSCRIBED);
    
    /**
     * The monthly price is fixed and never changes. The formatted price gets a superscript
     * per-month suffix appended as a separate range.
     */
    private final SCRATCHObservable<MetaAttributedString> dataPlanPricePerMonth = SCRATCHObservables.just(new MetaAttributedStringImpl(CadCurrencyFormatter.attributedStringFormatPriceWithCents(800L))
                                                                                                            .addRange(CoreLocalizedStrings.SETTINGS_MOBILE_TV_PRICE_PER_MONTH.get(), MetaAttributedString.SUPERSCRIPT));
    
    private final SCRATCHObservable<String> infoTitle = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MOBILE_TV_GET_ACCESS_TITLE.get());
    /**
     * The info text is computed once from the localized mask when the object is built and never
     * changes afterwards.
     */
    private final SCRATCHObservable<String> infoText = SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MOBILE_TV_INFO_TEXT_UNSUBSCRIBED_MASK.getFormatted(5,
                                                                              CadCurrencyFormatter.formatPriceDollarsOnly(300L),
                                                                                                                                               "mobiletv.example/info"));
    /**
     * The billing cycle end date has no value until the state first becomes ACTIVE.
     * UNSUBSCRIBE_PENDING keeps the date that ACTIVE set.
     */
    private final SCRATCHBehaviorSubject<KompatInstant> billingCycleEndDate = SCRATCHObservables.behaviorSubject();
    /**
     * The snapshot time is refreshed on every state change, including the null state.
     */
    private final SCRATCHBehaviorSubject<KompatInstant> lastUsageDataSnapshotTime = SCRATCHObservables.behaviorSubject();
    /**
     * The package info has no value until updateMobileTvPackageInfo runs. That happens only for a
     * non-null state or when the usage test button is pressed, so the mapped getters depend on it.
     */
    private final SCRATCHBehaviorSubject<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo> mobileTvPackageInfo = SCRATCHObservables.behaviorSubject();

    private final MetaButtonImpl dataPlanButton = new MetaButtonImpl();
    /**
     * The allotment is 5 hours, which is 18000 seconds.
     */
    private final long timeAllotmentInSeconds = TimeUnit.HOURS.toSeconds(5);
    /**
     * The time used only grows, by 1800 seconds for each press of the test button, and is never
     * reset, even after unsubscribing.
     */
    private long timeUsedInSeconds = 0;

    public FakeMobileTvSettingsControllerImpl()
    {
        super();
        this.metaUserInterfaceService = EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService();
        this.timerFactory = EnvironmentFactory.currentEnvironment.provideTimerFactory();
        this.dateProvider = EnvironmentFactory.currentEnvironment.provideDateProvider();
        this.clock = EnvironmentFactory.currentEnvironment.provideClock();
        this.mobileTvPackageSubscriptionHelper = new MobileTvPackageSubscriptionHelper(EnvironmentFactory.currentEnvironment.provideDateFormatter(), dateProvider);

        // Running the null path here sets the initial button text and callback and the first
        // snapshot time. Without it the button would have no label or action until the first state
        // change.
        setMobileTvPackageState(null);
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

    private void setMobileTvPackageState(MobileTvPackageState state)
    {
        if (state == null)
        {
            mobileTvSubscriptionState.notifyEventIfChanged(MobileTvSubscriptionState.NOT_SUBSCRIBED);
            dataPlanButton.setIsEnabled(true);
            // Passing null clears any page placeholder.
            setPagePlaceholder(null);
        }
        else
        {
            switch (state)
            {
                case ACTIVE:
                    // The end date is midnight of the current day plus 30 days, so it is the same
                    // for any activation made on the same day.
                    billingCycleEndDate.notifyEventIfChanged(SCRATCHDateUtils.addDays(SCRATCHDateUtils.midnight(dateProvider.now()), 30L));
                    mobileTvSubscriptionState.notifyEventIfChanged(MobileTvSubscriptionState.SUBSCRIBED);
                    dataPlanButton.setIsEnabled(true);
                    setPagePlaceholder(null);
                    // The activity indicator shows for 3 seconds after activation and for 1 second
                    // after an unsubscribe request.
                    simulateNetworkLatency(3);
                    break;
    
                case UNSUBSCRIBE_PENDING:
                    mobileTvSubscriptionState.notifyEventIfChanged(MobileTvSubscriptionState.UNSUBSCRIBE_PENDING);
                    // The button is both disabled and hidden, so nothing can be toggled again from
                    // the pending state.
                    dataPlanButton.setIsEnabled(false);
                    dataPlanButton.setIsVisible(false);
                    setPagePlaceholder(null);
                    simulateNetworkLatency(1);
                    break;

                // Any other enum value leaves the subscription subject and the button flags
                // unchanged. It still refreshes package info, the snapshot time and the button
                // text below.
                default:
                    break;
            }
            // This runs for every non-null state, including the default branch.
            updateMobileTvPackageInfo();
        }
        lastUsageDataSnapshotTime.notifyEventIfChanged(dateProvider.now());
        // This must run after each change, because the button callback captures the state passed
        // here and uses it to choose its labels and its next state.
        updateDataPlanButton(state);
    }
    
    private void updateMobileTvPackageInfo()
    {
        // Usage is computed from the time used, the fixed allotment, the fixed 300L amount and the
        // last billing date. For example, after two test presses the helper receives 3600 seconds
        // used out of 18000.
        mobileTvPackageInfo.notifyEventIfChanged(mobileTvPackageSubscriptionHelper.getMobileTvPackageInfo(timeUsedInSeconds, timeAllotmentInSeconds, 300L, billingCycleEndDate.getLastResult()));
    }
    
    private void simulateNetworkLatency(int timeInSeconds)
    {
        // Each call creates a new timer, and the indicator is hidden when that timer completes.
        this.setShouldShowActivityIndicator(true);
        timerFactory.createNew().schedule(new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                setShouldShowActivityIndicator(false);
            }
        }, TimeUnit.SECONDS.toMillis(timeInSeconds));
    }
    
    private void updateDataPlanButton(final MobileTvPackageState mobileTvPackageState)
    {
        // The service is copied into a final local so the anonymous callbacks below can read it.
        final MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
        dataPlanButton.setButtonStyle(MetaButtonStyle.DEFAULT);
        dataPlanButton.setText(((mobileTvPackageState != null) ?
                                    CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_BUTTON_LABEL : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_BUTTON_LABEL).get());
        dataPlanButton.setExecuteCallback(new Executable.Callback<MetaButton>() {
            @Override
            public void onExecute(MetaButton button) {
                // A new dialog is built on every tap, so its texts follow the state captured in
                // the latest updateDataPlanButton call.
                final MetaConfirmationDialogWithCustomState state = new MetaConfirmationDialogWithCustomState();
                state.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                CustomState customState = state.newCustomState()
                    .setTitle(((mobileTvPackageState != null) ?
                                  CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_TITLE : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_TITLE).get())
                    .setMessage(((mobileTvPackageState != null) ?
                                  CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_MESSAGE : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_MESSAGE).get())
                    .addButton(state.newButton()
                               .setText(((mobileTvPackageState != null) ?
                                          CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_SUBSCRIPTION_BUTTON_LABEL : CoreLocalizedStrings.MOBILE_TV_PACKAGE_ADD_SUBSCRIPTION_BUTTON_LABEL).get())
                               .setButtonStyle(MetaButtonStyle.DEFAULT)
                               .setExecuteCallback(new Executable.Callback<MetaButton>() {
                                   @Override
                                   public void onExecute(MetaButton button) {
                                       // Confirming with no package requests ACTIVE. Confirming
                                       // with any package requests UNSUBSCRIBE_PENDING.
                                       setMobileTvPackageState((mobileTvPackageState != null) ?
                                                               MobileTvPackageState.UNSUBSCRIBE_PENDING :
                                                               MobileTvPackageState.ACTIVE);
                                   }
                               }))
                    .addButton(state.newCancelButton());
                // Test helper to simulate usage while subscribed
                if (mobileTvSubscriptionState.getLastResult() == MobileTvSubscriptionState.SUBSCRIBED)
                {
                    customState.addButton(new MetaButtonImpl().setText("Increment time used").setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton button) {
                            // Each press adds 30 minutes, so ten presses reach the 18000-second
                            // allotment. The package info is then recomputed at once.
                            timeUsedInSeconds += TimeUnit.MINUTES.toSeconds(30);
                            updateMobileTvPackageInfo();
                        }
                    }));
                }
                state.setState(customState);
                // The dialog is handed to the UI service, which shows it and runs the chosen
                // button's callback.
                metaUserInterfaceService.askConfirmation(state);
            }
        });
    }
    
    @Override
    public SCRATCHObservable<Double> progressUsagePercentage()
    {
        // Each call returns a new mapped observable, but every one reads the same
        // mobileTvPackageInfo subject.
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, Double>()
        {
            @Override
            public Double apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.progressUsagePercentage;
            }
        });
    }
    
    @Override
    public SCRATCHObservable<Boolean> isOverage()
    {
        // The same mapping pattern is used here and in the four getters below, each exposing one
        // field of the package info.
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, Boolean>()
        {
            @Override
            public Boolean apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.isOverage;
            }
        });
    }
    
    @Override
    public SCRATCHObservable<String> timeUsed()
    {
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, String>()
        {
            @Override
            public String apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.timeUsed;
            }
        });
    }
    
    @Override
    public SCRATCHObservable<String> timeLeftOrOverage()
    {
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, String>()
        {
            @Override
            public String apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.timeLeftOrOverage;
            }
        });
    }

    @Override
    public SCRATCHObservable<String> timeLeftOrOverageQualifier()
    {
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, String>()
        {
            @Override
            public String apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.timeLeftOrOverageQualifier;
            }
        });
    }
    
    @Override
    public SCRATCHObservable<String> billingCycleEndDate()
    {
        return mobileTvPackageInfo.map(new SCRATCHFunction<MobileTvPackageSubscriptionHelper.MobileTvPackageInfo, String>()
        {
            @Override
            public String apply(MobileTvPackageSubscriptionHelper.MobileTvPackageInfo mobileTvPackageInfo)
            {
                return mobileTvPackageInfo.billingCycleEndDate;
            }
        });
    }
    
    @Override
    public SCRATCHObservable<String> lastUsageDataSnapshotTime()
    {
        final MobileTvPackageSubscriptionHelper mobileTvPackageSubscriptionHelper = this.mobileTvPackageSubscriptionHelper;
        // Pairing with the per-minute tick recomputes the text every minute even when the snapshot
        // time has not changed. The tick value itself is ignored.
        return new SCRATCHObservableCombinePair<>(lastUsageDataSnapshotTime, clock.tickByMinute()).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<KompatInstant, SCRATCHMoment>, String>()
        {
            @Override
            public String apply(SCRATCHObservableCombinePair.PairValue<KompatInstant, SCRATCHMoment> snapshotTimeAndTick)
            {
                return mobileTvPackageSubscriptionHelper.getLastUsageDataSnapshotTime(snapshotTimeAndTick.first());
            }
        });
    }

    @Override
    public void writeExternal(ObjectOutput output)
    {
        // Serializing this class is reported as unexpected, and no fields are written or read.
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }

    @Override
    public void readExternal(ObjectInput input)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        // The list of subsections never emits a value.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<MetaAttributedString> dataPlanPricePerMonth()
    {
        return dataPlanPricePerMonth;
    }

    @Override
    public MetaButton getDataPlanButton()
    {
        // The same button instance is always returned; updateDataPlanButton changes it in place,
        // so holders see the new text and callback.
        return dataPlanButton;
    }

    @Override
    public SCRATCHObservable<String> infoText()
    {
        return infoText;
    }

    @Override
    public SCRATCHObservable<String> infoTitle()
    {
        return infoTitle;
    }

    @Override
    public SCRATCHObservable<MobileTvSettingsController.MobileTvSubscriptionState> mobileTvSubscriptionState()
    {
        return mobileTvSubscriptionState;
    }
}
