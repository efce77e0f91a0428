/*
 * Exposes a duration setting backed by an integer application preference, read either on demand or
 * as a change stream. The factory fixes the unit, seconds in the only one shown. The constructor
 * builds the stream once by mapping each stored integer through ToDuration.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHTimeUnitUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.TimeUnit;

public class DurationConfigurationFromApplicationPreferences implements ConfigurationValue<SCRATCHDuration> {
    private final ApplicationPreferences applicationPreferences;
    private final IntegerApplicationPreferenceKey integerKey;
    private final TimeUnit timeUnit;

    private final SCRATCHObservable<SCRATCHDuration> observableValue;

    /**
     * Treats the stored integer as seconds, so a preference value of 30 yields a 30-second
     * duration.
     */
    public static ConfigurationValue<SCRATCHDuration> inSeconds(IntegerApplicationPreferenceKey integerKey, ApplicationPreferences applicationPreferences) {
        return new DurationConfigurationFromApplicationPreferences(applicationPreferences, integerKey, TimeUnit.SECONDS);
    }

    private DurationConfigurationFromApplicationPreferences(ApplicationPreferences applicationPreferences, IntegerApplicationPreferenceKey integerKey, TimeUnit timeUnit) {
        this.applicationPreferences = applicationPreferences;
        this.integerKey = integerKey;
        this.timeUnit = timeUnit;
        // Built once here so every observeValue() call returns the same object. Values that map to
        // the same duration as the previous one are dropped by distinctUntilChanged before
        // subscribers see them.
        this.observableValue = applicationPreferences.observableValue(integerKey)
                .map(new DurationConfigurationFromApplicationPreferences.ToDuration(timeUnit))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHDuration value() {
        // Reads the preference afresh on each call instead of going through the stream, so it
        // reflects the current stored integer even when nothing is subscribed.
        return SCRATCHDuration.of(applicationPreferences.getInt(integerKey), SCRATCHTimeUnitUtil.toKompatDurationUnit(timeUnit));
    }

    @Override
    public SCRATCHObservable<SCRATCHDuration> observeValue() {
        return observableValue;
    }

    /**
     * Converts one preference integer into a duration in the unit fixed at construction.
     */
    private static class ToDuration implements SCRATCHFunction<Integer, SCRATCHDuration> {
        private final TimeUnit timeUnit;

        private ToDuration(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        @Override
        public SCRATCHDuration apply(Integer amount) {
            return SCRATCHDuration.of(amount, SCRATCHTimeUnitUtil.toKompatDurationUnit(timeUnit));
        }
    }
}
