/*
 * Builds the up-next prompt used when the following playable is a live channel, with play and stop
 * buttons wired to the given callbacks and a countdown supplied by the caller. The factory in this
 * package picks it for a playable that is neither a VodAsset nor a RecordingAsset but has a live
 * session type. getNextPlayable returns the playable it was built for.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AutoStartLiveChannelNotificationImpl extends BasePlayerInteractiveNotification implements AutoStartNextPlayableNotification
{
    /**
     * Kept to answer getNextPlayable; the subtitle is derived from it once, during construction.
     */
    private final Playable playable;

    public AutoStartLiveChannelNotificationImpl(SCRATCHObservable<Long> timeRemainingInSecondsObservable, Playable playable, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback)
    {
        // Title, subtitle and both buttons are built by static helpers before the super call, so
        // they depend only on the arguments and not on instance state.
        super(timeRemainingInSecondsObservable, getTitle(), getSubtitle(playable), createNextButton(autoStartNextCallback), createStopButton(stopCallback));
        this.playable = playable;
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.UP_NEXT.get();
    }

    private static String getSubtitle(Playable playable)
    {
        // Only the asset name is shown; unlike the recording and VOD variants, no episode text is
        // added.
        return SCRATCHStringUtils.defaultString(playable.getAssetName());
    }

    private static MetaButton createNextButton(Executable.Callback<MetaButton> autoStartNextCallback)
    {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_LIVE_PLAY.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEXT_LIVE_PLAY_BUTTON.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_PLAY)
                .setExecuteCallback(autoStartNextCallback);
    }

    private static MetaButton createStopButton(Executable.Callback<MetaButton> stopCallback)
    {
        // Text comes from the live-specific stop string rather than the next-episode one used by
        // the other variants.
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_LIVE_STOP.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_PLAY)
                .setExecuteCallback(stopCallback);
    }

    @Override
    public Playable getNextPlayable()
    {
        return playable;
    }

    @Override
    public String toString()
    {
        return "AutoStartLiveChannelNotificationImpl{}";
    }
}
