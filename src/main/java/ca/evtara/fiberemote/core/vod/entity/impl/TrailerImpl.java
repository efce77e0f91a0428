/*
 * Presents the trailer attached to a VOD asset as a playable asset of its own. The parent fields
 * come from the asset, while media, rights and rating identifier come from the persisted trailer.
 * The resolution set and the best resolution are computed once at construction, from the trailer
 * media targeted at the NSCREEN platform, and are then returned unchanged.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.vod.entity.PersistedTrailer;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.Trailer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.Validate;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrailerImpl extends VodAssetImpl implements Trailer {
    private final PersistedTrailer persistedTrailer;
    private final Set<Resolution> trailerResolutions;
    private final Resolution trailerResolution;

    private TrailerImpl(PersistedVodAsset persistedVodAsset) {
        super(persistedVodAsset);
        // The asset must carry a trailer, which is passed through Validate.notNull before its
        // media are read.
        this.persistedTrailer = Validate.notNull(persistedVodAsset.getTrailer());
        trailerResolutions = getTrailerResolutions(persistedTrailer.getMedias());
        // With no NSCREEN media the resolution is UNKNOWN. Otherwise it is the greatest element by
        // Resolution's natural ordering, so media at two resolutions yield the higher-ordered one.
        trailerResolution = trailerResolutions.isEmpty() ? Resolution.UNKNOWN : Collections.max(trailerResolutions);
    }

    public static TrailerImpl fromVodAsset(VodAsset vodAsset) {
        return new TrailerImpl(vodAsset);
    }

    private static Set<Resolution> getTrailerResolutions(List<VodMedia> trailerMedias) {
        Set<Resolution> trailerResolutions = new HashSet<>();
        for (VodMedia media : trailerMedias) {
            // Media for other platforms are ignored, and duplicate resolutions collapse into one
            // set entry.
            if (media.getPlatform() == VodMedia.Platform.NSCREEN) {
                trailerResolutions.add(media.getResolution());
            }
        }
        // The returned set is read-only, so getResolutions can hand out the same instance without
        // callers altering it.
        return Collections.unmodifiableSet(trailerResolutions);
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return PlaybackSessionType.TRAILER;
    }

    @Override
    public PersistedTrailer getTrailer() {
        return null;
    }

    /**
     * Media, rights and rating come from the trailer rather than the wrapped asset, so playback
     * and rating checks apply to the trailer itself.
     */
    @Override
    public List<VodMedia> getMedias() {
        return persistedTrailer.getMedias();
    }

    @Override
    public RightsRegulated getRights() {
        return persistedTrailer.getRights();
    }

    @Override
    public String getRatingIdentifier() {
        return persistedTrailer.getRatingIdentifier();
    }

    @Override
    public String toString() {
        return "TrailerImpl{} " + super.toString();
    }

    @Override
    public Resolution getResolution() {
        return trailerResolution;
    }

    @Override
    public Set<Resolution> getResolutions() {
        return trailerResolutions;
    }

}
