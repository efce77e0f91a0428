/*
 * Derives a per-channel list of recorded recordings from a single observable of all recordings,
 * which is supplied at construction and shared by every call. Each call to invoke maps that
 * observable. Every new Recordings emission is then reduced to the recordings on the given
 * channel.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg.impl;

import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelRecordedRecordingsUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.List;

public class GetAvailableEpgChannelRecordedRecordingsUseCaseImpl implements GetAvailableEpgChannelRecordedRecordingsUseCase {
    private final SCRATCHObservable<SCRATCHStateData<Recordings>> recordingsObservable;

    public GetAvailableEpgChannelRecordedRecordingsUseCaseImpl(SCRATCHObservable<SCRATCHStateData<Recordings>> recordingsObservable) {
        this.recordingsObservable = recordingsObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> invoke(final EpgChannel epgChannel) {
        // Only the success branch is defined here. It receives the whole Recordings value, and
        // Validate.notNull guards it before getAllRecordedRecordings is read.
        return recordingsObservable.map(new SCRATCHStateDataMapper<Recordings, List<PvrRecordedRecording>>() {
            @Override
            protected List<PvrRecordedRecording> applyForSuccess(Recordings recordings) {
                return FilteredList.from(Validate.notNull(recordings).getAllRecordedRecordings(), new Filter<PvrRecordedRecording>() {
                    @Override
                    public boolean passesFilter(PvrRecordedRecording pvrRecordedRecording) {
                        // A recording is kept when its PVR channel id equals the channel's PVR
                        // channel id. The test is applied to each recording on every emission.
                        return epgChannel.getPvrChannelId().equals(pvrRecordedRecording.getPvrChannelId());
                    }
                });
            }
        });
    }
}
