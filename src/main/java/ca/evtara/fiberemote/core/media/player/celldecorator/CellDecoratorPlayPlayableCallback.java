/*
 * Plays a fixed Playable when a cell is executed: onExecute ignores the cell and hands the player
 * a request that PlayRequestUtils builds from the Playable captured at construction.
 */
package ca.evtara.fiberemote.core.media.player.celldecorator;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class CellDecoratorPlayPlayableCallback implements Executable.Callback<Cell>
{
    private final MediaPlayer mediaPlayer;
    private final Playable playable;

    public CellDecoratorPlayPlayableCallback(MediaPlayer mediaPlayer, Playable playable)
    {
        this.mediaPlayer = mediaPlayer;
        this.playable = playable;
    }

    @Override
    public void onExecute(Cell attachedCell)
    {
        // The attached cell is not used, so every cell that shares this callback sends the same
        // play request.
        mediaPlayer.play(PlayRequestUtils.playRequest(playable));
    }
}
