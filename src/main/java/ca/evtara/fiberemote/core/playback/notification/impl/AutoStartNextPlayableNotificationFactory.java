/*
 * Chooses the auto-start-next notification type for a playable and gives each notification a new
 * countdown whose length comes from application preferences. The checks run in a fixed order:
 * VodAsset, then RecordingAsset, then any live session type, then a generic fallback, and the
 * first match decides. Each created notification gets its own countdown observable rather than a
 * shared one.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.notification.timeremaining.CountdownClockTimeRemainingObservable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AutoStartNextPlayableNotificationFactory implements AutoStartNextPlayableNotification.Factory
{
    /**
     * These three are used only to build countdown observables; none of them affects which
     * notification type is created.
     */
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final ApplicationPreferences applicationPreferences;

    public AutoStartNextPlayableNotificationFactory(SCRATCHDateProvider dateProvider, SCRATCHClock scratchClock, ApplicationPreferences applicationPreferences)
    {
        this.dateProvider = dateProvider;
        this.clock = scratchClock;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public AutoStartNextPlayableNotification create(Playable playable, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback)
    {
        // instanceof is false for null, so a null playable passes both type checks and then fails
        // at getPlaybackSessionType; callers must pass a non-null playable. A playable that is
        // both a VodAsset and live still gets the VOD variant because that check comes first.
        if (playable instanceof VodAsset)
            return new AutoStartNextVodAssetNotificationImpl(getTimeRemainingInSecondsObservable(), (VodAsset) playable, autoStartNextCallback, stopCallback);
        else if (playable instanceof RecordingAsset)
            return new AutoStartNextRecordingNotificationImpl(getTimeRemainingInSecondsObservable(), (RecordingAsset) playable, autoStartNextCallback, stopCallback);
        else if (playable.getPlaybackSessionType().isLivePlaybackSessionType())
            return new AutoStartLiveChannelNotificationImpl(getTimeRemainingInSecondsObservable(), playable, autoStartNextCallback, stopCallback);
        else
            return new AutoStartNextPlayableNotificationImpl(getTimeRemainingInSecondsObservable(), playable, autoStartNextCallback, stopCallback);
    }

    /**
     * Reads the delay preference on every call, so a changed setting applies to notifications
     * created afterwards but not to existing ones; each call returns a new observable.
     */
    private SCRATCHObservable<Long> getTimeRemainingInSecondsObservable()
    {
        return new CountdownClockTimeRemainingObservable(
                dateProvider,
                clock,
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_DELAY_IN_SECONDS));
    }
}
