/*
 * Maps a port to true only when its type equals the type given at construction; for example, built
 * with AIR_PLAY, an HDMI port gives false.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public final class IsActiveAudioSessionPortMapper implements SCRATCHFunction<AudioSessionPort, Boolean> {

    private final AudioSessionPort.Type audioSessionPortType;

    public IsActiveAudioSessionPortMapper(AudioSessionPort.Type audioSessionPortType) {
        this.audioSessionPortType = audioSessionPortType;
    }

    @Override
    public Boolean apply(AudioSessionPort input) {
        return input.getType() == audioSessionPortType;
    }
}
