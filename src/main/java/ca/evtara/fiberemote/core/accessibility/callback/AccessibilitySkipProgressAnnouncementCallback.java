/*
 * Reacts to a boolean flag. When the flag is true, it waits for a later playback progress value
 * and interrupts the accessibility service with a localized announcement of the new current time.
 * Each true flag builds a one-shot pipeline: keep only successful states with non-null data, skip
 * the first match, and convert the stream to a promise of the next value. That value is handed to
 * an inner callback, which formats the message and sends it.
 */
package ca.evtara.fiberemote.core.accessibility.callback;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * When accepting {@code true}, announces the player's new current time to the {@link AccessibilityService}.
 */
public class AccessibilitySkipProgressAnnouncementCallback implements SCRATCHConsumer<Boolean> {

    private final AccessibilityService accessibilityService;
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgressObservable;

    public AccessibilitySkipProgressAnnouncementCallback(AccessibilityService accessibilityService, SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgressObservable) {
        this.accessibilityService = accessibilityService;
        this.playableProgressObservable = playableProgressObservable;
    }

    @Override
    public void accept(Boolean accessibilityAccessibilityVoiceOverRunning) {
        // The Boolean is auto-unboxed, so false does nothing and a null flag throws a
        // NullPointerException.
        if (accessibilityAccessibilityVoiceOverRunning) {
            // Ignore the first successful progress value and announce the next one.
            playableProgressObservable.filter(newState -> newState.isSuccess() && newState.getData() != null)
                    .skip(1)
                    .map(SCRATCHStateData::getData)
                    .convert(SCRATCHPromise.fromFirst())
                    .onSuccess(new InterruptAndAnnounceCallback(accessibilityService));
        }
    }

    private static class InterruptAndAnnounceCallback implements SCRATCHConsumer<PlayableProgress> {
        private final AccessibilityService accessibilityService;

        public InterruptAndAnnounceCallback(AccessibilityService accessibilityService) {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(PlayableProgress referenceTime) {
            // Only the accessible value of the current time is inserted into the mask, so the
            // spoken text uses its friendly form rather than the internal string.
            String interruptAndSendAnnouncementMessage = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_SKIP_ANNOUNCE_NEW_TIME_MASK
                    .getFormatted(referenceTime.getCurrentTimeValue().getAccessibleValue());
            accessibilityService.interruptAndSendAnnouncementNotification(interruptAndSendAnnouncementMessage);
        }
    }
}
