/*
 * Playback state for a VOD asset on the STB. The asset fixed at construction supplies the
 * duration, external id and playable, and the STB supplies elapsed time.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;

import java.util.concurrent.TimeUnit;

public class VodPlaybackStateImpl extends OnDemandPlaybackState {

    private final VodAsset vodAsset;

    public VodPlaybackStateImpl(VodAsset vodAsset, StbService stbService) {
        super(stbService);
        this.vodAsset = Validate.notNull(vodAsset);
    }

    @Override
    public Playable getPlayable() {
        return vodAsset();
    }

    @Override
    public long getRemainingDurationInSeconds() {
        long progressElapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(getStbService().programElapsedTimeInMillis());
        // Not clamped: a 3600 s duration at 3700000 ms elapsed gives -100, which isCompleted does
        // not count as completed.
        return durationInSeconds() - progressElapsedSeconds;
    }

    public long durationInSeconds() {
        // Converts the asset's duration with intValue before widening it to long.
        return vodAsset.getDurationInSeconds().intValue();
    }

    public String getExternalId() {
        return vodAsset.getAssetId();
    }

    public boolean isPlayable() {
        return true;
    }

    public VodAsset vodAsset() {
        return vodAsset;
    }

}
