/*
 * A program cell that is also an asset and playable cell, adding the episode title and a listener
 * notified when details or the channel load.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.PlayableCell;

public interface RecordingCell extends ProgramCell, AssetCell, PlayableCell {

    /**
     * @return                  The episode name for this Recording.
     */
    String getEpisodeTitle();

    interface OnRecordingDetailsLoadedListener {

        void onRecordingDetailsLoaded();

        void onChannelLoaded();
        
    }
}
