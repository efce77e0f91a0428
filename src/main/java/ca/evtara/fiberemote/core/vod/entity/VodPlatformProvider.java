/*
 * Turns a VodPlatform into a string key, using the map given at construction. ALL is not looked
 * up; it joins all of the map's values with commas.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.Joiner;

import java.io.Serializable;
import java.util.Map;

public class VodPlatformProvider implements Serializable
{
    /**
     * The caller's map is stored as given, so later changes to that map change the keys returned
     * here.
     */
    private final Map<VodPlatform, String> keys;

    public VodPlatformProvider(Map<VodPlatform, String> keys)
    {
        this.keys = keys;
    }

    public String getKey(VodPlatform playablePlatform)
    {
        String key;

        // Example: with {TV:"tv", DEVICE:"dev"}, ALL gives "tv,dev", in the map's own iteration
        // order. Any value stored under ALL itself is included too.
        if (playablePlatform == VodPlatform.ALL)
        {
            key = Joiner.on(",").join(keys.values());
        }
        else
        {
            // A platform with no entry in the map gives null.
            key = keys.get(playablePlatform);
        }
        return key;
    }
}
