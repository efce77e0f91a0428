/*
 * Builds the player panel's list of timeshift entries for the channel now playing. The constructor
 * builds one stream: each current-media value is switched to the timeshifts the use case reports
 * for it. The stream is gated by filterBooleanObservable, with a pending state as the fallback,
 * and then shaped by SCRATCHStateDataTakeMapper with maxCellCount. listStateData returns that
 * stored stream.
 */
package ca.evtara.fiberemote.core.media.player.datasource;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataTakeMapper;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Collections;
import java.util.List;

/**
 * Cell data source for timeshift entries tied to the currently playing EPG channel.
 */
public class MediaPlayerPanelDataSourceForTimeshift extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannelTimeshift>
{
    /**
     * Built once in the constructor, so every call to listStateData returns the same stream
     * instance.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> epgChannelTimeshifts;

    public MediaPlayerPanelDataSourceForTimeshift(GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase, SCRATCHObservable<SCRATCHOptional<Media>> currentMedia, CellDecorator<EpgChannelTimeshift> cellDecorator, SCRATCHObservable<Boolean> filterBooleanObservable,   int maxCellCount)
    {
        super(cellDecorator, CellsPagerDecorator.NoOp.<EpgChannelTimeshift>sharedInstance());
        this.epgChannelTimeshifts = currentMedia
                .switchMap(new AsChannelTimeshifts(getAvailableEpgChannelTimeshiftUseCase))
                .compose(SCRATCHTransformers.<SCRATCHStateData<List<EpgChannelTimeshift>>>onlyWhenWithFallback(filterBooleanObservable, SCRATCHObservables.just(SCRATCHStateData.<List<EpgChannelTimeshift>>createPending())))
                .map(new SCRATCHStateDataTakeMapper<EpgChannelTimeshift>(maxCellCount));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> listStateData()
    {
        return epgChannelTimeshifts;
    }

    /**
     * Maps a current-media value to the stream of available timeshifts for it.
     */
    private static class AsChannelTimeshifts implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>>> {
        private final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;

        public AsChannelTimeshifts(GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase){
            this.getAvailableEpgChannelTimeshiftUseCase = getAvailableEpgChannelTimeshiftUseCase;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> apply(SCRATCHOptional<Media> currentMediaOptional) {
            // Only present media whose playable is an EpgChannel reaches the use case. The list is
            // not filtered any further here.
            if (currentMediaOptional.isPresent()) {
                Playable playable = currentMediaOptional.get().playable();
                if (playable instanceof EpgChannel ) {
                    return getAvailableEpgChannelTimeshiftUseCase.invoke((EpgChannel) playable);
                }
            }
            // Empty media, or a playable that is not an EpgChannel, such as a recording, gives a
            // single success with an empty list.
            return SCRATCHObservables.just(SCRATCHStateData.<List<EpgChannelTimeshift>>createSuccess(Collections.<EpgChannelTimeshift>emptyList()));
        }

    }


}
