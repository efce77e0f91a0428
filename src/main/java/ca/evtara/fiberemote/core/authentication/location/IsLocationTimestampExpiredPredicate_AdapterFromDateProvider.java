/*
 * Treats a location as expired once the device clock has passed its timestamp plus a configured
 * interval in milliseconds.
 */
package ca.evtara.fiberemote.core.authentication.location;

import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class IsLocationTimestampExpiredPredicate_AdapterFromDateProvider implements IsLocationTimestampExpiredPredicate {

    private final CoreInt updateIntervalMs;
    private final SCRATCHDateProvider deviceTimeDateProvider;

    public IsLocationTimestampExpiredPredicate_AdapterFromDateProvider(SCRATCHDateProvider deviceTimeDateProvider, CoreInt updateIntervalMs) {
        this.updateIntervalMs = updateIntervalMs;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
    }

    @Override
    public boolean evaluate(KompatInstant refTimestamp) {
        if (refTimestamp == null) {
            // A missing timestamp means the age is unknown, so it counts as expired.
            return true;
        }
        KompatInstant dateLimitToGetNewLocation = SCRATCHDateUtils.addMillis(refTimestamp, updateIntervalMs.getValue());
        // The limit itself is not expired: with a 60000 ms interval and timestamp T, a now of T +
        // 60000 ms returns false, and one millisecond later returns true.
        return this.deviceTimeDateProvider.now().compareTo(dateLimitToGetNewLocation) > 0;
    }
}
