/*
 * Builds the reminder button for a show card. From channel state data it derives whether the
 * channel is not a PVR channel and not an SVOD entry point. From session configuration it takes
 * the master TV account id and whether the reminders feature is on. From the schedule item plus
 * that account id it creates a reminder notification wrapped in state data, and from the current
 * time whether that notification's date is still ahead. These combine with the playing state into
 * canUseReminderButton, which also gates the lookup of whether the notification is already
 * scheduled before everything is handed to BaseShowCardReminderButton.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Stateless package-private holder of the static helpers and channel mappers used to assemble the
 * reminder button.
 */
class BaseShowCardReminderButtonHelper
{
    static CardButtonEx getButton(
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelItemStateData,
            SCRATCHObservable<KompatInstant> now,
            SCRATCHObservable<ShowCard.PlayingState> playingState,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> programSchedule,
            SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            LocalNotificationService localNotificationService,
            LocalNotificationFactory localNotificationFactory)
    {
        // Despite the variable name, this is true for any channel whose type is not PVR (see
        // AsIsChannelLiveMapper), wrapped in the same state data status as the channel.
        SCRATCHObservable<SCRATCHStateData<Boolean>> epgChannelIsLive = epgChannelItemStateData.map(new AsIsChannelLiveMapper());
        SCRATCHObservable<SCRATCHStateData<Boolean>> currentChannelIsNotSvodEntryPoint = epgChannelItemStateData.map(new AsIsNotSvodEntryPointChannelMapper());
        SCRATCHObservable<String> tvAccountId = getTvAccountId(sessionConfiguration);
        // A new notification object is created each time the schedule item state or the account id
        // emits.
        SCRATCHObservable<SCRATCHStateData<SCRATCHLocalNotification>> epgScheduleItemReminderNotificationStateData = getEpgScheduleItemReminderNotification(programSchedule, tvAccountId, localNotificationFactory);
        SCRATCHObservable<Boolean> isEpgScheduleItemReminderNotificationValid = isEpgScheduleItemReminderNotificationValid(now, epgScheduleItemReminderNotificationStateData);
        SCRATCHObservable<Boolean> areRemindersAllowed = areRemindersAllowed(sessionConfiguration);
        SCRATCHObservable<Boolean> canUseReminderButton = canUseReminderButton(playingState, epgChannelIsLive, isEpgScheduleItemReminderNotificationValid, areRemindersAllowed, currentChannelIsNotSvodEntryPoint);
        // Must be built after canUseReminderButton because that flag gates whether the
        // notification service is queried at all.
        SCRATCHObservable<Boolean> isEpgScheduleItemReminderNotificationScheduled = isEpgScheduleItemReminderNotificationScheduled(epgScheduleItemReminderNotificationStateData, localNotificationService, canUseReminderButton);
        
        return new BaseShowCardReminderButton(canUseReminderButton, epgScheduleItemReminderNotificationStateData, isEpgScheduleItemReminderNotificationScheduled, localNotificationService);
    }

    static SCRATCHObservable<Boolean> canUseReminderButton(SCRATCHObservable<ShowCard.PlayingState> playingState,
                                                                 SCRATCHObservable<SCRATCHStateData<Boolean>> isChannelLive,
                                                                 SCRATCHObservable<Boolean> isEpgScheduledItemReminderNotificationValid,
                                                                 SCRATCHObservable<Boolean> areRemindersAllowed,
                                                                 SCRATCHObservable<SCRATCHStateData<Boolean>> currentChannelIsNotSvodEntryPoint)
    {
        // Combine-latest built by appending sources; values.from(source) looks a value up by the
        // observable instance, so the lambda must use exactly the observables appended here.
        return new SCRATCHObservableCombineLatest.Builder()
        .append(playingState)
        .append(isChannelLive)
        .append(isEpgScheduledItemReminderNotificationValid)
        .append(areRemindersAllowed)
        .append(currentChannelIsNotSvodEntryPoint)
        .buildEx()
        .map(values -> {
            ShowCard.PlayingState playState = values.from(playingState);
            SCRATCHStateData<Boolean> currentChannelIsLive = values.from(isChannelLive);
            Boolean epgScheduledItemReminderNotificationIsValid = values.from(isEpgScheduledItemReminderNotificationValid);
            Boolean remindersAllowed = values.from(areRemindersAllowed);
            SCRATCHStateData<Boolean> currentChannelIsNotSvodEntryPointData = values.from(currentChannelIsNotSvodEntryPoint);

            // Pending or error channel data makes the button unusable before any of the other
            // flags are considered.
            if (!SCRATCHStateDataUtils.allStateDataIsSuccess(currentChannelIsLive, currentChannelIsNotSvodEntryPointData))
            {
                return false;
            }

            Boolean isChannelLiveValue = currentChannelIsLive.getNonNullData();
            Boolean currentChannelIsNotSvodEntryPointValue = currentChannelIsNotSvodEntryPointData.getNonNullData();

            // All five must hold; e.g. an ON_LATER program on a non-PVR, non-SVOD channel with
            // reminders enabled still gives false once the reminder's scheduled date is in the
            // past.
            return isChannelLiveValue &&
                   currentChannelIsNotSvodEntryPointValue &&
                   playState == ShowCard.PlayingState.ON_LATER &&
                   remindersAllowed &&
                   epgScheduledItemReminderNotificationIsValid;
        });
    }

