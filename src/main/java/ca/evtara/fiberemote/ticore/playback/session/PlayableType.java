/*
 * Classifies playback as LIVE, RECORDING, SVOD, TVOD or UNKNOWN, and maps product types and
 * session types onto these classes.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.Collection;

public enum PlayableType {
    UNKNOWN,
    LIVE,
    RECORDING,
    SVOD,
    TVOD;

    /**
     * Returns every constant except UNKNOWN.
     */
    public static Collection<PlayableType> all() {
        return TiCollectionsUtils.listOf(LIVE, RECORDING, SVOD, TVOD);
    }

    /**
     * SVOD, TVOD and UNKNOWN map to the constant of the same name. Any other product type throws
     * UnexpectedEnumValueException, and a null argument throws NullPointerException from the
     * switch.
     */
    public static PlayableType from(ProductType productType) {
        switch (productType) {
            case SVOD:
                return SVOD;
            case TVOD:
                return TVOD;
            case UNKNOWN:
                return UNKNOWN;
            default:
                throw new UnexpectedEnumValueException(productType);
        }
    }

    /**
     * Only NPVR yields RECORDING, and no session type yields SVOD or TVOD. For example, VOD gives
     * UNKNOWN, while a constant absent from these cases throws UnexpectedEnumValueException.
     */
    public static PlayableType from(PlaybackSessionType playbackSessionType) {
        switch (playbackSessionType) {
            case CHANNEL:
            case LOOKBACK:
            case RESTART:
            case VOD_PLAYLIST:
                return LIVE;
            case NPVR:
                return RECORDING;
            case NONE:
            case TRAILER:
            case VOD:
            case DOWNLOADED:
                return UNKNOWN;
            default:
                throw new UnexpectedEnumValueException(playbackSessionType);
        }
    }
}
