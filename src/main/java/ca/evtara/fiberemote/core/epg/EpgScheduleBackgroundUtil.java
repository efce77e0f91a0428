/*
 * Picks a schedule cell's background from its flags. No airing takes priority over on now, and on
 * now over playability. For example, an on-now item that is not playable gives
 * ON_NOW_NOT_PLAYABLE, while a playable item that is not on now gives DEFAULT.
 */
package ca.evtara.fiberemote.core.epg;

public class EpgScheduleBackgroundUtil {

    public static EpgScheduleBackgroundType getBackgroundSync(final boolean isNoAiring, final boolean isOnNow, final boolean isPlayable, final boolean showProgress) {
        EpgScheduleBackgroundType epgBackgroundType = EpgScheduleBackgroundType.DEFAULT;
        if (isNoAiring) {
            epgBackgroundType = EpgScheduleBackgroundType.NO_AIRING;
        } else if (isOnNow) {
            epgBackgroundType = isPlayable ? EpgScheduleBackgroundType.ON_NOW_PLAYABLE : EpgScheduleBackgroundType.ON_NOW_NOT_PLAYABLE;
        } else if (!isPlayable) {
            epgBackgroundType = EpgScheduleBackgroundType.NOT_PLAYABLE;
        }

        return epgBackgroundType;
    }
}
