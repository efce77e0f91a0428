/*
 * Rebuilds a Recordings value so that each recorded, scheduled and series recording is wrapped in
 * a decorator that carries the channel data looked up by its PVR channel id. apply combines two
 * state values and produces a new recordings state: the recordings, and a mapper from PVR channel
 * id to channel data whose observable is given to the constructor. Pending takes priority over
 * errors, and decoration happens only when neither input is pending or in error. The three private
 * helpers share the same loop and differ only in recording type and in the container they return.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.movetoscratch.observable.CombineAndMapTransformer;
import ca.evtara.fiberemote.core.pvr.PvrChannelData;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsCache;
import ca.evtara.fiberemote.core.pvr.SeriesRecordings;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public class DecorateRecordingsChannelsNumbers extends CombineAndMapTransformer<SCRATCHStateData<Recordings>, SCRATCHStateData<PvrChannelDataByPvrIdMapper>, SCRATCHStateData<Recordings>> {

    public DecorateRecordingsChannelsNumbers(SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> channelsByPvrIdObservable) {
        super(channelsByPvrIdObservable);
    }

    @Override
    protected SCRATCHStateData<Recordings> apply(SCRATCHStateData<Recordings> recordingsStateData, SCRATCHStateData<PvrChannelDataByPvrIdMapper> pvrChannelDataByPvrIdMapperStateData) {
        SCRATCHStateData<Recordings> result;
        // If either input is still pending the result is pending, even when the other input
        // carries errors, so no partial data is produced.
        if (SCRATCHStateDataUtils.anyStateDataIsPending(recordingsStateData, pvrChannelDataByPvrIdMapperStateData)) {
            result = SCRATCHStateData.<Recordings>createPending();
        } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(recordingsStateData, pvrChannelDataByPvrIdMapperStateData)) {
            // Errors from both inputs are merged into one state, and its data is left null.
            result = SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(recordingsStateData, pvrChannelDataByPvrIdMapperStateData), null);
        } else {
            Recordings recordings = Validate.notNull(recordingsStateData.getData());
            PvrChannelDataByPvrIdMapper pvrChannelDataByPvrIdMapper = Validate.notNull(pvrChannelDataByPvrIdMapperStateData.getData());

            // The copy starts from the original Recordings, and only these three lists are
            // replaced here; this class does not touch anything else the builder holds.
            Recordings.Builder recordingsBuilder = Recordings.Builder.copyFrom(recordings);
            recordingsBuilder.replaceRecordedRecordings(decorateRecordedRecordingsWithChannelNumbers(recordings.getAllRecordedRecordings(), pvrChannelDataByPvrIdMapper));
            recordingsBuilder.replaceScheduledRecordings(decorateScheduledRecordingsWithChannelNumbers(recordings.getAllScheduledRecordings(), pvrChannelDataByPvrIdMapper));
            recordingsBuilder.replaceSeriesRecordings(decorateSeriesRecordingsWithChannelNumbers(recordings.getAllSeriesRecordings(), pvrChannelDataByPvrIdMapper));
            result = SCRATCHStateData.createSuccess(recordingsBuilder.build());
        }
        return result;
    }

    /**
     * Keeps the input order: recording i of the input becomes decorator i of the returned cache.
     * The channel data is passed on as the mapper returns it, with no check here.
     */
    private RecordingsCache<PvrRecordedRecording> decorateRecordedRecordingsWithChannelNumbers(List<PvrRecordedRecording> recordedRecordings, PvrChannelDataByPvrIdMapper pvrChannelDataByPvrIdMapper) {
        List<PvrRecordedRecording> decoratedRecordedRecordings = new ArrayList<>();
        for (PvrRecordedRecording pvrRecordedRecording : recordedRecordings) {
            PvrChannelData pvrChannelData = pvrChannelDataByPvrIdMapper.channelDataByPvrId(pvrRecordedRecording.getPvrChannelId());
            decoratedRecordedRecordings.add(new PvrRecordedRecordingWithChannelsDecorator(pvrRecordedRecording, pvrChannelData));
        }
        return new RecordingsCache<>(decoratedRecordedRecordings);
    }

    private RecordingsCache<PvrScheduledRecording> decorateScheduledRecordingsWithChannelNumbers(List<PvrScheduledRecording> scheduledRecordings, PvrChannelDataByPvrIdMapper pvrChannelDataByPvrIdMapper) {
        List<PvrScheduledRecording> decoratedScheduledRecordings = new ArrayList<>();
        for (PvrScheduledRecording pvrScheduledRecording : scheduledRecordings) {
            PvrChannelData pvrChannelData = pvrChannelDataByPvrIdMapper.channelDataByPvrId(pvrScheduledRecording.getPvrChannelId());
            decoratedScheduledRecordings.add(new PvrScheduledRecordingsWithChannelsDecorator(pvrScheduledRecording, pvrChannelData));
        }
        return new RecordingsCache<>(decoratedScheduledRecordings);
    }

    /**
     * Series recordings go into a SeriesRecordings container rather than a RecordingsCache.
     */
    private SeriesRecordings decorateSeriesRecordingsWithChannelNumbers(List<PvrSeriesRecording> seriesRecordings, PvrChannelDataByPvrIdMapper pvrChannelDataByPvrIdMapper) {
        List<PvrSeriesRecording> decoratedSeriesRecordings = new ArrayList<>();
        for (PvrSeriesRecording pvrSeriesRecording : seriesRecordings) {
            PvrChannelData pvrChannelData = pvrChannelDataByPvrIdMapper.channelDataByPvrId(pvrSeriesRecording.getPvrChannelId());
            decoratedSeriesRecordings.add(new PvrSeriesRecordingWithChannelsDecorator(pvrSeriesRecording, pvrChannelData));
        }
        return new SeriesRecordings(decoratedSeriesRecordings);
    }
}
