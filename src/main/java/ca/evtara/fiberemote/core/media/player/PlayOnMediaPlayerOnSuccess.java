/*
 * A promise-chain step that ignores the incoming Boolean and starts playback of the stored request
 * on the stored player, returning the player's play promise. A true or false input leads to the
 * same call.
 */
package ca.evtara.fiberemote.core.media.player;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class PlayOnMediaPlayerOnSuccess implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>> {
    private final MediaPlayer mediaPlayer;
    private final PlayRequest playRequest;

    public PlayOnMediaPlayerOnSuccess(MediaPlayer mediaPlayer, PlayRequest playRequest) {
        this.mediaPlayer = mediaPlayer;
        this.playRequest = playRequest;
    }

    @Override
    public SCRATCHPromise<Boolean> apply(Boolean data) {
        return mediaPlayer.play(playRequest);
    }
}
