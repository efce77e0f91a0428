/*
 * Translates artwork ratios to and from colon-separated string keys such as "16:9" in JSON.
 * Reading looks the key up in a map built once from the private companion enum. If the key is not
 * found, it infers the ratio from the node's width and height, or falls back to 4:3. Writing finds
 * the first companion constant for the ratio and sets its key.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.HashMap;
import java.util.Map;

public class ArtworkRatioSerializer
{
    /**
     * Built from the companion constants, so both "2:3" and "149:213" map to RATIO_2x3.
     */
    private static final Map<String, ArtworkRatio> ARTWORK_RATIO_FOR_KEY_MAP = createRatioForKeyMap();
    private static final CompanionV2ArtworkRatio DEFAULT_RATIO = CompanionV2ArtworkRatio.RATIO_4x3;

    public static ArtworkRatio ratioFromNode(SCRATCHJsonNode node, String fieldName) {
        ArtworkRatio ratioFromString = ARTWORK_RATIO_FOR_KEY_MAP.get(node.getString(fieldName));

        if (ratioFromString != null) {
            // If value found in ratio:
            return ratioFromString;
        }

        // If not found:
        // search the ratio from width and height
        int width = node.getInt("width");
        int height = node.getInt("height");
        // Only reached when the key is absent or unknown; width 300 and height 400 give 0.75,
        // which first matches RATIO_3x4.
        if (width > 0 && height > 0)
        {
            return ArtworkRatio.findMatchingRatioForSize(width, height);
        }
        else
        {
            // Taken when either dimension is not positive.
            return DEFAULT_RATIO.artworkRatio;
        }
    }

    private static Map<String, ArtworkRatio> createRatioForKeyMap()
    {
        Map<String, ArtworkRatio> map = new HashMap<>();
        for (CompanionV2ArtworkRatio companionRatio : CompanionV2ArtworkRatio.values())
        {
            map.put(companionRatio.getKey(), companionRatio.artworkRatio);
        }
        return map;
    }

    public ArtworkRatio deserialize(SCRATCHJsonNode node, String fieldName)
    {
        return ratioFromNode(node, fieldName);
    }

    public void serialize(SCRATCHMutableJsonNode node, String fieldName, ArtworkRatio artworkRatio)
    {
        CompanionV2ArtworkRatio companionRatio = null;
        // The first constant in declaration order wins, so RATIO_2x3 is written as "2:3" and never
        // as "149:213".
        for (CompanionV2ArtworkRatio ratio : CompanionV2ArtworkRatio.values())
        {
            if (ratio.artworkRatio == artworkRatio)
            {
                companionRatio = ratio;
                break;
            }
        }

        // A null or unmapped ratio leaves the field unset rather than writing null.
        if (companionRatio != null)
        {
            node.set(fieldName, companionRatio.getKey());
        }
    }

    private enum CompanionV2ArtworkRatio implements SCRATCHKeyType
    {
        RATIO_4x3("4:3", ArtworkRatio.RATIO_4x3),
        RATIO_2x3("2:3", ArtworkRatio.RATIO_2x3),
        RATIO_3x4("3:4", ArtworkRatio.RATIO_3x4),
        RATIO_2x1("2:1", ArtworkRatio.RATIO_2x1),
        RATIO_3x1("3:1", ArtworkRatio.RATIO_3x1),
        RATIO_3x2("3:2", ArtworkRatio.RATIO_3x2),
        RATIO_9x4("9:4", ArtworkRatio.RATIO_9x4),
        RATIO_4x1("4:1", ArtworkRatio.RATIO_4x1),
        RATIO_16x9("16:9", ArtworkRatio.RATIO_16x9),
        RATIO_1x1("1:1", ArtworkRatio.RATIO_1x1),
        RATIO_149x213("149:213", ArtworkRatio.RATIO_2x3);

        public final ArtworkRatio artworkRatio;
        private final String keyStr;

        CompanionV2ArtworkRatio(String key, ArtworkRatio artworkRatio)
        {
            this.keyStr = key;
            this.artworkRatio = artworkRatio;
        }

        @Override
        public String getKey()
        {
            return keyStr;
        }
    }
}
