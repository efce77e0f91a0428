/*
 * Spreads a base duration randomly around its own length by a given fraction, so delays computed
 * from the same base vary between calls.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public class DurationRandomizer {
    /**
     * Example: 1000 ms with factor 0.2 gives a spread of 200 ms and a whole-millisecond result
     * drawn from 800 to 1200. With factor 1.5, the lower bound 1000 − 1500 is clamped to 0 and the
     * upper bound is 2500. A factor of zero returns the input object unchanged.
     */
    public static SCRATCHDuration getRandomizedDuration(SCRATCHDuration delayedDuration, double randomizationFactor) {
        if (randomizationFactor == 0) {
            return delayedDuration;
        }

        double modulatedDelay = calculateModulation(delayedDuration, randomizationFactor);

        long randomizedDelayedMills = DurationRandomizer.randBetween(
                (long) getMinModulatedDelay(delayedDuration, modulatedDelay),
                (long) getMaxModulatedDelay(delayedDuration, modulatedDelay));
        return SCRATCHDuration.ofMillis(randomizedDelayedMills);
    }

    static double calculateModulation(SCRATCHDuration delayedDuration, double randomizationFactor) {
        return delayedDuration.toMillis() * randomizationFactor;
    }

    static double getMinModulatedDelay(SCRATCHDuration delayedDuration, double modulatedDelay) {
        return Math.max(delayedDuration.toMillis() - modulatedDelay, 0);
    }

    static double getMaxModulatedDelay(SCRATCHDuration delayedDuration, double modulatedDelay) {
        return delayedDuration.toMillis() + modulatedDelay;
    }

    private static long randBetween(long min, long max) {
        // Adding one to the width makes max reachable. Math.random() is below 1, so for 800..1200
        // the product lies in [0, 401) and truncates to 0..400.
        return (long) (Math.random() * (max - min + 1)) + min;
    }
}
