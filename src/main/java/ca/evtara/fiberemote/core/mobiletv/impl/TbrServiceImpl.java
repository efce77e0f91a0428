/*
 * Tracks mobile TV viewing time against the package's allotment and publishes the list of usage
 * warnings the player should show. The constructor subscribes to network state, which decides
 * whether the connection counts as billable. It also subscribes to the active TV account, which
 * triggers a subscription fetch when the account includes MOBILETV. That fetch supplies the
 * billing date, the overage rate and the allotment, and the player reports remaining time and
 * playback actions. Allotment updates, remaining-time reports and resuming from pause rebuild the
 * list. Overage acceptance is stored in preferences once per billing cycle.
 */
package ca.evtara.fiberemote.core.mobiletv.impl;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TbrServiceImpl implements TbrService {

    private final MobileTvPackageOperationFactory mobileTvPackageOperationFactory;

    private final ApplicationPreferences applicationPreferences;

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Holds the latest published warning list and starts with an empty list.
     */
    private final SCRATCHBehaviorSubject<List<TbrWarningNotification>> tbrWarningNotifications;

    /**
     * Filled by a successful subscription fetch and null before that. While it is null,
     * iso8601BillingDate returns an empty string.
     */
    private KompatInstant billingDate;
    private Long overageRateInCents;
    private Long timeAllotment;
    /**
     * Seconds left as reported by updateRemainingTimeInSeconds. It is null before the first report
     * and after clearTbrWarningNotifications. A value at or below zero is treated as an exhausted
     * allotment.
     */
    private Long remainingTime;
    private PlaybackAction lastPlaybackAction;

    /**
     * Percent-used thresholds, for example [50, 90], are read from preferences once at
     * construction, so later preference changes are not seen.
     */
    private final List<Integer> warningDefaultValues;

    private final DateFormatter dateFormatter;

    /**
     * No warnings are built while this is false.
     */
    private boolean isBillableNetwork;

    private MergedTvAccount activeTvAccount;

    public TbrServiceImpl(ApplicationPreferences applicationPreferences,
                          MobileTvPackageOperationFactory mobileTvPackageOperationFactory,
                          AuthenticationService authenticationService,
                          NetworkStateService networkStateService,
                          DateFormatter dateFormatter) {
        this.tbrWarningNotifications = SCRATCHObservables.behaviorSubject(Collections.<TbrWarningNotification>emptyList());
        this.applicationPreferences = applicationPreferences;
        this.mobileTvPackageOperationFactory = mobileTvPackageOperationFactory;
        this.dateFormatter = dateFormatter;
        this.warningDefaultValues = getWarningValues();
        // The network callback only stores the billable flag. The current list is not rebuilt
        // until the next allotment, remaining-time or resume update.
        networkStateService.networkState().subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<NetworkState, TbrServiceImpl>() {
            @Override
            public void accept(NetworkState networkState, TbrServiceImpl tbrService) {
                tbrService.setBillable(networkState);
            }
        });

        authenticationService.currentActiveTvAccountInfo().subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<AuthenticationService.ActiveTvAccountInfo, TbrServiceImpl>() {
                    @Override
                    public void accept(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, TbrServiceImpl tbrService) {
                        // The account is stored before the MOBILETV check, so warnings built later
                        // carry the latest account even when no fetch is started.
                        tbrService.activeTvAccount = activeTvAccountInfo.getActiveTvAccount();
                        if (activeTvAccountInfo.getActiveTvAccount().getMergedTvServices().contains(TvService.MOBILETV)) {
                            tbrService.fetchMobileTvPackageSubscription();
                        }
                    }
                });
    }

    @Override
    public void clearTbrWarningNotifications() {
        // With remainingTime null, later rebuilds triggered by an allotment update or a resume
        // publish an empty list until a new remaining time is reported.
        this.remainingTime = null;
        notifyEmptyTbrWarningNotifications();
    }

    @Override
    public void updateRemainingTimeInSeconds(long timeRemainingBeforeBlackoutInSeconds) {
        // Each report rebuilds the whole warning list from scratch with the new remaining time.
        this.remainingTime = timeRemainingBeforeBlackoutInSeconds;
        updateTimeRemainingBeforeWarning();
    }

    public boolean hasAcceptedOverageForCurrentBillingCycle() {
        String acceptedDate = applicationPreferences.getString(FonseApplicationPreferenceKeys.MOBILE_TV_TBR_SERVICE_ACCEPTED_BILLING_CYCLE_OVERAGE_DATE);
        // The stored value must be non-blank and equal the current billing date in ISO 8601.
        // Acceptance therefore lapses when a fetch brings a new billing date. With no billing
        // date, an empty stored value fails the blank check.
        return !SCRATCHStringUtils.isBlank(acceptedDate) && acceptedDate.equals(iso8601BillingDate());
    }

    @Override
    public void markOverageAsAcceptedForCurrentBillingCycle() {
        // The next rebuild then leaves out the final warning, because
        // hasAcceptedOverageForCurrentBillingCycle now matches.
        applicationPreferences.putString(FonseApplicationPreferenceKeys.MOBILE_TV_TBR_SERVICE_ACCEPTED_BILLING_CYCLE_OVERAGE_DATE, iso8601BillingDate());
    }

    private String iso8601BillingDate() {
        return billingDate != null ? dateFormatter.formatIso8601Date(billingDate) : "";
    }

    @Override
    public void setPlaybackAction(PlaybackAction playbackAction) {
        // If the user pauses the video, clear all warning notifications; recompute them when playback resumes
        if (playbackAction == PlaybackAction.PAUSE) {
            notifyEmptyTbrWarningNotifications();
        } else if (this.lastPlaybackAction == PlaybackAction.PAUSE) {
            updateTimeRemainingBeforeWarning();
        }
        // The action is stored after the checks, so the branch above compares against the previous
        // action and rebuilds only on the move out of PAUSE.
        this.lastPlaybackAction = playbackAction;
    }

    private void notifyEmptyTbrWarningNotifications() {
        tbrWarningNotifications.notifyEvent(new ArrayList<TbrWarningNotification>());
    }

    private void updateTimeAllotment(long timeAllotmentInSeconds) {
        // The fetch callback sets the billing date and overage rate before calling this, so the
        // rebuilt warnings use the new values.
        this.timeAllotment = timeAllotmentInSeconds;
        updateTimeRemainingBeforeWarning();
    }

    private void updateTimeRemainingBeforeWarning() {
        List<TbrWarningNotification> tbrWarningNotificationList = new ArrayList<>();

        // If any of the three conditions fails, an empty list is published, which clears warnings
        // shown earlier.
        if (timeAllotment != null && remainingTime != null && isBillableNetwork) {
            createTbrWarningsFromBootStrap(tbrWarningNotificationList);
            // The final warning is added after the threshold warnings, so when it is present it is
            // last in the list.
            createLastTbrWarning(tbrWarningNotificationList);
        }

        tbrWarningNotifications.notifyEventIfChanged(tbrWarningNotificationList);
    }

    private void createTbrWarningsFromBootStrap(List<TbrWarningNotification> tbrWarningNotificationList) {
        // Create notifications from boot strap values
        for (int percentageUsageUsed : warningDefaultValues) {

            // This is the delay until usage reaches the threshold. With an allotment of 3600 s and
            // 3000 s remaining, a 90% threshold gives 3000 - (3600 * 10 / 100) = 2640 s, and a 50%
            // threshold gives 3000 - 1800 = 1200 s.
            long remainingTimeBeforeWarningInSeconds = remainingTime - ((timeAllotment * (100 - percentageUsageUsed)) / 100);
            // Thresholds already reached give zero or less and are dropped. With 1000 s of 3600 s
            // left, the 50% warning no longer appears.
            if (remainingTimeBeforeWarningInSeconds > 0) {
                TbrWarningNotification warning = new TbrWarningNotificationImpl(activeTvAccount, overageRateInCents, remainingTimeBeforeWarningInSeconds, percentageUsageUsed);
                tbrWarningNotificationList.add(warning);
            }
        }
    }

    private void createLastTbrWarning(List<TbrWarningNotification> tbrWarningNotificationList) {
        if (!hasAcceptedOverageForCurrentBillingCycle()) {
            // A negative remaining time is clamped to 0, so the final warning's delay is never
            // negative once the allotment is used up.
            final long remainingTimeForFinalWarning = (remainingTime > 0) ? remainingTime : 0;
            final long percentageUsageUsed = getLastTbrWarningPercentageUsed();
            tbrWarningNotificationList.add(new FinalTbrWarningNotification(this, activeTvAccount, overageRateInCents, remainingTimeForFinalWarning, (int) percentageUsageUsed));
        }
    }

    private long getLastTbrWarningPercentageUsed() {
        if (remainingTime > 0) {
            // Before the allotment runs out, the final warning shows the configured maximum
            // percentage.
            return applicationPreferences.getInt(FonseApplicationPreferenceKeys.MOBILE_TV_WARNINGS_MAXIMUM_PERCENTAGE);
        } else {
            // Past the allotment it shows actual usage. An allotment of 3600 s with -360 s
            // remaining gives (3600 + 360) * 100 / 3600 = 110.
            return ((timeAllotment - remainingTime) * 100) / timeAllotment;
        }
    }

    private void fetchMobileTvPackageSubscription() {
        SCRATCHOperation<MobileTvPackageSubscription> operation =
                mobileTvPackageOperationFactory.getFetchMobileTvPackageSubscriptionOperation();
        // @formatter:off
        operation.didFinishEvent().subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<SCRATCHOperationResult<MobileTvPackageSubscription>, TbrServiceImpl>() {
                    @Override
                    public void accept(SCRATCHOperationResult<MobileTvPackageSubscription> operationResult, TbrServiceImpl listener) {
                        // A failed fetch changes nothing, so no warnings are built until a later
                        // fetch succeeds and sets timeAllotment.
                        if (!operationResult.hasErrors()) {
                            MobileTvPackageSubscription mobileTvPackageSubscription = operationResult.getSuccessValue();
                            // The billing date and overage rate are set before
                            // updateTimeAllotment, because that call rebuilds warnings that read
                            // both values.
                            listener.billingDate = mobileTvPackageSubscription.getBillingDate();
                            listener.overageRateInCents = mobileTvPackageSubscription.getOverageRateInCents();
                            listener.updateTimeAllotment(mobileTvPackageSubscription.getTimeAllotmentInSeconds());
                        }
                    }
                });
        // @formatter:on
        operation.start();
    }

    private List<Integer> getWarningValues() {
        List<Integer> warningValues = new ArrayList<Integer>();
        for (String warningValue : applicationPreferences.getList(FonseApplicationPreferenceKeys.MOBILE_TV_WARNING_VALUES)) {
            // Empty entries are skipped. Every other entry must parse as an integer, because
            // Integer.valueOf throws NumberFormatException and construction would then fail.
            if (!warningValue.isEmpty()) {
                warningValues.add(Integer.valueOf(warningValue));
            }
        }

        return warningValues;
    }

    private void setBillable(NetworkState networkState) {
        // Warnings are built only while the network type does not report Wi-Fi; an unknown type
        // counts as not Wi-Fi.
        isBillableNetwork = !isWifiNetwork(networkState);
    }

    private boolean isWifiNetwork(NetworkState networkState) {
        NetworkType networkType = networkState.getNetworkType();
        return networkType != null && networkType.isWifi();
    }

    @Override
    public SCRATCHObservable<List<TbrWarningNotification>> tbrWarningNotifications() {
        return tbrWarningNotifications;
    }

    @Override
    public String toString() {
        return "TbrServiceImpl{" +
                '}';
    }

    /**
     * A threshold warning. Its title shows the percent used, its subtitle shows the overage rate,
     * dismissing it has no effect, and it never asks to close the player.
     */
    static class TbrWarningNotificationImpl implements TbrWarningNotification {
        private final MergedTvAccount activeTvAccount;
        private final long overageRateInCents;
        private final long remainingTimeBeforeNotificationInSeconds;
        private final int percentageUsageUsed;

        TbrWarningNotificationImpl(MergedTvAccount activeTvAccount, long overageRateInCents, long remainingTimeBeforeWarningInSeconds, int percentageUsageUsed) {
            this.activeTvAccount = activeTvAccount;
            this.overageRateInCents = overageRateInCents;
            this.remainingTimeBeforeNotificationInSeconds = remainingTimeBeforeWarningInSeconds;
            this.percentageUsageUsed = percentageUsageUsed;
        }

        @Override
        public String getTitle() {
            // The percent-used title mask is followed by the optional master-account sentence from
            // getTitleAdditionalDetails.
            return CoreLocalizedStrings.MOBILE_TV_UTILISATION_WARNING_MESSAGE_TITLE_MASK.getFormatted(getPercentageUsageUsed()) + getTitleAdditionalDetails();
        }

        String getTitleAdditionalDetails() {
            TvService masterTvAccountTvService = null;
            if (activeTvAccount != null) {
                masterTvAccountTvService = activeTvAccount.getMasterTvAccount().getTvService();
            }
            // A sentence is added only when the master account has a known service other than
            // MOBILETV. Otherwise, including when there is no account, the title gets nothing
            // extra.
            if (masterTvAccountTvService != null && masterTvAccountTvService != TvService.MOBILETV) {
                return ". " + CoreLocalizedStrings.MOBILE_TV_UTILISATION_WARNING_MESSAGE_TITLE__MASTER_ACCOUNT_NOT_COUNTED.getForTvService(masterTvAccountTvService);
            }
            return "";
        }

        @Override
        public String getSubtitle() {
            // Formats the cents amount as dollars and places it in the subtitle mask.
            String overageRate = CadCurrencyFormatter.formatPriceDollarsOnly(overageRateInCents);
            return CoreLocalizedStrings.MOBILE_TV_UTILISATION_WARNING_MESSAGE_SUBTITLE_MASK.getFormatted(overageRate);
        }

        public int getPercentageUsageUsed() {
            return percentageUsageUsed;
        }

        @Override
        public long getRemainingTimeBeforeWarningInSeconds() {
            return remainingTimeBeforeNotificationInSeconds;
        }

        @Override
        public void userDismissedNotification() {
            // Default to doing nothing
        }

        @Override
        public boolean shouldDismissPlayerIfNotAccepted() {
            return false;
        }
    }

    /**
     * The final warning adds a different title mask, asks to close the player when overage is not
     * accepted, and on dismissal records acceptance for the current billing cycle.
     */
    static class FinalTbrWarningNotification extends TbrWarningNotificationImpl {

        /**
         * The service is held weakly, so a notification kept by the UI does not keep the service
         * alive. If the service is gone, dismissing does nothing.
         */
        private final SCRATCHWeakReference<TbrService> weakParent;

        FinalTbrWarningNotification(TbrService parent,
                                    MergedTvAccount activeTvAccount,
                                    long overageRateInCents,
                                    long remainingTimeBeforeNotificationInSeconds,
                                    int percentageUsageUsed) {
            super(activeTvAccount, overageRateInCents, remainingTimeBeforeNotificationInSeconds, percentageUsageUsed);
            this.weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public String getTitle() {
            return CoreLocalizedStrings.MOBILE_TV_UTILISATION_FINAL_WARNING_MESSAGE_TITLE_MASK.getFormatted(getPercentageUsageUsed()) + getTitleAdditionalDetails();
        }

        @Override
        public void userDismissedNotification() {
            TbrService parent = weakParent.get();
            if (parent != null) {
                // Once this is stored, later rebuilds leave out the final warning until the
                // billing date changes.
                parent.markOverageAsAcceptedForCurrentBillingCycle();
            }
        }

        @Override
        public boolean shouldDismissPlayerIfNotAccepted() {
            return true;
        }
    }
}
