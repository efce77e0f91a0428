/*
 * Decides what a keyboard shortcut does on an EPG channel or schedule item and returns an optional
 * promise of the action, which is empty when the press is ignored. Both entry points share one
 * last-trigger timestamp, so a handled press on either one can block the other for a second. INFO
 * navigates to the item's or channel's target route. MEDIA_RECORD on a recordable, not yet ended
 * schedule item waits for the first combined values of four observables. OnMediaRecordMapper then
 * shows a warning toast, asks for a parental-control unlock with NavigateToRouteCallback as the
 * follow-up, or opens the recording settings card directly.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.atomic.AtomicReference;

public class KeyboardShortcutUseCaseImpl implements KeyboardShortcutUseCase {

    /**
     * One second expressed as 1000 milliseconds. A press acts only when at least this much time
     * has passed since the previous stored press.
     */
    private static final long KEYBOARD_SHORTCUT_TRIGGERED_COOL_DOWN_IN_MILLIS = SCRATCHDuration.ofSeconds(1).toMillis();

    /**
     * Epoch milliseconds of the last handled-key press. It starts at 0, so the first press passes
     * the cooldown whenever the clock reads at least 1000 ms past the epoch. getAndSet reads and
     * stores in one atomic step, so two concurrent presses each see a distinct previous value.
     */
    private final AtomicReference<Long> lastTriggerTimeEpoch = new AtomicReference<>(0L);

    private final DateProvider dateProvider;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final NavigationService navigationService;
    private final ParentalControlService parentalControlService;
    private final PpvService ppvService;
    private final SCRATCHObservable<Boolean> isRecordingsEnabled;
    private final Toaster toaster;

    public KeyboardShortcutUseCaseImpl(final DateProvider dateProvider,
                                       final MetaUserInterfaceService metaUserInterfaceService,
                                       final NavigationService navigationService,
                                       final ParentalControlService parentalControlService,
                                       final SCRATCHObservable<Boolean> isRecordingsEnabled,
                                       final Toaster toaster,
                                       final PpvService ppvService) {
        this.dateProvider = dateProvider;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.navigationService = navigationService;
        this.parentalControlService = parentalControlService;
        this.isRecordingsEnabled = isRecordingsEnabled;
        this.toaster = toaster;
        this.ppvService = ppvService;
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> onScheduleItemKeyboardShortcutTriggered(final KeyboardShortcut keyboardShortcut, final EpgScheduleItem epgScheduleItem, final EpgChannel epgChannel) {
        // Only a non-repeating PRESSED event for MEDIA_RECORD or INFO gets through. isRepeating()
        // is unboxed here, so the shortcut needs a non-null repeat flag. Any other key returns
        // empty without touching the timestamp.
        if (keyboardShortcut.getState() == KeyboardShortcut.State.PRESSED && !keyboardShortcut.isRepeating()
                && (keyboardShortcut.getKeyCode() == KeyboardShortcut.Keycode.MEDIA_RECORD || keyboardShortcut.getKeyCode() == KeyboardShortcut.Keycode.INFO)) {
            // The new timestamp is stored even when the cooldown rejects the press, but only for
            // the handled keys. Example: presses at 10 000, 10 600 and 11 200 ms are all 600 ms
            // apart, so only the first one acts.
            final long previousTriggerTime = lastTriggerTimeEpoch.getAndSet(dateProvider.now().toEpochMilliseconds());
            // isCooldownExpired reads the clock a second time instead of reusing the stored value,
            // so the gap is measured against that fresh reading.
            if (isCooldownExpired(previousTriggerTime)) {
                switch (keyboardShortcut.getKeyCode()) {
                    case MEDIA_RECORD:
                        return onMediaRecord(epgScheduleItem, epgChannel);
                    case INFO:
                        // Navigates to the schedule item's own target route with the animated
                        // transition.
                        return KeyboardShortcutPromiseFactoryHelper.navigateToRouteOptionalPromise(navigationService, epgScheduleItem.getTargetRoute());
                    default:
                        return SCRATCHOptional.empty();
                }
            }
        }
        return SCRATCHOptional.empty();
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> onChannelItemKeyboardShortcutTriggered(KeyboardShortcut keyboardShortcut, EpgChannel epgChannel) {
        // Only INFO is handled for a channel. The check itself is delegated, and the timestamp is
        // updated only when the check passes.
        if (KeyboardShortcutHelper.isPressedForKeycode(keyboardShortcut, KeyboardShortcut.Keycode.INFO)) {
            final long previousTriggerTime = lastTriggerTimeEpoch.getAndSet(dateProvider.now().toEpochMilliseconds());
            // Because the timestamp is shared, a record press at 5 000 ms followed by this INFO at
            // 5 400 ms gives 400 < 1000, so the channel press returns empty.
            if (isCooldownExpired(previousTriggerTime)) {
                return KeyboardShortcutPromiseFactoryHelper.navigateToRouteOptionalPromise(navigationService, epgChannel.getTargetRoute());
            }
        }

        return SCRATCHOptional.empty();
    }

    private boolean isCooldownExpired(final long previousTriggerTime) {
        // Subtracts the previous press time from the current clock and compares the result with
        // 1000; an equal gap counts as expired. Example: previous 10 000 and now 11 000 give 1000
        // >= 1000, so the press acts.
        return dateProvider.now().toEpochMilliseconds() - previousTriggerTime >= KEYBOARD_SHORTCUT_TRIGGERED_COOL_DOWN_IN_MILLIS;
    }

    private SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> onMediaRecord(EpgScheduleItem epgScheduleItem, EpgChannel epgChannel) {
        // Recording needs a recordable channel and a current time strictly before the item's end
        // date. An ended item, or one on a non-recordable channel, falls through to the
        // not-allowed warning toast and an empty result.
        if (epgChannel.isRecordable() && dateProvider.now().compareTo(epgScheduleItem.getEndDate()) < 0) {
            // The route carries the item's timing, program, series and channel data. The sixth
            // argument is fixed at false, and the last is the channel's recordable flag, which is
            // always true on this path.
            final Route route = RouteUtil.createRecordingSettingsCardRoute(epgScheduleItem.getStartDate(),
                    epgScheduleItem.getDurationInMinutes(),
                    epgScheduleItem.getProgramId(),
                    epgScheduleItem.getTitle(),
                    epgScheduleItem.getShowType(),
                    false,
                    epgScheduleItem.getChannelId(),
                    epgChannel.getChannelNumber(),
                    epgScheduleItem.getSeriesId(),
                    epgScheduleItem.getPvrSeriesId(),
                    epgChannel.isRecordable());

            // The item is wrapped as a successful state to query rating-based blocking. The result
            // is mapped to a Boolean with false as the default, and distinctUntilChanged drops
            // repeated equal values.
            SCRATCHObservable<Boolean> isPlaybackBlockedObservable = parentalControlService.isPlaybackBlockedForRatedContent(SCRATCHObservables.just(SCRATCHStateData.createSuccess(epgScheduleItem)))
                                                                                           .map(SCRATCHMappers.<Boolean>successValueOrDefault(false))
                                                                                           .distinctUntilChanged();
            SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable = parentalControlService.defaultPIN();
            SCRATCHObservable<PpvItemState> ppvItemStateObservable = ppvService.ppvItemState(epgScheduleItem.getPpvData());
            // The four observables are combined and converted to a promise of their first combined
            // values, so the decision uses one snapshot. The mapper receives the same observable
            // references so it can pick each value out of that snapshot.
            return SCRATCHOptional.ofNullable(SCRATCHObservableCombineLatest.builder()
                                                                            .append(isRecordingsEnabled)
                                                                            .append(isPlaybackBlockedObservable)
                                                                            .append(defaultPINObservable)
                                                                            .append(ppvItemStateObservable)
                                                                            .buildEx()
                                                                            .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                                                                            .onSuccessReturn(new OnMediaRecordMapper(isPlaybackBlockedObservable,
                                                                                    defaultPINObservable,
                                                                                    isRecordingsEnabled,
                                                                                    ppvItemStateObservable,
                                                                                    metaUserInterfaceService,
                                                                                    navigationService,
                                                                                    route,
                                                                                    toaster)));

        }

        toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_NOT_ALLOWED_FOR_THIS_SHOW, ApplicationResource.TOAST_ICON_ERROR));

        return SCRATCHOptional.empty();
    }

    /**
     * Runs after the parental-control dialog. It ignores the button and starts navigation to the
     * route without observing the result.
     */
    private static class NavigateToRouteCallback implements Executable.Callback<MetaButton> {
        private final NavigationService navigationService;
        private final Route route;

        public NavigateToRouteCallback(final NavigationService navigationService, final Route route) {
            this.navigationService = navigationService;
            this.route = route;
        }

        @Override
        public void onExecute(final MetaButton dependency) {
            navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
        }
    }

    /**
     * Turns the first combined snapshot into the record action. The checks run in a fixed order:
     * recordings disabled, then a PPV item that is neither NOT_A_PPV_ITEM nor RENTED, then
     * parental blocking. The first check that applies decides the outcome.
     */
    private static class OnMediaRecordMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<SCRATCHNoContent>> {
        private final SCRATCHObservable<Boolean> isPlaybackBlockedObservable;
        private final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable;
        private final SCRATCHObservable<Boolean> isRecordingsEnabledObservable;
        private final SCRATCHObservable<PpvItemState> ppvItemsStateObservable;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final NavigationService navigationService;
        private final Route recordingSettingsCardRoute;
        private final Toaster toaster;

        public OnMediaRecordMapper(final SCRATCHObservable<Boolean> isPlaybackBlockedObservable,
                                   final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable,
                                   final SCRATCHObservable<Boolean> isRecordingsEnabledObservable,
                                   final SCRATCHObservable<PpvItemState> ppvItemsStateObservable,
                                   final MetaUserInterfaceService metaUserInterfaceService,
                                   final NavigationService navigationService,
                                   final Route recordingSettingsCardRoute,
                                   final Toaster toaster) {
            this.isPlaybackBlockedObservable = isPlaybackBlockedObservable;
            this.defaultPINObservable = defaultPINObservable;
            this.isRecordingsEnabledObservable = isRecordingsEnabledObservable;
            this.ppvItemsStateObservable = ppvItemsStateObservable;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.navigationService = navigationService;
            this.recordingSettingsCardRoute = recordingSettingsCardRoute;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(final SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Both booleans are unboxed, so the combined values for blocking and
            // recordings-enabled must be non-null.
            final boolean isPlaybackBlocked = latestValues.from(isPlaybackBlockedObservable);
            final SCRATCHOptional<String> defaultPIN = latestValues.from(defaultPINObservable);
            final boolean isRecordingEnabled = latestValues.from(isRecordingsEnabledObservable);
            final PpvItemState ppvItemState = latestValues.from(ppvItemsStateObservable);

            // Disabled recordings take precedence over every other check, even a blocked or
            // unrented item: the PVR-required toast is shown and the promise resolves at once.
            if (!isRecordingEnabled) {
                toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.TOAST_PVR_REQUIRED, ApplicationResource.TOAST_ICON_ERROR));
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }

            // Any PPV state other than NOT_A_PPV_ITEM or RENTED refuses the recording with the
            // same warning used for ended items.
            if (ppvItemState != PpvItemState.NOT_A_PPV_ITEM && ppvItemState != PpvItemState.RENTED) {
                toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_NOT_ALLOWED_FOR_THIS_SHOW, ApplicationResource.TOAST_ICON_ERROR));
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }

            if (isPlaybackBlocked) {
                // The dialog is given the default PIN and navigates only through the callback.
                // This method does not wait for the dialog and falls through to an already
                // resolved promise.
                MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockParentalControls(metaUserInterfaceService,
                        defaultPIN,
                        new NavigateToRouteCallback(navigationService, recordingSettingsCardRoute));
            } else {
                // Content that is not blocked navigates straight to the recording settings card
                // and returns that navigation's promise.
                return KeyboardShortcutPromiseFactoryHelper.navigateToRoutePromise(navigationService, recordingSettingsCardRoute);
            }

            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        }
    }
}
