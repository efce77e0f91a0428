/*
 * Builds the up-next prompt for a recording, with the shared up-next title, the recording's
 * title-with-episode text as subtitle, and play and stop buttons wired to the caller's callbacks.
 * The countdown observable comes from the caller; the factory in this package passes a new one for
 * each notification.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AutoStartNextRecordingNotificationImpl extends BasePlayerInteractiveNotification implements AutoStartNextPlayableNotification
{
    /**
     * Declared as Playable, but the constructor only accepts a RecordingAsset, so getNextPlayable
     * returns a recording.
     */
    private final Playable playable;

    public AutoStartNextRecordingNotificationImpl(SCRATCHObservable<Long> timeRemainingInSecondsObservable, RecordingAsset playable, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback)
    {
        // getSubtitle dereferences the recording, so a null recording fails here before the base
        // class receives any argument.
        super(timeRemainingInSecondsObservable, getTitle(), getSubtitle(playable), createNextButton(autoStartNextCallback), createStopButton(stopCallback));
        this.playable = playable;
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.UP_NEXT.get();
    }

    private static String getSubtitle(RecordingAsset playable)
    {
        // Uses the recording's combined title-and-episode text rather than the plain asset name
        // used by the generic variant.
        return SCRATCHStringUtils.defaultString(playable.getTitleWithEpisode());
    }

    private static MetaButton createNextButton(Executable.Callback<MetaButton> autoStartNextCallback)
    {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_PLAY.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEXT_EPISODE_PLAY_BUTTON.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_PLAY)
                .setExecuteCallback(autoStartNextCallback);
    }

    private static MetaButton createStopButton(Executable.Callback<MetaButton> stopCallback)
    {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get())
                .setAccessibleDescription(CoreLocalizedStrings.PLAYBACK_NEXT_EPISODE_STOP.get())
                .setImage(MetaButton.Image.PLAYBACK_NEXT_EPISODE_STOP)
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
        return "AutoStartNextRecordingNotificationImpl{}";
    }
}
