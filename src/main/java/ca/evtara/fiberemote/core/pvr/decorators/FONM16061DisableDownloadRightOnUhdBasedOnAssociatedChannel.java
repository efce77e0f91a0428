/*
 * Blocks the downloadable right on recorded recordings whose channel resolution is UHD or higher.
 * The channel data is looked up by each recording's PVR channel id in a mapper state, which the
 * base transformer combines with the recordings state. Pending in either input gives pending.
 * Errors in either input give a state with both inputs' errors merged and null data. Only when
 * both succeed are the recordings rewritten and rebuilt into a new Recordings.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.movetoscratch.observable.CombineAndMapTransformer;
import ca.evtara.fiberemote.core.pvr.PvrChannelData;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collection;

public class FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel extends CombineAndMapTransformer<SCRATCHStateData<Recordings>, SCRATCHStateData<PvrChannelDataByPvrIdMapper>, SCRATCHStateData<Recordings>> {

    private final RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory;

    public FONM16061DisableDownloadRightOnUhdBasedOnAssociatedChannel(SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> associatedChannelDataByPvrIdObservable,
                                                                      RightsRegulatedDecoratorBuilder.Factory rightsRegulatedDecoratorBuilderFactory) {
        super(associatedChannelDataByPvrIdObservable);
        this.rightsRegulatedDecoratorBuilderFactory = rightsRegulatedDecoratorBuilderFactory;
    }

    @Override
    protected SCRATCHStateData<Recordings> apply(SCRATCHStateData<Recordings> recordingsStateData, SCRATCHStateData<PvrChannelDataByPvrIdMapper> channelDataByPvrIdMapperSCRATCHStateData) {
        // Defaults to the incoming recordings state, which is returned unchanged if none of the
        // three branches below applies.
        SCRATCHStateData<Recordings> newState = recordingsStateData;
        if (SCRATCHStateDataUtils.anyStateDataIsPending(recordingsStateData, channelDataByPvrIdMapperSCRATCHStateData)) {
            newState = SCRATCHStateData.createPending();
        } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(recordingsStateData, channelDataByPvrIdMapperSCRATCHStateData)) {
            newState = SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(recordingsStateData, channelDataByPvrIdMapperSCRATCHStateData), null);
        } else if (SCRATCHStateDataUtils.allStateDataIsSuccess(recordingsStateData, channelDataByPvrIdMapperSCRATCHStateData)) {
            Recordings recordings = Validate.notNull(recordingsStateData.getData());
            PvrChannelDataByPvrIdMapper channelDataByPvrIdMapper = Validate.notNull(channelDataByPvrIdMapperSCRATCHStateData.getData());
            // The new ArrayList copies only references, so setRights below acts on the recording
            // objects themselves; the list then replaces the recorded recordings in the rebuilt
            // Recordings.
            Collection<PvrRecordedRecording> recordedRecordings =  new ArrayList<>(recordings.getAllRecordedRecordings());
            for (PvrRecordedRecording recordedRecording : recordedRecordings) {
                PvrChannelData channelData = channelDataByPvrIdMapper.channelDataByPvrId(recordedRecording.getPvrChannelId());
                Resolution resolution = channelData.getResolution();
                // Any resolution ordered at or after Resolution.UHD counts, so values above UHD
                // are blocked too; lower ones keep their rights untouched.
                if (resolution.compareTo(Resolution.UHD) >= 0) {
                    // The current rights are wrapped by a factory-made builder, and the built
                    // result with the download right blocked replaces them.
                    recordedRecording.setRights(rightsRegulatedDecoratorBuilderFactory.create(recordedRecording.getRights()).blockDownloadableRight().build());
                }
            }
            Recordings.Builder recordingsBuilder = Recordings.Builder.copyFrom(recordings);
            recordingsBuilder.replaceRecordedRecordings(recordedRecordings);
            newState = SCRATCHStateData.createSuccess(recordingsBuilder.build());
        }
        return newState;
    }
}
