/*
 * Pairs each VodPlatform with the string key used for it in the v3 representation, and builds a
 * lookup map from platform to that key.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum maps between {@link ca.evtara.fiberemote.core.vod.entity.VodPlatform} and their v3 representation.
 */
public enum VodPlatformV3
{
    TV(VodPlatform.TV, "tv"),
    DEVICE(VodPlatform.DEVICE, "nScreen");

    private final VodPlatform vodPlatform;
    private final String key;

    private VodPlatformV3(VodPlatform vodPlatform, String valueOfThisEnumInV3)
    {
        this.vodPlatform = vodPlatform;
        this.key = valueOfThisEnumInV3;
    }

    /**
     * Builds a new HashMap on every call by walking all constants, so TV gives "tv" and DEVICE
     * gives "nScreen", and each caller gets its own map.
     */
    public static Map<VodPlatform, String> map()
    {
        Map<VodPlatform, String> map = new HashMap<>();
        for (VodPlatformV3 e : values())
        {
            map.put(e.vodPlatform, e.key);
        }
        return map;
    }
}