    static SCRATCHObservable<String> getTvAccountId(SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        // Reads the account id of the session's master TV account; it becomes part of each
        // reminder notification the factory creates.
        return sessionConfiguration.map(SessionConfiguration -> SessionConfiguration.getMasterTvAccount().getTvAccountId());
    }

    static SCRATCHObservable<SCRATCHStateData<SCRATCHLocalNotification>> getEpgScheduleItemReminderNotification(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemStateData, SCRATCHObservable<String> tvAccountId, LocalNotificationFactory localNotificationFactory)
    {
        return new SCRATCHObservableCombinePair<>(epgScheduleItemStateData, tvAccountId)
        .map((SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgScheduleItem>, String> value) -> {
            SCRATCHStateData<EpgScheduleItem> stateData = value.first();
            // Carries a pending or error schedule state over, retyped to the notification type, so
            // downstream checks see the same non-success status.
            if (!stateData.isSuccess())
            {
                return SCRATCHStateDataUtils.<SCRATCHLocalNotification>clonePendingOrErrorState(stateData);
            }
            EpgScheduleItem epgScheduleItem = Validate.notNull(stateData.getData());
            String tvAccount = value.second();
            // The factory combines the schedule item and the account id into the reminder
            // notification, wrapped as a success state.
            return SCRATCHStateData.createSuccess(localNotificationFactory.newEpgReminderNotification(epgScheduleItem, tvAccount));
        });
    }

    static SCRATCHObservable<Boolean> isEpgScheduleItemReminderNotificationValid(SCRATCHObservable<KompatInstant> now,
                                                                                       SCRATCHObservable<SCRATCHStateData<SCRATCHLocalNotification>> epgScheduleItemReminderNotificationStateData)
    {
        return new SCRATCHObservableCombinePair<>(now, epgScheduleItemReminderNotificationStateData)
        .map((SCRATCHObservableCombinePair.PairValue<KompatInstant, SCRATCHStateData<SCRATCHLocalNotification>> value) -> {
            // No notification yet, or a failed one, means there is nothing valid to remind about.
            if (!value.second().isSuccess())
            {
                return false;
            }

            SCRATCHLocalNotification epgReminderLocalNotification = Validate.notNull(value.second().getData());
            // Valid while the scheduled date is not in the past relative to now; since now is
            // itself an observable, validity is re-checked as time emits and the button can
            // disappear once the reminder time passes.
            return !SCRATCHDateUtils.isInThePast(value.first(), epgReminderLocalNotification.getScheduledDate());
        });
    }

    static SCRATCHObservable<Boolean> isEpgScheduleItemReminderNotificationScheduled(SCRATCHObservable<SCRATCHStateData<SCRATCHLocalNotification>> notificationStateData,
                                                                                     LocalNotificationService localNotificationService,
                                                                                     SCRATCHObservable<Boolean> canUseReminderButton)
    {
        // Passes the notification state through gated by canUseReminderButton, with a pending
        // state as the fallback; that pending state yields false below without querying the
        // service.
        return notificationStateData.compose(
                SCRATCHTransformers.onlyWhenWithFallback(
                        canUseReminderButton,
                        SCRATCHStateData.<SCRATCHLocalNotification>createPending()
                )
        )
        .switchMap(stateData -> {
            // switchMap replaces the previous service subscription whenever a new state arrives,
            // so the flag always follows the current notification; non-success states report not
            // scheduled.
            if (!stateData.isSuccess())
            {
                return SCRATCHObservables.justFalse();
            }

            SCRATCHLocalNotification epgReminderLocalNotification = Validate.notNull(stateData.getData());
            // The service's own observable supplies the scheduled flag, so scheduling or
            // cancelling through the button's actions can update it without rebuilding the button.
            return localNotificationService.isNotificationScheduled(epgReminderLocalNotification);
        });
    }

    static SCRATCHObservable<Boolean> areRemindersAllowed(SCRATCHObservable<? extends FeaturesConfiguration> featuresConfiguration)
    {
        // Same transformer as the recording check, here for the REMINDERS feature.
        return featuresConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.REMINDERS));

    }

    /**
     * Maps successful channel data to true when the channel is not an SVOD entry point;
     * canUseReminderButton treats any non-success result as false.
     */
    static class AsIsNotSvodEntryPointChannelMapper extends SCRATCHStateDataMapper<EpgChannel, Boolean>
    {

        public AsIsNotSvodEntryPointChannelMapper()
        {
            super();
        }

        @Override
        protected Boolean applyForSuccess(EpgChannel epgChannel)
        {
            return !TiEpgChannelUtils.isSvodEntryPointChannel(Validate.notNull(epgChannel));
        }
    }

    /**
     * Maps successful channel data to true for every channel type except PVR, so reminders are not
     * offered on PVR channels.
     */
    static class AsIsChannelLiveMapper extends SCRATCHStateDataMapper<EpgChannel, Boolean>
    {

        public AsIsChannelLiveMapper()
        {
            super();
        }

        @Override
        protected Boolean applyForSuccess(EpgChannel epgChannel)
        {
            return Validate.notNull(epgChannel).getType() != ChannelType.PVR;
        }
    }
}
