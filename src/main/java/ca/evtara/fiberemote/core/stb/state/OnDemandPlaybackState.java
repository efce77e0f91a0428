/*
 * Base for states that play content of known length. It reads position and speed from an STB
 * service and turns them into seek bar values and timed accessible labels. Subclasses supply
 * durationInSeconds and getRemainingDurationInSeconds, and completion, the end label, the seek bar
 * ratio and the isFromStb flag are all derived from them. The service reference is swapped by
 * refresh, so each call reads whichever service was handed in last. Replay, restart, live status,
 * tuned channel and schedule item default to false or null.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.utils.PlaybackTimeUtils;

import com.dralanor.scratch.core.Validate;

import java.util.concurrent.TimeUnit;

public abstract class OnDemandPlaybackState implements PlaybackState {
    /**
     * Replaced by refresh; both the constructor and refresh pass it through Validate.notNull.
     */
    protected StbService stbService;

    public OnDemandPlaybackState(StbService stbService) {
        this.stbService = Validate.notNull(stbService);
    }

    @Override
    public int currentSeekSpeed() {
        return stbService.currentSeekSpeed();
    }

    public boolean isCompleted() {
        // Completion means exactly zero seconds left, so a subclass that reports negative
        // remaining time is not treated as completed here.
        return getRemainingDurationInSeconds() == 0;
    }

    @Override
    public AccessibleString startText() {
        // Elapsed milliseconds are truncated to whole seconds, so 1999 ms counts as 1 s. This
        // label carries only the accessible description and value, with no visible text, unlike
        // currentText.
        long progressSeconds = TimeUnit.MILLISECONDS.toSeconds(stbService.programElapsedTimeInMillis());
        return new AccessibleStringImpl()
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                .setAccessibleValue(PlaybackTimeUtils.formatAccessible(progressSeconds));
    }

    @Override
    public AccessibleString currentText() {
        long progressSeconds = TimeUnit.MILLISECONDS.toSeconds(stbService.programElapsedTimeInMillis());
        return new AccessibleStringImpl()
                .set(PlaybackTimeUtils.format(progressSeconds))
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                .setAccessibleValue(PlaybackTimeUtils.formatAccessible(progressSeconds));
    }

    @Override
    public AccessibleString endText() {
        long durationInSeconds = durationInSeconds();
        // A zero or negative duration means the length is unknown, so the shared empty string is
        // returned instead of a time.
        if (durationInSeconds <= 0) {
            return AccessibleString.None.sharedInstance();
        } else {
            return new AccessibleStringImpl()
                    .set(PlaybackTimeUtils.format(durationInSeconds))
                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_DURATION.get())
                    .setAccessibleValue(PlaybackTimeUtils.formatAccessible(durationInSeconds));
        }
    }

    @Override
    public void refresh(StbService stbService) {
        this.stbService = Validate.notNull(stbService);
    }

    @Override
    public float currentSeekBarPercentage() {
        // Divides elapsed seconds by total seconds: 90000 ms elapsed of a 360 s duration gives 90
        // / 360 = 0.25. With a zero duration, float division does not throw but gives NaN or
        // infinity.
        return (float) TimeUnit.MILLISECONDS.toSeconds(stbService.programElapsedTimeInMillis()) / (float) durationInSeconds();
    }

    @Override
    public boolean isFromStb() {
        // Reports the state as coming from the STB only once a positive duration is known.
        return durationInSeconds() > 0;
    }

    @Override
    public EpgScheduleItem getCurrentlyPlayingScheduleItem() {
        return null;
    }

    protected StbService getStbService() {
        return stbService;
    }

    @Override
    public EpgChannel getTunedChannel() {
        return null;
    }

    @Override
    public boolean isReplayable() {
        return false;
    }

    @Override
    public boolean isRestartable() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

}
