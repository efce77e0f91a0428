/*
 * A moment stored as epoch milliseconds. Its arithmetic adds fixed durations to that value and
 * returns a new moment instead of changing this one.
 */
package com.dralanor.scratch.java.date.impl;

import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class SCRATCHMomentJava extends SCRATCHMoment {
    public SCRATCHMomentJava(long timeMillis) {
        super(timeMillis);
    }

    public KompatInstant toDate() {
        return KompatInstant.Companion.fromEpochMilliseconds(getTimeMillis());
    }

    @Override
    public SCRATCHMoment addDays(long days) {
        // A day is always 86,400,000 ms, so across a daylight-saving change the local clock time
        // moves by an hour. For example, addDays(2) adds 172,800,000 ms.
        return new SCRATCHMomentJava(getTimeMillis() + days * 1000 * 60 * 60 * 24);
    }

    @Override
    public SCRATCHMoment addSeconds(long seconds) {
        return new SCRATCHMomentJava(getTimeMillis() + seconds * 1000);
    }

    @Override
    public SCRATCHMoment addMillis(long millis) {
        return new SCRATCHMomentJava(getTimeMillis() + millis);
    }

    public static class Factory implements SCRATCHMoment.Factory {

        @Override
        public SCRATCHMoment createInstance(long timeInMillis) {
            return new SCRATCHMomentJava(timeInMillis);
        }
    }
}
