package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

public final class SafeForWorkObservable {
    /**
     * Combines 2 boolean observables to define when the safe for work mode is on or off.
     * The observables represent:
     * isAdultSessionLockedObservable: indicates if the adult session is locked
     * isSafeForWorkPrefKeyEnabledObservable: indicates the user preference to hide the adult content or not
     *
     * Safe for work is considered activated when the user preference to hide the adult content is enabled and the
     * adult session is not locked.
     *
     * @param isAdultSessionLockedObservable indicates if the adult session is locked
     * @param isSafeForWorkPrefKeyEnabledObservable indicates the preference of the user to hide the adult content
     * @return a boolean indicating if the content needs to be filtered for the current user
     */
    public static SCRATCHObservable<Boolean> from(SCRATCHObservable<Boolean> isAdultSessionLockedObservable,
                                                  SCRATCHObservable<Boolean> isSafeForWorkPrefKeyEnabledObservable) {

        // The mapper reads each value back by its own observable, so the order of the append calls
        // does not decide which value is which.
        final SCRATCHObservable<Boolean> safeForWorkModeObservable = SCRATCHObservableCombineLatest.builder()
                .append(isAdultSessionLockedObservable)
                .append(isSafeForWorkPrefKeyEnabledObservable)
                .buildEx()
                .map(new SafeForWorkModeMapper(isAdultSessionLockedObservable, isSafeForWorkPrefKeyEnabledObservable));

        return safeForWorkModeObservable;
    }

    /**
     * Keeps both source observables so each one's value can be looked up in LatestValues.
     */
    static class SafeForWorkModeMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final SCRATCHObservable<Boolean> isAdultSessionLockedObservable;
        private final SCRATCHObservable<Boolean> isSafeForWorkPrefKeyEnabledObservable;

        public SafeForWorkModeMapper(SCRATCHObservable<Boolean> isAdultSessionLockedObservable, SCRATCHObservable<Boolean> isSafeForWorkPrefKeyEnabledObservable) {
            this.isAdultSessionLockedObservable = isAdultSessionLockedObservable;
            this.isSafeForWorkPrefKeyEnabledObservable = isSafeForWorkPrefKeyEnabledObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            final boolean safeForWorkPrefEnabled = latestValues.from(isSafeForWorkPrefKeyEnabledObservable);
            final boolean adultSessionLocked = latestValues.from(isAdultSessionLockedObservable);
            // Safe for work is on only when the preference is enabled and the adult session is not
            // locked. A locked session always turns it off.
            return !adultSessionLocked && safeForWorkPrefEnabled;
        }
    }
}
