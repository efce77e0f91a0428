package ca.evtara.fiberemote.core.watchon.cast;

import java.util.List;

/**
 * Defines the metadata of a cast media item.
 */
public interface CastMediaMetadata {

    /**
     * Defines the images of the media.
     */
    List<CastMediaImage> getImages();

    /**
     * Defines the subtitle of the media.
     */
    String getSubtitle();

    /**
     * Defines the title of the media.
     */
    String getTitle();

}
