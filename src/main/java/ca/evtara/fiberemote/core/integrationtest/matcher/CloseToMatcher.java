/*
 * Matchers that accept a number or instant lying within a tolerance of a reference value, which is
 * either fixed or read from a StateValue. The Long forms compare directly, while the date forms
 * convert both instants to epoch milliseconds and reuse the numeric check, with the duration in
 * milliseconds as the tolerance. The StateValue variants build a fresh fixed matcher on every
 * call, so they reflect the state at match time rather than at construction.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class CloseToMatcher implements AnalyticsParameterMatcher<Long>
{
    private final long comparedValue;
    private final int precision;

    public static CloseToMatcher isCloseTo(long str, int precision)
    {
        return new CloseToMatcher(str, precision);
    }

    public static StateValueCloseToMatcher isCloseTo(StateValue<Long> stateValue, int precision)
    {
        return new StateValueCloseToMatcher(stateValue, precision);
    }

    public static CloseToDateMatcher isCloseToDate(KompatInstant date, SCRATCHDuration precision)
    {
        return new CloseToDateMatcher(date, precision);
    }

    public static StateValueCloseToDateMatcher isCloseToDate(StateValue<KompatInstant> stateValue, SCRATCHDuration precision)
    {
        return new StateValueCloseToDateMatcher(stateValue, precision);
    }

    public CloseToMatcher(long comparedValue, int precision)
    {
        this.comparedValue = comparedValue;
        this.precision = precision;
    }

    @Override
    public boolean passesMatcher(Long str)
    {
        // The Long argument is unboxed here, so a null value throws instead of failing the match.
        return isCloseTo(str);
    }

    @Override
    public String toString()
    {
        return String.format("is close to %s with precision of %s", comparedValue, precision);
    }

    private boolean isCloseTo(long atual)
    {
        // An exact match passes even when precision is negative and the window below is empty.
        if (comparedValue == atual)
        {
            return true;
        }
        else
        {
            // The window is inclusive at both ends: with comparedValue 100 and precision 5, 95 and
            // 105 pass while 94 and 106 fail.
            return !(atual < comparedValue - precision || atual > comparedValue + precision);
        }
    }

    public static class StateValueCloseToDateMatcher implements AnalyticsParameterMatcher<KompatInstant>
    {
        private final StateValue<KompatInstant> stateValue;
        private final SCRATCHDuration precision;

        public StateValueCloseToDateMatcher(StateValue<KompatInstant> stateValue, SCRATCHDuration precision)
        {
            this.stateValue = stateValue;
            this.precision = precision;
        }

        @Override
        public boolean passesMatcher(KompatInstant str)
        {
            // The reference instant is read from the state on every call.
            return isCloseToDate(stateValue.getValue(), precision).passesMatcher(str);
        }

        @Override
        public String toString()
        {
            return String.format("is close to %s with precision of %s seconds", stateValue.getValue(), precision.toSeconds());
        }
    }

    public static class StateValueCloseToMatcher implements AnalyticsParameterMatcher<Long>
    {
        protected final StateValue<Long> stateValue;
        protected final int precision;

        public StateValueCloseToMatcher(StateValue<Long> stateValue, int precision)
        {
            this.stateValue = stateValue;
            this.precision = precision;
        }

        @Override
        public boolean passesMatcher(Long str)
        {
            return isCloseTo(stateValue.getValue(), precision).passesMatcher(str);
        }

        @Override
        public String toString()
        {
            return String.format("is close to %s with precision of %s", stateValue.getValue(), precision);
        }
    }

    public static class CloseToDateMatcher implements AnalyticsParameterMatcher<KompatInstant>
    {
        private final KompatInstant comparedDate;
        private final SCRATCHDuration precision;

        public CloseToDateMatcher(KompatInstant comparedDate, SCRATCHDuration precision)
        {
            this.comparedDate = comparedDate;
            this.precision = precision;
        }

        @Override
        public boolean passesMatcher(KompatInstant str)
        {
            // A two-second precision becomes 2000, so instants up to 2000 ms on either side of
            // comparedDate pass.
            return isCloseTo(comparedDate.toEpochMilliseconds(), (int) precision.toMillis()).passesMatcher(str.toEpochMilliseconds());
        }

        @Override
        public String toString()
        {
            // Precision is shown in seconds through toSeconds, while the check itself works in
            // milliseconds.
            return String.format("is close to %s with precision of %s seconds", comparedDate, precision.toSeconds());
        }
    }
}
