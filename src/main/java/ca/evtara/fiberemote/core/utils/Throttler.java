package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class Throttler {

    private final DateProvider dateProvider;
    private final CoreInt minimumDelayInMillisBetweenActions;

    /**
     * Starting at the epoch makes the first call return 0 for any realistic minimum delay.
     */
    private KompatInstant lastRegisteredActionDate = KompatInstant.Companion.fromEpochMilliseconds(0);

    public Throttler(DateProvider dateProvider, CoreInt minimumDelayInMillisBetweenActions) {
        this.dateProvider = dateProvider;
        this.minimumDelayInMillisBetweenActions = minimumDelayInMillisBetweenActions;
    }

    /**
     * If the throttle has not expired yet it returns the delay in milliseconds to wait until it does
     * @return int number of milliseconds of delay before throttle expires, or zero if the throttle has expired
     */
    public synchronized int getThrottlingDelayInMillisForNewAction() {
        KompatInstant currentResetTime = dateProvider.now();
        int delay = calculateThrottlingDelay(currentResetTime);
        // Every call counts as a new action, even one that was told to wait. For example, with
        // 1000 ms, calls at t=0 and t=300 return 0 and 700.
        lastRegisteredActionDate = currentResetTime;
        return delay;
    }

    private int calculateThrottlingDelay(KompatInstant currentRequestDate) {
        long timeDifferenceBetweenDates = currentRequestDate.toEpochMilliseconds() - lastRegisteredActionDate.toEpochMilliseconds();
        long delay = minimumDelayInMillisBetweenActions.getValue() - timeDifferenceBetweenDates;
        return (int) (delay <= 0 ? 0 : delay);
    }

}
