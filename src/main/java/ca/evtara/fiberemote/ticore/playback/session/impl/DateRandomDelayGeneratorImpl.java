/*
 * Shifts an instant forward by a random number of milliseconds from a configured range, or returns
 * it unchanged when either bound is zero.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.playback.session.DateRandomDelayGenerator;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Random;

public class DateRandomDelayGeneratorImpl implements DateRandomDelayGenerator {

    private final Integer minRandomRangeInMs;
    private final Integer maxRandomRangeInMs;

    public DateRandomDelayGeneratorImpl(Integer min, Integer max) {
        minRandomRangeInMs = min;
        maxRandomRangeInMs = max;
    }

    /**
     * Draws from min inclusive to max exclusive, e.g. 1000 and 5000 give 1000 to 4999 ms;
     * Random.nextInt rejects a bound of zero or less, so max must exceed min.
     */
    private int generateRandomValueInMs() {
        Random random = new Random();
        return random.nextInt(maxRandomRangeInMs - minRandomRangeInMs) + minRandomRangeInMs;
    }

    @Override
    public KompatInstant addRandomnessToDate(KompatInstant date) {

        // A zero bound turns the delay off, so min 0 and max 5000 return the date unchanged.
        if (minRandomRangeInMs != 0 && maxRandomRangeInMs != 0) {
            return KompatInstant.Companion.fromEpochMilliseconds(date.toEpochMilliseconds() + generateRandomValueInMs());
        }

        return date;
    }
}
