/*
 * Classifies video resolution into four levels, each with a main string label and a set of
 * accepted aliases that includes that label. getKey exposes the constant name as a key, and
 * resolutionWithFallback chooses between two candidates.
 */
package ca.evtara.fiberemote.ticore.vod;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum Resolution implements SCRATCHKeyType
{
    UNKNOWN(""),
    SD("480p", "480i", "SD"),
    HD("HD", "720p", "1080i", "1080p"),
    UHD("UHD4K", "4kuhd", "UHD");

    private final Set<String> values = new HashSet<>();
    private final String mainValue;

    Resolution(String mainValue, String... otherValues)
    {
        this.mainValue = mainValue;
        values.add(mainValue);
        values.addAll(Arrays.asList(otherValues));
    }

    @Override
    public String getKey()
    {
        return name();
    }

    public static Resolution resolutionWithFallback(Resolution primaryValue, Resolution fallbackValue)
    {
        // Null and UNKNOWN both defer to the fallback, which may itself be null or UNKNOWN. For
        // example, (UNKNOWN, HD) gives HD and (SD, HD) gives SD.
        if (primaryValue != null && primaryValue != UNKNOWN)
        {
            return primaryValue;
        }
        else
        {
            return fallbackValue;
        }
    }

    public String getMainValue()
    {
        return mainValue;
    }

    public Set<String> getValues()
    {
        return values;
    }

}
