/*
 * Decides when to open a targeted customer message screen, which localized message it shows, and
 * what its primary button does. Preferences, the campaign message source, two outside conditions,
 * the screen's own active flag and a snooze alarm are combined into one all-conditions-met stream,
 * and a debounced subscriber navigates to the message route when that stream is true. Dismissing
 * either deletes a display-once notification on the server or stores a snooze timestamp, which
 * restarts the alarm. A few captures and atomic flags are shared among the nested helpers to link
 * a display to its later dismissal report and to suppress an immediate re-display.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.targetedcustomermessaging.CampaignTargetedCustomerMessageObservableWrapper;
import ca.evtara.fiberemote.core.targetedcustomermessaging.NotificationMessage;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every subscription is made once in the constructor and kept in subscriptionManager, so the
 * display logic runs for as long as those subscriptions live, whether or not anyone reads the
 * public observables.
 */
public class CampaignTargetedCustomerMessagingUseCaseImpl implements TargetedCustomerMessagingUseCase
{
    /**
     * Starts false so the display pipeline can fire before any screen has reported itself active;
     * while it is true, allConditionMetObservable stays false.
     */
    private final SCRATCHBehaviorSubject<Boolean> isActive = SCRATCHObservables.behaviorSubject(false);
    /**
     * Created with no starting value; each value notified into it is logged as a dismissal by
     * ReportMessageDismissed.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> messageDismissedObservable = SCRATCHObservables.<SCRATCHNoContent>behaviorSubject();

    private final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper;

    /**
     * Built in the constructor from the campaign data and the current locale; see
     * CampaignTargetedCustomerMessagingMapper.
     */
    private final SCRATCHObservable<NotificationMessage> targetedCustomerMessageObservable;
    /**
     * Rebuilt whenever the account or campaign data changes, so a caller always gets an action
     * bound to the latest data.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    /**
     * Holds every subscription made in the constructor.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public CampaignTargetedCustomerMessagingUseCaseImpl(final SCRATCHObservable<TvAccount> tvAccountObservable,
                                                        final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper,
                                                        final SCRATCHObservable<String> currentLocaleObservable,
                                                        final MessagingV1Connector messagingConnector,
                                                        final NavigationService navigationService,
                                                        final SCRATCHObservable<Boolean> conditionObservable,
                                                        final SCRATCHObservable<Boolean> secondConditionObservable,
                                                        final SCRATCHDateProvider dateProvider,
                                                        final ApplicationPreferences applicationPreferences,
                                                        final SCRATCHAlarmClock alarmClock,
                                                        final AnalyticsService analyticsService)
    {
        this.campaignTargetedCustomerMessageObservableWrapper = campaignTargetedCustomerMessageObservableWrapper;

        // Start of the most recent snooze; shared by the preference reader, the alarm and the
        // dismiss action. It has no starting value, so the snooze alarm cannot be computed until
        // the first timestamp arrives.
        final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown = SCRATCHObservables.behaviorSubject();

        // Loads the persisted snooze timestamp as milliseconds since the epoch; for example
        // "61000" becomes the instant 61 seconds after the epoch.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGE_TIMER_SNOOZED_TIMESTAMP)
                .map(new SCRATCHFunction<String, KompatInstant>()
                {
                    @Override
                    public KompatInstant apply(String input)
                    {
                        // Stays 0 when parsing fails; Long.parseLong also throws
                        // NumberFormatException on null, so a missing preference lands here too,
                        // which makes the snooze look long past.
                        long timestamp = 0L;
                        try {
                            timestamp = Long.parseLong(input);
                        } catch (final NumberFormatException e) {
                            // Unparsable values fall back to the epoch.
                        }
                        return KompatInstant.Companion.fromEpochMilliseconds(timestamp);
                    }
                })
                .subscribe(subscriptionManager, new TimestampUpdatedConsumer(lastTimeShown));

        // The preference value itself is ignored; every emission just asks the wrapper to refresh
        // its data in the background.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE)
                .subscribe(subscriptionManager, new UpdateMessagingInfo(campaignTargetedCustomerMessageObservableWrapper));

        final SCRATCHObservable<Integer> snoozeDelayObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGE_SNOOZE_DELAY_IN_SECONDS);

        // The alarm time is lastTimeShown plus the delay, and switchMap drops the previous alarm
        // whenever either input changes. Example: lastTimeShown at 61000 ms with a 60 second delay
        // yields an alarm at 121000 ms, and this stream turns true only once that alarm reports
        // EXPIRED.
        final SCRATCHObservable<Boolean> snoozeExpiredObservable = SCRATCHObservableCombineLatest
                .builder()
                .append(snoozeDelayObservable)
                .append(lastTimeShown)
                .buildEx()
                .switchMap(new AlarmClockManager(snoozeDelayObservable, lastTimeShown, alarmClock))
                .map(SCRATCHMappers.isEqualTo(SCRATCHAlarmClock.AlarmStatus.EXPIRED));


        // Inverted so that a message on screen blocks another display.
        final SCRATCHObservable<Boolean> isNotActiveObservable = isActive.map(SCRATCHMappers.isFalse());

        final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> campaignMessagingObservable = campaignTargetedCustomerMessageObservableWrapper.targetedCustomerMessagingObservable();

        // True only for a successful load with at least one message; the && keeps getNonNullData
        // from being called on a failed or loading state.
        final SCRATCHObservable<Boolean> hasMessagesObservable = campaignMessagingObservable
                .map(new SCRATCHFunction<SCRATCHStateData<TargetedCustomerMessagingInfo>, Boolean>()
                {
                    @Override
                    public Boolean apply(final SCRATCHStateData<TargetedCustomerMessagingInfo> targetedCustomerMessagingInfo)
                    {
                        return targetedCustomerMessagingInfo.isSuccess() && !targetedCustomerMessagingInfo.getNonNullData().messages().isEmpty();
                    }
                });

        // Records whether the server deletion of the shown notification succeeded, so the
        // dismissal event can report it. Set true by DeleteAccountNotificationSuccess, and reset
        // to false both on each display and by the dismissal report itself.
        final AtomicBoolean hasDeletedMessage = new AtomicBoolean(false);
        // Display group id of the message last shown; stays at its starting value until the first
        // display.
        final SCRATCHCapture<String> currentDisplayGroupId = new SCRATCHCapture<>("");

        messageDismissedObservable.subscribe(subscriptionManager, new ReportMessageDismissed(analyticsService, hasDeletedMessage, currentDisplayGroupId));

        // Combines all five boolean inputs; distinctUntilChanged keeps the result from repeating,
        // so the display subscriber below is driven by changes in the result or new campaign data,
        // not by repeats of the same true.
        final SCRATCHObservable<Boolean> allConditionMetObservable = SCRATCHObservableCombineLatest
                .builder()
                .append(snoozeExpiredObservable)
                .append(conditionObservable)
                .append(hasMessagesObservable)
                .append(isNotActiveObservable)
                .append(secondConditionObservable)
                .buildEx()
                .map(Mappers.areAllTrue(
                        snoozeExpiredObservable,
                        conditionObservable,
                        hasMessagesObservable,
                        isNotActiveObservable,
                        secondConditionObservable))
                .distinctUntilChanged();

        // Set true when a message is shown so the next debounced emission that still has all
        // conditions met is swallowed once instead of opening the screen again; the snooze path of
        // DismissMessageMetaAction clears it.
        final SCRATCHCapture<Boolean> skipNextActiveState = new SCRATCHCapture(false);

        // Campaign data is combined in so the subscriber can read the group id; the one second
        // debounce collapses bursts from both sources into their last value before a navigation is
        // attempted.
        SCRATCHObservableCombineLatest
                .builder()
                .append(allConditionMetObservable)
                .append(campaignMessagingObservable)
                .buildEx()
                .debounce(SCRATCHDuration.ofSeconds(1))
                .subscribe(subscriptionManager, new ShowTargetedCustomerMessaging(
                        navigationService,
                        allConditionMetObservable,
                        campaignMessagingObservable,
                        analyticsService,
                        hasDeletedMessage,
                        skipNextActiveState,
                        currentDisplayGroupId));

        // Re-selects the localized message whenever the campaign data or the locale changes.
        this.targetedCustomerMessageObservable = SCRATCHObservableCombineLatest.builder()
                .append(campaignMessagingObservable)
                .append(currentLocaleObservable)
                .buildEx()
                .map(new CampaignTargetedCustomerMessagingMapper(campaignMessagingObservable, currentLocaleObservable));

        // The account and campaign data pick which action is offered; the shared captures are
        // passed through so a dismissal can update the same state the display subscriber reads.
        this.primaryAction = SCRATCHObservableCombineLatest.builder()
                .append(tvAccountObservable)
                .append(campaignMessagingObservable)
                .buildEx()
                .map(new PrimaryActionMapper(
                        messagingConnector,
                        navigationService,
                        campaignMessagingObservable,
                        tvAccountObservable,
                        lastTimeShown,
                        dateProvider,
                        applicationPreferences,
                        hasDeletedMessage,
                        skipNextActiveState,
                        campaignTargetedCustomerMessageObservableWrapper
                        ));
    }

    @Override
    public CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper()
    {
        return this.campaignTargetedCustomerMessageObservableWrapper;
    }

    @Override
    public SCRATCHObservable<NotificationMessage> getMessage()
    {
        return this.targetedCustomerMessageObservable;
    }

    @Override
    public SCRATCHBehaviorSubject<Boolean> isActive()
    {
        return this.isActive;
    }

    @Override
    public SCRATCHBehaviorSubject<SCRATCHNoContent> messageDismissed()
    {
        return this.messageDismissedObservable;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Maps the latest campaign data and locale to the single message to show, or to the shared
     * None message.
     */
    private static class CampaignTargetedCustomerMessagingMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, NotificationMessage>
    {
        private final SCRATCHObservable<String> currentLocaleObservable;
        private final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> campaignTargetedCustomerMessagingObservableWithBackgroundRefresh;

