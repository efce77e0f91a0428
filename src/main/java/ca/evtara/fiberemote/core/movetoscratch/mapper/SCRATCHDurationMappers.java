/*
 * Builds reusable functions that turn any Number into a SCRATCHDuration. Each call returns a new
 * serializable instance, and each instance reads its input through longValue.
 */
package ca.evtara.fiberemote.core.movetoscratch.mapper;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

public final class SCRATCHDurationMappers {
    public static <T extends Number> SCRATCHFunction<T, SCRATCHDuration> ofMillis() {
        return new SCRATCHSerializableFunction<T, SCRATCHDuration>() {
            @Override
            public SCRATCHDuration apply(T input) {
                // Fractions are truncated toward zero, so a Double of 1500.7 becomes 1500
                // milliseconds.
                return SCRATCHDuration.ofMillis(input.longValue());
            }
        };
    }

    public static <T extends Number> SCRATCHFunction<T, SCRATCHDuration> ofSeconds() {
        return new SCRATCHSerializableFunction<T, SCRATCHDuration>() {
            @Override
            public SCRATCHDuration apply(T input) {
                // The same truncation applies here: 2.9 becomes a two-second duration.
                return SCRATCHDuration.ofSeconds(input.longValue());
            }
        };
    }
}
