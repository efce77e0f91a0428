/*
 * Turns numeric key presses into a channel change. Global digit shortcuts show the dialer and
 * build up dialingNumber, and each change restarts the single confirm timer held in confirmTimer.
 * When the timer fires, or when select is pressed, confirm parses the number and interrupts any
 * ongoing playback action. It then waits for the channel list and EPG visibility and either
 * selects a channel in the guide or plays it. Back removes the last digit and hides the dialer
 * once the number is empty. The three behavior subjects carry the state that the views observe.
 */
package ca.evtara.fiberemote.core.dialChannel.impl;

import ca.evtara.fiberemote.core.ExecutableWithWeakParent;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandlerHelper;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.atomic.AtomicReference;

public class DialChannelUseCaseImpl implements DialChannelUseCase {
    /**
     * Upper bound passed to Transformers.stateDataSuccessValueWithTimeout when confirm waits for
     * the channel list.
     */
    private final static SCRATCHDuration GET_ALL_CHANNELS_TIMEOUT = SCRATCHDuration.ofSeconds(2);

    /**
     * These subjects start hidden, with an empty number and no selection, so getLastResult in dial
     * and backspace always has a value to read.
     */
    private final SCRATCHBehaviorSubject<Boolean> isVisible = SCRATCHObservables.<Boolean>behaviorSubject(false);
    private final SCRATCHBehaviorSubject<String> dialingNumber = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<SCRATCHOptional<EpgChannel>> selectedChannelInGuide = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<EpgChannel>empty());
    private final KeyboardShortcutHandlerHelper keyboardShortcutHandlerHelper;
    /**
     * Holds at most one pending confirm timer. getAndSet swaps in the replacement and hands back
     * the previous timer to be cancelled, so only the latest schedule can fire confirm.
     */
    private final AtomicReference<SCRATCHTimer> confirmTimer;
    /**
     * Owns the subscriptions that keep the two delay references bound to their preferences.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final MediaPlayer mediaPlayer;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final SCRATCHTimerFactory timerFactory;
    private final EpgService epgService;
    private final PlaybackOngoingActionService playbackOngoingActionService;

    /**
     * Delays in milliseconds; each starts at its preference key's default and then follows the
     * preference's observable value.
     */
    private final BindableReference<Integer> autoConfirmDelayInMs;
    private final BindableReference<Integer> confirmOnLastDigitDelayInMs;
    /**
     * Read once here, so a later change to the preference does not affect an existing instance.
     */
    private final int maxDigitsCount;

    public DialChannelUseCaseImpl(MediaPlayer mediaPlayer,
                                  FilteredEpgChannelService filteredEpgChannelService,
                                  PlaybackAvailabilityService playbackAvailabilityService,
                                  SCRATCHTimerFactory timerFactory,
                                  SCRATCHObservable<Boolean> isChannelDialingEnabled,
                                  ApplicationPreferences preferences,
                                  EpgService epgService,
                                  PlaybackOngoingActionService playbackOngoingActionService) {
        this.keyboardShortcutHandlerHelper = new KeyboardShortcutHandlerHelper();
        this.confirmTimer = new AtomicReference<>();
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        this.mediaPlayer = mediaPlayer;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.timerFactory = timerFactory;
        this.epgService = epgService;

        autoConfirmDelayInMs = new BindableReference<>(FonseApplicationPreferenceKeys.CHANNEL_DIALER_AUTO_CONFIRM_DELAY_IN_MS.getDefaultValue());
        autoConfirmDelayInMs.bindTo(preferences.observableValue(FonseApplicationPreferenceKeys.CHANNEL_DIALER_AUTO_CONFIRM_DELAY_IN_MS), subscriptionManager);
        confirmOnLastDigitDelayInMs = new BindableReference<>(FonseApplicationPreferenceKeys.CHANNEL_DIALER_CONFIRM_ON_LAST_DIGIT_DELAY_IN_MS.getDefaultValue());
        confirmOnLastDigitDelayInMs.bindTo(preferences.observableValue(FonseApplicationPreferenceKeys.CHANNEL_DIALER_CONFIRM_ON_LAST_DIGIT_DELAY_IN_MS), subscriptionManager);

        maxDigitsCount = preferences.getInt(FonseApplicationPreferenceKeys.CHANNEL_DIALER_MAX_DIGITS_COUNT);
        this.playbackOngoingActionService = playbackOngoingActionService;

        // Select and back share gating that includes the dialer's own visibility, so they act only
        // while a number is being dialed.
        HandleSelectKey handleSelectKey = new HandleSelectKey(this, isChannelDialingEnabled, isVisible);
        HandleBackKey handleBackKey = new HandleBackKey(this, isChannelDialingEnabled, isVisible);
        // DPAD_CENTER and ENTER share one handler, and BACK and BACKSPACE share another. All four
        // are registered as ordinary shortcuts, not global ones.
        keyboardShortcutHandlerHelper.addKeyboardShortcut(KeyboardShortcut.Keycode.DPAD_CENTER, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, handleSelectKey);
        keyboardShortcutHandlerHelper.addKeyboardShortcut(KeyboardShortcut.Keycode.ENTER, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, handleSelectKey);
        keyboardShortcutHandlerHelper.addKeyboardShortcut(KeyboardShortcut.Keycode.BACK, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, handleBackKey);
        keyboardShortcutHandlerHelper.addKeyboardShortcut(KeyboardShortcut.Keycode.BACKSPACE, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, handleBackKey);

        // Digits are registered as global shortcuts so they can open the dialer. Each handler
        // carries the digit string it appends.
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_0, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "0"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_1, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "1"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_2, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "2"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_3, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "3"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_4, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "4"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_5, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "5"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_6, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "6"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_7, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "7"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_8, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "8"));
        keyboardShortcutHandlerHelper.addGlobalKeyboardShortcut(KeyboardShortcut.Keycode.NUMPAD_9, KeyboardShortcutUtils.NO_MODIFIERS, KeyboardShortcut.State.PRESSED, false, new HandleNumPadKey(this, isChannelDialingEnabled, "9"));
    }

    /**
     * Routes to the helper's ordinary registrations (select and back); the helper's return value
     * is passed through.
     */
    @Override
    public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        return keyboardShortcutHandlerHelper.handleKeyboardShortcut(keyboardShortcut);
    }

    /**
     * Routes to the helper's global registrations, which are the ten numpad digits.
     */
    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        return keyboardShortcutHandlerHelper.handleGlobalKeyboardShortcut(keyboardShortcut);
    }

    /**
     * A digit pressed while the dialer is hidden starts a new number, replacing any leftover
     * value, and always uses the auto-confirm delay. While the dialer is visible, a digit that
     * would exceed maxDigitsCount is dropped and the pending timer is left running. Example with
     * maxDigitsCount 3: "12" plus "3" gives "123" and the last-digit timer starts; pressing "4"
     * next gives length 4, so nothing changes.
     */
    private void dial(String pressedDigit) {
        if (!isVisible.getLastResult()) {
            isVisible.notifyEvent(true);
            dialingNumber.notifyEvent(pressedDigit);
            scheduleAutoConfirm();
        } else {
            String newNumber = dialingNumber.getLastResult() + pressedDigit;
            if (newNumber.length() <= maxDigitsCount) {
                dialingNumber.notifyEvent(newNumber);
                if (newNumber.length() < maxDigitsCount) {
                    scheduleAutoConfirm();
                } else {
                    scheduleConfirmOnLastDigit();
                }
            }
        }
    }

    /**
     * Pressing back on an empty number does nothing. For "5" the number becomes "" and close
     * cancels the timer and hides the dialer. For "52" it becomes "5" and the auto-confirm timer
     * restarts.
     */
    private void backspace() {
        String dial = dialingNumber.getLastResult();
        if (!dial.isEmpty()) {
            String newDial = dial.substring(0, dial.length() - 1);
            dialingNumber.notifyEvent(newDial);

            if (newDial.isEmpty()) {
                close();
            } else {
                scheduleAutoConfirm();
            }
        }
    }

    /**
     * parseInt needs a non-empty string of digits that fits in an int. dial only appends "0" to
     * "9", and maxDigitsCount bounds the length. Leading zeros drop out, so "007" targets 7.
     */
    private void confirm() {
        int channelNumber = Integer.parseInt(dialingNumber.getLastResult());
        this.playbackOngoingActionService.interruptAction();
        // Built once and shared with the consumer, which uses the same observable objects as keys
        // to read the combined values.
        SCRATCHObservable<EpgChannelsDataEx> allChannelsObservable =
                filteredEpgChannelService.allChannels().compose(Transformers.stateDataSuccessValueWithTimeout(GET_ALL_CHANNELS_TIMEOUT, getClass().getName()));
        SCRATCHObservable<Boolean> isEpgVisibleObservable = epgService.isEpgVisible();

        // fromFirst turns the first emission that holds both values into a promise, so the lookup
        // runs once on that snapshot and not on later changes. Only the success path is handled
        // here.
        SCRATCHObservableCombineLatest.builder()
                .append(allChannelsObservable)
                .append(isEpgVisibleObservable)
                .buildEx()
                .convert(SCRATCHPromise.fromFirst())
                .onSuccess(new DialChannelConsumer(allChannelsObservable, isEpgVisibleObservable, filteredEpgChannelService, playbackAvailabilityService, mediaPlayer, channelNumber, selectedChannelInGuide));
        // Runs right after the request is started and without waiting for its result, so the
        // dialer hides at once and the pending timer is cancelled. The consumer already holds
        // channelNumber, so new digits cannot change the target.
        close();
    }

    /**
     * Cancels and clears the pending timer and hides the dialer. dialingNumber keeps its value
     * until the next digit replaces it.
     */
    private void close() {
        SCRATCHCancelableUtil.safeCancel(confirmTimer.getAndSet(null));
        isVisible.notifyEvent(false);
    }

    /**
     * The new timer is stored before the old one is cancelled. The two schedule methods differ
     * only in which delay preference they read.
     */
    private void scheduleAutoConfirm() {
        SCRATCHTimer timer = timerFactory.createNew();
        SCRATCHCancelableUtil.safeCancel(confirmTimer.getAndSet(timer));
        timer.schedule(new ConfirmTimerCallback(this), autoConfirmDelayInMs.getNonNullValue());
    }

    private void scheduleConfirmOnLastDigit() {
        SCRATCHTimer timer = timerFactory.createNew();
        SCRATCHCancelableUtil.safeCancel(confirmTimer.getAndSet(timer));
        timer.schedule(new ConfirmTimerCallback(this), confirmOnLastDigitDelayInMs.getNonNullValue());
    }

    @Override
    public SCRATCHObservable<String> dialingNumber() {
        return dialingNumber;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<EpgChannel>> selectedChannelInGuide() {
        return selectedChannelInGuide;
    }

    /**
     * Runs confirm on the parent when the scheduled delay ends.
     */
    private static class ConfirmTimerCallback extends SCRATCHTimerCallbackWithWeakParent<DialChannelUseCaseImpl> {

        public ConfirmTimerCallback(DialChannelUseCaseImpl parent) {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(DialChannelUseCaseImpl parent) {
            parent.confirm();
        }
    }

    /**
     * Gated only by isChannelDialingEnabled and not by visibility, so a digit can open a hidden
     * dialer.
     */
    private static class HandleNumPadKey extends ExecutableWithWeakParent<DialChannelUseCaseImpl> {
        private final SCRATCHObservable<Boolean> isChannelDialingEnabled;
        private final String digit;

        public HandleNumPadKey(DialChannelUseCaseImpl parent, SCRATCHObservable<Boolean> isChannelDialingEnabled, String digit) {
            super(parent);
            this.isChannelDialingEnabled = isChannelDialingEnabled;
            this.digit = digit;
        }

        @Override
        public void execute(DialChannelUseCaseImpl parent) {
            parent.dial(digit);

        }

        @Override
        public SCRATCHObservable<Boolean> canExecute(DialChannelUseCaseImpl parent) {
            return isChannelDialingEnabled;
        }
    }

    private static class HandleBackKey extends ExecutableWithWeakParent<DialChannelUseCaseImpl> {
        private final SCRATCHObservable<Boolean> isChannelDialingEnabled;
        private final SCRATCHObservable<Boolean> isChannelDialingVisible;

        public HandleBackKey(DialChannelUseCaseImpl parent, SCRATCHObservable<Boolean> isChannelDialingEnabled, SCRATCHObservable<Boolean> isChannelDialingVisible) {
            super(parent);
            this.isChannelDialingEnabled = isChannelDialingEnabled;
            this.isChannelDialingVisible = isChannelDialingVisible;
        }

        /**
         * Combines dialer visibility with the enabled flag and maps the latest pair through
         * Mappers.areAllTrue.
         */
        @Override
        public SCRATCHObservable<Boolean> canExecute(DialChannelUseCaseImpl parent) {
           return SCRATCHObservableCombineLatest.builder()
                    .append(isChannelDialingVisible)
                    .append(isChannelDialingEnabled)
                    .buildEx()
                    .map(Mappers.areAllTrue(isChannelDialingVisible, isChannelDialingEnabled));
        }

        @Override
        public void execute(DialChannelUseCaseImpl parent) {
            parent.backspace();
        }
    }


    private static class HandleSelectKey extends ExecutableWithWeakParent<DialChannelUseCaseImpl> {
        private final SCRATCHObservable<Boolean> isChannelDialingEnabled;
        private final SCRATCHObservable<Boolean> isChannelDialingVisible;

        public HandleSelectKey(DialChannelUseCaseImpl parent, SCRATCHObservable<Boolean> isChannelDialingEnabled, SCRATCHObservable<Boolean> isChannelDialingVisible) {
            super(parent);
            this.isChannelDialingEnabled = isChannelDialingEnabled;
            this.isChannelDialingVisible = isChannelDialingVisible;
        }

        /**
         * Uses the same gating as the back key, so confirm can also be triggered before the timer
         * fires.
         */
        @Override
        public SCRATCHObservable<Boolean> canExecute(DialChannelUseCaseImpl parent) {
            return SCRATCHObservableCombineLatest.builder()
                    .append(isChannelDialingVisible)
                    .append(isChannelDialingEnabled)
                    .buildEx()
                    .map(Mappers.areAllTrue(isChannelDialingVisible, isChannelDialingEnabled));
        }

        @Override
        public void execute(DialChannelUseCaseImpl parent) {
            parent.confirm();
        }
    }

    /**
     * Applies the first combined snapshot of the channel list and EPG visibility to one target
     * channel number.
     */
    private static class DialChannelConsumer implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        private final SCRATCHObservable<EpgChannelsDataEx> allChannelsObservable;
        private final SCRATCHObservable<Boolean> isEpgVisibleObservable;
        private final FilteredEpgChannelService filteredEpgChannelService;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final MediaPlayer mediaPlayer;
        private final int targetChannelNumber;
        private final SCRATCHBehaviorSubject<SCRATCHOptional<EpgChannel>> selectChannelInGuide;

        public DialChannelConsumer(SCRATCHObservable<EpgChannelsDataEx> allChannelsObservable, SCRATCHObservable<Boolean> isEpgVisibleObservable, FilteredEpgChannelService filteredEpgChannelService, PlaybackAvailabilityService playbackAvailabilityService, MediaPlayer mediaPlayer, int targetChannelNumber, SCRATCHBehaviorSubject<SCRATCHOptional<EpgChannel>> selectChannelInGuide) {
            this.allChannelsObservable = allChannelsObservable;
            this.isEpgVisibleObservable = isEpgVisibleObservable;
            this.filteredEpgChannelService = filteredEpgChannelService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.mediaPlayer = mediaPlayer;
            this.targetChannelNumber = targetChannelNumber;
            this.selectChannelInGuide = selectChannelInGuide;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues values) {
            EpgChannelsDataEx allChannelsData = values.from(allChannelsObservable);
            boolean isEpgVisible = values.from(isEpgVisibleObservable);
            EpgChannel channelToPlay;
            // With the guide visible, any channel found by getNextChannel will do. Otherwise
            // getNextPlayableChannel also consults the playback availability service.
            if (isEpgVisible) {
                channelToPlay = filteredEpgChannelService.getNextChannel(allChannelsData.channels(), targetChannelNumber);
            } else {
                channelToPlay = filteredEpgChannelService.getNextPlayableChannel(allChannelsData.channels(), targetChannelNumber, playbackAvailabilityService);
            }

            // When no channel is found, nothing is selected or played, and the dialer has already
            // closed.
            if (channelToPlay == null) {
                return;
            }

            if (isEpgVisible) {
                // The channel is forced into the filtered set first, so the guide contains the
                // channel it is asked to select.
                filteredEpgChannelService.forciblyFilterInChannelId(channelToPlay.getId());
                // Emitting the channel and then empty makes the selection a one-shot signal. The
                // behavior subject's stored value returns to empty, so later subscribers do not
                // receive it again.
                selectChannelInGuide.notifyEvent(SCRATCHOptional.ofNullable(channelToPlay));
                selectChannelInGuide.notifyEvent(SCRATCHOptional.<EpgChannel>empty());
            } else {
                mediaPlayer.play(PlayRequestUtils.playRequest(channelToPlay));
            }
        }
    }
}
