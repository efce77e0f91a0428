/*
 * Applies parental control to a whole Recordings value by running its recorded and scheduled lists
 * through their item decorators and rebuilding the result. decorate seeds a builder from the
 * input. Each private helper decorates one list, wraps the outcome in a new RecordingsCache and
 * swaps that cache into the builder, and only then is the builder built. Both item decorators
 * share the single ParentalControlService passed to the constructor.
 */
package ca.evtara.fiberemote.core.pvr.parentalcontrol;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsCache;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import java.util.List;

public class RecordingsParentalControlDecoratorImpl implements RecordingsParentalControlDecorator
{
    /**
     * Created in the constructor rather than passed in; their protected constructors are reachable
     * because this class is in the same package.
     */
    private final PvrRecordedRecordingParentalControlDecorator recordedRecordingsDecorator;
    private final PvrScheduledRecordingParentalControlDecorator scheduledRecordingsDecorator;

    public RecordingsParentalControlDecoratorImpl(ParentalControlService parentalControlService)
    {
        recordedRecordingsDecorator = new PvrRecordedRecordingParentalControlDecorator(parentalControlService);
        scheduledRecordingsDecorator = new PvrScheduledRecordingParentalControlDecorator(parentalControlService);
    }

    @Override
    public Recordings decorate(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration, Recordings recordings)
    {
        // Seeded with copyFrom; only the recorded and scheduled caches are replaced afterwards.
        final Recordings.Builder recordingsBuilder = Recordings.Builder.copyFrom(recordings);
        decorateRecordedRecordings(parentalControlSettingsConfiguration, recordings.getAllRecordedRecordings(), recordingsBuilder);
        decorateScheduledRecordings(parentalControlSettingsConfiguration, recordings.getAllScheduledRecordings(), recordingsBuilder);
        // Called after both replacements so the built value includes the decorated caches.
        return recordingsBuilder.build();
    }

    private void decorateRecordedRecordings(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration,
                                            List<PvrRecordedRecording> recordedRecordings,
                                            Recordings.Builder recordingsBuilder
    )
    {
        final List<PvrRecordedRecording> decoratedList = recordedRecordingsDecorator.decorateList(parentalControlSettingsConfiguration, recordedRecordings);
        // Items that needed no censoring are the same objects as in the input and only censored
        // ones are wrappers, so the new cache holds a mix of both.
        final RecordingsCache<PvrRecordedRecording> newCache = new RecordingsCache<PvrRecordedRecording>(decoratedList);
        recordingsBuilder.replaceRecordedRecordings(newCache);
    }

    private void decorateScheduledRecordings(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration,
                                             List<PvrScheduledRecording> scheduledRecordings,
                                             Recordings.Builder recordingsBuilder
    )
    {
        // Same flow as for recorded recordings: decorate the list, rebuild a cache from it, then
        // replace the builder's scheduled cache.
        final List<PvrScheduledRecording> decoratedList = scheduledRecordingsDecorator.decorateList(parentalControlSettingsConfiguration, scheduledRecordings);
        final RecordingsCache<PvrScheduledRecording> newCache = new RecordingsCache<PvrScheduledRecording>(decoratedList);
        recordingsBuilder.replaceScheduledRecordings(newCache);
    }


}