        public CampaignTargetedCustomerMessagingMapper(final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> campaignTargetedCustomerMessagingObservableWithBackgroundRefresh,
                                                       final SCRATCHObservable<String> currentLocaleObservable)
        {
            this.currentLocaleObservable = currentLocaleObservable;
            this.campaignTargetedCustomerMessagingObservableWithBackgroundRefresh = campaignTargetedCustomerMessagingObservableWithBackgroundRefresh;
        }

        @Override
        public NotificationMessage apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            final SCRATCHStateData<TargetedCustomerMessagingInfo> campaignTargetedCustomerMessagingInfo = input.from(campaignTargetedCustomerMessagingObservableWithBackgroundRefresh);
            // getData is used rather than getNonNullData, so a loading or failed state with no
            // data yields None instead of an error.
            final TargetedCustomerMessagingInfo targetedCustomerMessagingInfo = campaignTargetedCustomerMessagingInfo.getData();
            if (targetedCustomerMessagingInfo == null)
            {
                return NotificationMessage.None.sharedInstance();
            }
            final String currentLocale = input.from(currentLocaleObservable);
            return getTargetedCustomerMessageWithCurrentLocale(targetedCustomerMessagingInfo.messages(), currentLocale);
        }

        /**
         * Returns the first message in list order whose language begins with the locale, so locale
         * "fr" matches a message tagged "fr_CA". If no message matches, None is returned instead
         * of falling back to another language.
         */
        private NotificationMessage getTargetedCustomerMessageWithCurrentLocale(final List<NotificationMessage> messages, final String currentLocale)
        {
            for (final NotificationMessage messageToDisplay : messages)
            {
                if (messageToDisplay.language().startsWith(currentLocale))
                {
                    return messageToDisplay;
                }
            }
            return NotificationMessage.None.sharedInstance();
        }
    }

    /**
     * Offers a dismiss action only when the account carries a display notification and the
     * campaign load succeeded; otherwise it returns the shared no-op boolean action.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, MetaAction<Boolean>>
    {
        private final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> sharedCampaignTargetedCustomerMessagingObservable;
        private final SCRATCHObservable<TvAccount> tvAccount;
        private final MessagingV1Connector messagingConnector;
        private final NavigationService navigationService;
        private final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown;
        private final SCRATCHDateProvider dateProvider;
        private final ApplicationPreferences applicationPreferences;
        private final AtomicBoolean hasDeletedMessage;
        private final SCRATCHCapture<Boolean> skipNextActiveState;
        private final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper;

        public PrimaryActionMapper(final MessagingV1Connector messagingConnector,
                                   final NavigationService navigationService,
                                   final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> sharedCampaignTargetedCustomerMessagingObservable,
                                   final SCRATCHObservable<TvAccount> tvAccount,
                                   final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown,
                                   final SCRATCHDateProvider dateProvider,
                                   final ApplicationPreferences applicationPreferences,
                                   final AtomicBoolean hasDeletedMessage,
                                   final SCRATCHCapture<Boolean> skipNextActiveState,
                                   final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper)
        {
            this.sharedCampaignTargetedCustomerMessagingObservable = sharedCampaignTargetedCustomerMessagingObservable;
            this.tvAccount = tvAccount;
            this.messagingConnector = messagingConnector;
            this.navigationService = navigationService;
            this.lastTimeShown = lastTimeShown;
            this.dateProvider = dateProvider;
            this.applicationPreferences = applicationPreferences;
            this.hasDeletedMessage = hasDeletedMessage;
            this.skipNextActiveState = skipNextActiveState;
            this.campaignTargetedCustomerMessageObservableWrapper = campaignTargetedCustomerMessageObservableWrapper;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            final TvAccount account = input.from(tvAccount);
            final SCRATCHStateData<TargetedCustomerMessagingInfo> targetedCustomerMessagingInfo = input.from(sharedCampaignTargetedCustomerMessagingObservable);

            // The display notification check here is what execute later relies on when it reads
            // the group id from the same account.
            if (account.getDisplayNotification() != null && targetedCustomerMessagingInfo.isSuccess())
            {
                return new DismissMessageMetaAction(account, messagingConnector, navigationService,
                        targetedCustomerMessagingInfo.getNonNullData(), lastTimeShown, dateProvider, applicationPreferences,
                        hasDeletedMessage, skipNextActiveState, campaignTargetedCustomerMessageObservableWrapper);
            }
            else
            {
                return MetaAction.BooleanNone.sharedInstance();
            }
        }
    }

    /**
     * Binds one account and one campaign snapshot. Each execute either deletes the notification
     * (display-once campaigns) or starts a snooze, then tries to leave the message screen.
     */
    private static class DismissMessageMetaAction implements MetaAction<Boolean>
    {
        private final TvAccount tvAccount;
        private final MessagingV1Connector messagingConnector;
        private final NavigationService navigationService;
        private final TargetedCustomerMessagingInfo targetedCustomerMessagingInfo;
        private final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown;
        private final SCRATCHDateProvider dateProvider;
        private final ApplicationPreferences applicationPreferences;
        private final AtomicBoolean hasDeletedMessage;
        private final SCRATCHCapture<Boolean> skipNextActiveState;
        private final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper;

        public DismissMessageMetaAction(final TvAccount tvAccount,
                                        final MessagingV1Connector messagingConnector,
                                        final NavigationService navigationService,
                                        final TargetedCustomerMessagingInfo targetedCustomerMessagingInfo,
                                        final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown,
                                        final SCRATCHDateProvider dateProvider,
                                        final ApplicationPreferences applicationPreferences,
                                        final AtomicBoolean hasDeletedMessage,
                                        final SCRATCHCapture<Boolean> skipNextActiveState,
                                        final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper)
        {
            this.tvAccount = tvAccount;
            this.messagingConnector = messagingConnector;
            this.navigationService = navigationService;
            this.targetedCustomerMessagingInfo = targetedCustomerMessagingInfo;
            this.lastTimeShown = lastTimeShown;
            this.dateProvider = dateProvider;
            this.applicationPreferences = applicationPreferences;
            this.hasDeletedMessage = hasDeletedMessage;
            this.skipNextActiveState = skipNextActiveState;
            this.campaignTargetedCustomerMessageObservableWrapper = campaignTargetedCustomerMessageObservableWrapper;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Validate.notNull guards the notification that PrimaryActionMapper already required
            // to be non-null on this same account.
            final String displayGroupId = Validate.notNull(tvAccount.getDisplayNotification()).displayGroupId();

            // Display-once campaigns are removed on the server instead of snoozed, so no snooze
            // timestamp is written in this branch.
            if (targetedCustomerMessagingInfo.displayOnce())
            {
                // Only success is handled: if the delete fails, hasDeletedMessage stays false and
                // the cached data is not cleared.
                messagingConnector.deleteAccountNotification(displayGroupId, tvAccount.getTvAccountId())
                                  .onSuccess(new DeleteAccountNotificationSuccess(hasDeletedMessage, campaignTargetedCustomerMessageObservableWrapper));
            }
            else
            {
                // Cleared so that the next time all conditions are met after this snooze, the
                // message is shown rather than skipped.
                skipNextActiveState.set(false);
                final KompatInstant moment = dateProvider.now();
                // Pushes now into lastTimeShown right away so the alarm restarts at now plus the
                // snooze delay and the display condition turns false.
                lastTimeShown.notifyEvent(moment);
                // Persisted as epoch milliseconds, the same format the constructor's preference
                // reader parses back on a later start.
                applicationPreferences.putString(FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGE_TIMER_SNOOZED_TIMESTAMP, String.valueOf(moment.toEpochMilliseconds()));
            }

            // Navigation back is attempted only when the service supports it; otherwise the
            // promise resolves to false without leaving the screen.
            if (!navigationService.supportGoBack())
            {
                return SCRATCHPromise.resolved(false);
            }

            // Resolves with the first value produced by the back navigation.
            return navigationService.goBack(NavigationService.Transition.ANIMATED).convert(SCRATCHPromise.<Boolean>fromFirst());
        }
    }

    /**
     * Copies each snooze timestamp read from preferences into lastTimeShown.
     */
    private static class TimestampUpdatedConsumer implements SCRATCHConsumer<KompatInstant>
    {
        private final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown;

        public TimestampUpdatedConsumer(SCRATCHBehaviorSubject<KompatInstant> lastTimeShown)
        {
            this.lastTimeShown = lastTimeShown;
        }

        @Override
        public void accept(KompatInstant value)
        {
            lastTimeShown.notifyEvent(value);
        }
    }

    /**
     * Turns the latest delay and snooze start into a fresh alarm, used under switchMap so only the
     * newest alarm is observed.
     */
    private static class AlarmClockManager implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>>
    {
        private final SCRATCHObservable<Integer> snoozeMessagingTimerDelayInSeconds;
        private final SCRATCHBehaviorSubject<KompatInstant> lastTimeShown;
        private final SCRATCHAlarmClock alarmClock;

        public AlarmClockManager(SCRATCHObservable<Integer> snoozeMessagingTimerDelayInSeconds, SCRATCHBehaviorSubject<KompatInstant> lastTimeShown, SCRATCHAlarmClock alarmClock)
        {
            this.snoozeMessagingTimerDelayInSeconds = snoozeMessagingTimerDelayInSeconds;
            this.lastTimeShown = lastTimeShown;
            this.alarmClock = alarmClock;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // The delay is unboxed to int here, so a null delay from preferences would throw at
            // this line.
            final int delayInSeconds = latestValues.from(snoozeMessagingTimerDelayInSeconds);
            // Example: a start of 61000 ms and a delay of 60 gives 121000 ms, passed to the alarm
            // clock in milliseconds.
            final KompatInstant timeShown = SCRATCHDateUtils.addSeconds(latestValues.from(lastTimeShown), delayInSeconds);
            return alarmClock.createAlarm(SCRATCHMoment.createInstance(timeShown.toEpochMilliseconds()));
        }
    }

    /**
     * Runs after each debounced change; it navigates to the message route and logs a display event
     * when all conditions are met and campaign data is present.
     */
    private static class ShowTargetedCustomerMessaging implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final NavigationService navigationService;
        private final SCRATCHObservable<Boolean> allConditionMetToDisplayMessage;
        private final SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> messagingInfoObservable;
        private final AnalyticsService analyticsService;
        private final AtomicBoolean hasDeletedMessage;
        private final SCRATCHCapture<Boolean> skipNextActiveState;
        private final SCRATCHCapture<String> currentDisplayGroupId;

        public ShowTargetedCustomerMessaging(NavigationService navigationService, SCRATCHObservable<Boolean> allConditionMetToDisplayMessage, SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> messagingInfoObservable, final AnalyticsService analyticsService, final AtomicBoolean hasDeletedMessage, final SCRATCHCapture<Boolean> skipNextActiveState, SCRATCHCapture<String> currentDisplayGroupId)
        {
            this.navigationService = navigationService;
            this.allConditionMetToDisplayMessage = allConditionMetToDisplayMessage;
            this.messagingInfoObservable = messagingInfoObservable;
            this.analyticsService = analyticsService;
            this.hasDeletedMessage = hasDeletedMessage;
            this.skipNextActiveState = skipNextActiveState;
            this.currentDisplayGroupId = currentDisplayGroupId;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final boolean allConditionMet = latestValues.from(allConditionMetToDisplayMessage);

            if (allConditionMet)
            {
                // Consumes the one-time skip set by the previous display, so this emission is
                // dropped and the following one is not.
                if (skipNextActiveState.get()) {
                    skipNextActiveState.set(false);
                    return;
                }

                SCRATCHStateData<TargetedCustomerMessagingInfo> info = latestValues.from(messagingInfoObservable);

                // Requires data as well as success, since the display group id is read from it
                // below.
                if (info.isSuccess() && info.getData() != null) {
                    // Armed before navigating so the next emission that still has all conditions
                    // met is ignored once.
                    skipNextActiveState.set(true);
                    // Stored so that the dismissal report, which arrives later through
                    // messageDismissedObservable, carries the same group id as this display.
                    currentDisplayGroupId.set(info.getNonNullData().displayGroupId());
                    // A new display starts with no deletion recorded for it.
                    hasDeletedMessage.set(false);
                    navigationService.navigateToRoute(RouteUtil.createTargetedCustomerMessagingRoute());

                    // Logged after navigation, using the group id just stored.
                    reportNotificationDisplayed(currentDisplayGroupId.get());
                }

            }
        }

        /**
         * Logs the displayed event with the group id as its only parameter.
         */
        private void reportNotificationDisplayed(final String displayGroupId)
        {
            final AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
            parameters.addParameter(FonseAnalyticsEventParamName.DISPLAY_GROUP_ID, displayGroupId);
            analyticsService.logEvent(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED, parameters);
        }
    }

    /**
     * Logs one dismissal event per value notified into messageDismissedObservable, carrying the
     * last displayed group id and whether its server deletion succeeded.
     */
    private static class ReportMessageDismissed implements SCRATCHConsumer<SCRATCHNoContent>
    {

        private final AnalyticsService analyticsService;
        private final AtomicBoolean hasDeletedMessage;
        private final SCRATCHCapture<String> currentDisplayGroupId;

        public ReportMessageDismissed(AnalyticsService analyticsService, AtomicBoolean hasDeletedMessage, SCRATCHCapture<String> currentDisplayGroupId)
        {
            this.analyticsService = analyticsService;
            this.hasDeletedMessage = hasDeletedMessage;
            this.currentDisplayGroupId = currentDisplayGroupId;
        }

        @Override
        public void accept(SCRATCHNoContent scratchNoContent)
        {
            AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
            parameters.addParameter(FonseAnalyticsEventParamName.DISPLAY_GROUP_ID, currentDisplayGroupId.get());
            // getAndSet(false) reports the current deletion flag and clears it in one step, so a
            // following dismissal is not credited with the same deletion.
            parameters.addParameter(FonseAnalyticsEventParamName.DISPLAY_NOTIFICATION_DELETED, hasDeletedMessage.getAndSet(false));
            analyticsService.logEvent(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, parameters);
        }
    }

    /**
     * Refreshes the wrapper's data in the background on each preference emission, whatever the
     * boolean value.
     */
    private static class UpdateMessagingInfo implements SCRATCHConsumer<Boolean>
    {
        private final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper;

        public UpdateMessagingInfo(CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper)
        {
            this.campaignTargetedCustomerMessageObservableWrapper = campaignTargetedCustomerMessageObservableWrapper;
        }

        @Override
        public void accept(Boolean value)
        {
            campaignTargetedCustomerMessageObservableWrapper.checkForUpdateInBackground();
        }
    }

    /**
     * Runs only after a successful server delete; records it for the dismissal report and reloads
     * the campaign data.
     */
    private static class DeleteAccountNotificationSuccess implements SCRATCHConsumer<SCRATCHNoContent>
    {
        private final AtomicBoolean hasDeletedMessage;
        private final CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper;

        public DeleteAccountNotificationSuccess(AtomicBoolean hasDeletedMessage, CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper)
        {

            this.hasDeletedMessage = hasDeletedMessage;
            this.campaignTargetedCustomerMessageObservableWrapper = campaignTargetedCustomerMessageObservableWrapper;
        }

        @Override
        public void accept(SCRATCHNoContent scratchNoContent)
        {
            hasDeletedMessage.set(true);
            // Clearing before the background check keeps the deleted notification's cached data
            // from being served again during the refresh.
            campaignTargetedCustomerMessageObservableWrapper.clearCache();
            campaignTargetedCustomerMessageObservableWrapper.checkForUpdateInBackground();
        }
    }
}
