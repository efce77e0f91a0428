/*
 * Accumulates wall-clock playback time into an application preference across sessions. Each
 * `update` adds the seconds elapsed since the previous `update`, `reset` or construction, then
 * moves the baseline to now. `reset` moves the baseline without recording anything, so time before
 * a reset is never counted.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.device.PlaybackCumulativeTimer;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

class PlaybackCumulativeTimerImpl implements PlaybackCumulativeTimer
{
    private final Logger logger = LoggerFactory.withName(this).build();

    private final ApplicationPreferences applicationPreferences;
    private final DateProvider dateProvider;

    /**
     * Baseline for the next elapsed-time calculation; it is replaced on every `reset` and
     * `update`.
     */
    private KompatInstant previousTime;

    PlaybackCumulativeTimerImpl(ApplicationPreferences applicationPreferences, DateProvider dateProvider)
    {
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;
        // Counting starts at construction, so an `update` without a prior `reset` includes the
        // time since the object was created.
        this.previousTime = dateProvider.now();
    }

    @Override
    public void reset()
    {
        // Discards the time elapsed since the last baseline instead of adding it.
        previousTime = dateProvider.now();
    }

    @Override
    public void update()
    {
        final KompatInstant now = dateProvider.now();
        final long deltaInSeconds = SCRATCHDateUtils.secondsBetweenDates(previousTime, now);
        // Moved before the write so the next `update` counts only from this moment, which stops
        // the same interval from being added twice.
        previousTime = now;
        final int currentCumulativeTime = applicationPreferences.getInt(FonseApplicationPreferenceKeys.DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS);
        // For example, a stored 100 s and 30 s since the last baseline stores 130 s. The long
        // delta is added to the int total and the sum is cast back to int.
        final int newCumulativeTime = (int) (currentCumulativeTime + deltaInSeconds);
        applicationPreferences.putInt(FonseApplicationPreferenceKeys.DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS, newCumulativeTime);
        logger.d("Cumulative playback time updated from %s to %s. Time increment is %s seconds and now is %s.", currentCumulativeTime, newCumulativeTime, deltaInSeconds, now);
    }
}
