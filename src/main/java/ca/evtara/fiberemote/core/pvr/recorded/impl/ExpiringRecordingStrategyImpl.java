/*
 * Decides whether an NpvrItem is close to losing availability by comparing its latest availability
 * end time with the current time from the date provider. The day threshold comes from one of two
 * configurable values. Each call picks between them by whether the current session configuration
 * enables the NPVR_60_DAYS feature, and that configuration is replaced whenever the session
 * supplies a new one.
 */
package ca.evtara.fiberemote.core.pvr.recorded.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.pvr.NpvrItem;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

import java.util.concurrent.TimeUnit;

public class ExpiringRecordingStrategyImpl implements ExpiringRecordingStrategy, SessionConfigurationAware
{
    /**
     * Starts as the shared no-session instance, so isExpiringSoon can run before any session
     * configuration has arrived.
     */
    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();
    private final SCRATCHDateProvider dateProvider;
    private final CoreInt daysToDetermineIfExpiringSoon;
    private final CoreInt daysToDetermineIfExpiringSoonWith60Days;

    public ExpiringRecordingStrategyImpl(SCRATCHDateProvider dateProvider, CoreInt daysToDetermineIfExpiringSoon, CoreInt daysToDetermineIfExpiringSoonWith60Days)
    {
        this.dateProvider = dateProvider;
        this.daysToDetermineIfExpiringSoon = daysToDetermineIfExpiringSoon;
        this.daysToDetermineIfExpiringSoonWith60Days = daysToDetermineIfExpiringSoonWith60Days;

        Validate.notNull(dateProvider);
        Validate.notNull(daysToDetermineIfExpiringSoon);
    }

    @Override
    public boolean isExpiringSoon(NpvrItem recordedRecording)
    {
        // Both the feature flag and the chosen day count are read on every call, so a changed
        // value takes effect without rebuilding this object.
        long days = sessionConfiguration.isFeatureEnabled(Feature.NPVR_60_DAYS) ?
                daysToDetermineIfExpiringSoonWith60Days.getValue() : daysToDetermineIfExpiringSoon.getValue();

        // A null end time means not expiring. Example: an end two days away with a three-day
        // threshold gives 172800000 <= 259200000, so the result is true. An end that has already
        // passed gives a negative gap and also counts as expiring.
        return recordedRecording.getNpvrLatestAvailabilityEndTime() != null &&
                recordedRecording.getNpvrLatestAvailabilityEndTime().toEpochMilliseconds() - dateProvider.now().toEpochMilliseconds() <= TimeUnit.DAYS.toMillis(days);
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        this.sessionConfiguration = sessionConfiguration;
    }

    /**
     * The previous configuration stays in use until newSessionConfigurationAvailable replaces it.
     */
    @Override
    public void prepareForSessionConfigurationChange()
    {
        // nothing to do
    }
}
