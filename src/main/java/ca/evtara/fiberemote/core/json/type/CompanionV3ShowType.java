/*
 * Translates between Companion V3 show-type strings and the ShowType model, going through
 * EpgV3ShowType: mapValue turns a key into a ShowType, and getValueMapKey turns a ShowType back
 * into a key.
 */
package ca.evtara.fiberemote.core.json.type;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ShowType;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;

public enum CompanionV3ShowType implements SCRATCHKeyType {

    SERIES("Series", EpgV3ShowType.SERIES), MINI_SERIES("Miniseries", EpgV3ShowType.MINI_SERIES), SPECIAL("Special", EpgV3ShowType.SPECIAL),
    MOVIE("Movie", EpgV3ShowType.MOVIE), SHORT_FILM("Shortfilm", EpgV3ShowType.SHORT_FILM),
    FEATURE_FILM("Feature Film", EpgV3ShowType.FEATURE_FILM)
    ;

    private final String key;
    private final EpgV3ShowType showType;


    CompanionV3ShowType(String key, EpgV3ShowType showType) {
        this.key = key;
        this.showType = showType;
    }

    @Override
    public String getKey() {
        return key;
    }

    public static ShowType mapValue(String showType) {
        CompanionV3ShowType self = SCRATCHKeyTypeMapper.fromKey(showType, values(), null);
        // When fromKey returns its null default, the result falls back to ShowType.TV_SHOW rather
        // than null.
        return null != self ? self.showType.getShowType() : ShowType.TV_SHOW;
    }

    public static String getValueMapKey(ShowType showType) {
        if (null != showType) {
            // Scans in declaration order and returns the first constant whose ShowType matches, so
            // if two constants lead to the same ShowType the earlier key wins; null input or no
            // match gives null.
            for (CompanionV3ShowType self : values()) {
                if (self.showType.getShowType() == showType) {
                    return self.getKey();
                }
            }
        }
        return null;
    }
}
