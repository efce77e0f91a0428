/*
 * Combines four boolean conditions into one observable that is true only when all of them are
 * true. The push notification feature must be enabled in the session configuration, and the media
 * player must have stayed hidden for a delay. The soft permission must not have been asked yet,
 * and cumulative playback time must have reached its threshold. Each input is first turned into
 * its own boolean observable, and the three helpers that end in distinctUntilChanged drop repeated
 * values. The four are then combined with CombineLatest and read back by instance through
 * Mappers.areAllTrue.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

final class ShouldAskNotificationAuthorizationObservable
{
    static SCRATCHObservable<Boolean> from(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                           SCRATCHObservable<MediaPlayer.Mode> mediaPlayerModeObservable,
                                           SCRATCHObservable<Boolean> softNotificationAuthorizationAskedBeforeObservable,
                                           SCRATCHObservable<Integer> cumulativePlaybackTimeThresholdInSecondsObservable,
                                           SCRATCHObservable<Integer> cumulativePlaybackTimeInSecondsObservable,
                                           long delayAfterMediaPlayerIsHiddenInMilliseconds)
    {
        // The local named softNotificationAuthorizationAskedBefore holds the inverted flag, which
        // is true while the prompt has not been asked.
        SCRATCHObservable<Boolean> pushNotificationsFeatureEnabled = pushNotificationsFeatureEnabled(sessionConfiguration);
        SCRATCHObservable<Boolean> mediaPlayerIsHidden = mediaPlayerIsHidden(mediaPlayerModeObservable, delayAfterMediaPlayerIsHiddenInMilliseconds);
        SCRATCHObservable<Boolean> softNotificationAuthorizationAskedBefore = softPermissionNotAskedYet(softNotificationAuthorizationAskedBeforeObservable);
        SCRATCHObservable<Boolean> cumulativePlaybackTimeReached = cumulativePlaybackTimeReached(cumulativePlaybackTimeThresholdInSecondsObservable, cumulativePlaybackTimeInSecondsObservable);

        // areAllTrue receives the same four instances that were appended, because it reads each
        // value by its observable. A new condition must be added to both lists.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(pushNotificationsFeatureEnabled)
                .append(mediaPlayerIsHidden)
                .append(softNotificationAuthorizationAskedBefore)
                .append(cumulativePlaybackTimeReached)
                .buildEx()
                .map(Mappers.areAllTrue(pushNotificationsFeatureEnabled,
                        mediaPlayerIsHidden,
                        softNotificationAuthorizationAskedBefore,
                        cumulativePlaybackTimeReached));
    }

    private static SCRATCHObservable<Boolean> pushNotificationsFeatureEnabled(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration)
    {
        // The feature check runs on the success value of the session configuration.
        return sessionConfiguration
                .compose(Transformers.stateDataSuccessValue())
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PUSH_NOTIFICATIONS));
    }

    private static SCRATCHObservable<Boolean> mediaPlayerIsHidden(SCRATCHObservable<MediaPlayer.Mode> mediaPlayerModeObservable, long delayAfterMediaPlayerIsHiddenInMilliseconds)
    {
        // The debounce delay depends on the value. For example, with a delay of 3000 ms, true
        // waits 3000 ms before passing, while false passes after 0 ms. If the player is hidden and
        // shown again 1000 ms later, the pending true is replaced by false and never passes.
        return mediaPlayerModeObservable
                .map(SCRATCHMappers.isEqualTo(MediaPlayer.Mode.HIDDEN))
                .debounce(new MediaPlayerIsHiddenDebounce(delayAfterMediaPlayerIsHiddenInMilliseconds))
                .distinctUntilChanged();
    }

    private static SCRATCHObservable<Boolean> softPermissionNotAskedYet(SCRATCHObservable<Boolean> softPermissionAskedBeforeObservable)
    {
        // A repeated asked value maps to the same result, and distinctUntilChanged drops it.
        return softPermissionAskedBeforeObservable//
                .map(new SoftPermissionNotAskedYetMapper())
                .distinctUntilChanged();
    }

    private static SCRATCHObservable<Boolean> cumulativePlaybackTimeReached(SCRATCHObservable<Integer> cumulativePlaybackTimeThresholdInSecondsObservable, SCRATCHObservable<Integer> cumulativePlaybackTimeInSecondsObservable)
    {
        // Recomputed whenever the threshold or the playback time changes, so a lowered threshold
        // can make the condition true without any new playback.
        return new SCRATCHObservableCombinePair<Integer, Integer>(cumulativePlaybackTimeThresholdInSecondsObservable, cumulativePlaybackTimeInSecondsObservable)//
                .map(new CumulativePlaybackTimeReachedMapper())//
                .distinctUntilChanged();
    }

    private static class SoftPermissionNotAskedYetMapper implements SCRATCHFunction<Boolean, Boolean>
    {
        @Override
        public Boolean apply(Boolean softPermissionAskedBefore)
        {
            // Inverts the stored flag: false, meaning not asked, becomes true, which lets the
            // prompt proceed.
            return !softPermissionAskedBefore;
        }
    }

    private static class MediaPlayerIsHiddenDebounce implements SCRATCHFunction<Boolean, Long>
    {
        private final long delayAfterMediaPlayerIsHiddenInMilliseconds;

        public MediaPlayerIsHiddenDebounce(long delayAfterMediaPlayerIsHiddenInMilliseconds)
        {
            this.delayAfterMediaPlayerIsHiddenInMilliseconds = delayAfterMediaPlayerIsHiddenInMilliseconds;
        }

        @Override
        public Long apply(Boolean isHidden)
        {
            // Only a hidden state is delayed, so a player that leaves the hidden mode makes the
            // condition false at once.
            return isHidden ? delayAfterMediaPlayerIsHiddenInMilliseconds : 0L;
        }
    }

    private static class CumulativePlaybackTimeReachedMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Integer, Integer>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Integer, Integer> pairValue)
        {
            int cumulativePlaybackTimeThresholdInSeconds = pairValue.first();
            int cumulativePlaybackTimeInSeconds = pairValue.second();
            // Inclusive comparison: with a threshold of 600, a time of 599 gives false and 600
            // gives true. A threshold of 0 is met by any time that is zero or more.
            return cumulativePlaybackTimeInSeconds >= cumulativePlaybackTimeThresholdInSeconds;
        }
    }
}
