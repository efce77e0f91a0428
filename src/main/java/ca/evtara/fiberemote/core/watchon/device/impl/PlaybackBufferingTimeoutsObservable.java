/*
 * Builds the buffering timeout pair from two application preferences, emitting a new immutable
 * timeouts object whenever either preference changes.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.device.PlaybackBufferingTimeouts;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

public final class PlaybackBufferingTimeoutsObservable
{
    /**
     * Package-private. The first preference value, the optimistic timeout, becomes the
     * constructor's first argument and the default timeout the second; swapping the keys would
     * swap the two timeouts.
     */
    static SCRATCHObservable<PlaybackBufferingTimeouts> from(ApplicationPreferences applicationPreferences)
    {
        return new SCRATCHObservableCombinePair<>(
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS),
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS))
                .map(timeouts -> new PlaybackBufferingTimeoutsImpl(timeouts.first(), timeouts.second()));
    }
}
