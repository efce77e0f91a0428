/*
 * Parses a comma-separated setting into descriptive video audio track identifiers, lowercased,
 * trimmed and with empty entries dropped.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class AudioTrackHelper
{
    /**
     * Example: " EN-DV,,Fr " is lowercased to " en-dv,,fr ", split on commas and cleaned up to
     * ["en-dv", "fr"]; null input goes through nullSafe first.
     */
    public static List<String> getDescriptiveVideoAudioTrackIdentifiers(String descriptiveVideoAudioTrackIdentifiers)
    {
        descriptiveVideoAudioTrackIdentifiers = StringUtils.nullSafe(descriptiveVideoAudioTrackIdentifiers);
        descriptiveVideoAudioTrackIdentifiers = descriptiveVideoAudioTrackIdentifiers.toLowerCase();
        return cleanupDescriptiveVideoAudioTrackIdentifiers(StringUtils.split(descriptiveVideoAudioTrackIdentifiers, ","));
    }

    private static List<String> cleanupDescriptiveVideoAudioTrackIdentifiers(List<String> source)
    {
        List<String> cleaning = new ArrayList<>(source.size());
        for (String id : source)
        {
            // Trimming before the empty check also drops entries made only of spaces.
            id = id.trim();

            //this is in case user puts two commas in a row
            if (!id.isEmpty())
            {
                cleaning.add(id);
            }
        }
        return cleaning;
    }
}
