package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.io.Serializable;

/**
 * Represent a media associated with a VodAsset.
 * A VodAsset may have more than one media associated to it.
 * For example, PREVIEW type represent a preview/trailer media.
 */
public interface VodMedia extends Serializable {

    /**
     * Each key is the constant's name, so renaming a constant changes its key.
     */
    enum Type implements SCRATCHKeyType {
        UNKNOWN,
        FEATURE,
        PREVIEW;

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * VodAssetImpl counts only NSCREEN medias when collecting SVOD resolutions; other platforms
     * are ignored there.
     */
    enum Platform implements SCRATCHKeyType{
        UNKNOWN,
        FIBE,
        NSCREEN,
        TV;

        @Override
        public String getKey() {
            return name();
        }
    }

    String getMediaId();
    Resolution getResolution();
    Type getType();
    Platform getPlatform();
}
