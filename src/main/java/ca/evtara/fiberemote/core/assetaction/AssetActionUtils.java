/*
 * Maps a video resolution and an availability flag to an action status.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public final class AssetActionUtils {

    public static AssetAction.Status getStatusForResolution(Resolution resolution, boolean isAvailable) {
        // SD, HD and UNKNOWN are always available; only UHD depends on isAvailable, and any other
        // value throws.
        switch (resolution) {
            case UNKNOWN:
            case SD:
            case HD:
                return AssetAction.Status.AVAILABLE;
            case UHD:
                return (isAvailable) ? AssetAction.Status.AVAILABLE : AssetAction.Status.UNAVAILABLE;
            default:
                throw new UnexpectedEnumValueException(resolution);
        }
    }

}
