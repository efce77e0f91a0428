/*
 * Builds the generic up-next prompt used for a playable that is not a VodAsset, a RecordingAsset
 * or a live session: the subtitle is the asset name, with play and stop buttons bound to the
 * caller's callbacks and a countdown supplied by the caller. getNextPlayable returns the playable
 * it was built for.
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

public class AutoStartNextPlayableNotificationImpl extends BasePlayerInteractiveNotification implements AutoStartNextPlayableNotification
{
    /**
     * Stored as given and returned by getNextPlayable; nothing else reads it after construction.
     */
    private final Playable playable;

    public AutoStartNextPlayableNotificationImpl(SCRATCHObservable<Long> timeRemainingInSecondsObservable, Playable playable, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback)
    {
        // Title, subtitle and buttons are computed here once as fixed values, so later changes to
        // the playable's name are not reflected.
        super(timeRemainingInSecondsObservable, getTitle(), getSubtitle(playable), createNextButton(autoStartNextCallback), createStopButton(stopCallback));
        this.playable = playable;
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.UP_NEXT.get();
    }

    /**
     * Shows the asset name only, with no season or episode formatting.
     */
    private static String getSubtitle(Playable asset)
    {
        return SCRATCHStringUtils.defaultString(asset.getAssetName());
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
        return "AutoStartNextPlayableNotificationImpl{}";
    }
}
