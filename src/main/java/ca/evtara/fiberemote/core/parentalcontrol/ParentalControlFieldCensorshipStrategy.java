/*
 * Replaces content fields with localized placeholder text when parental control censors them.
 * Every text method passes its placeholder to one helper that leaves blank input unchanged, and
 * artwork is dropped entirely.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.Collections;
import java.util.List;

public class ParentalControlFieldCensorshipStrategy {
    public static String censorTitle(String originalTitle) {
        return censorNotEmptyString(originalTitle, CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_TITLE.get());
    }

    public static String censorEpisodeTitle(String originalTitle) {
        return censorNotEmptyString(originalTitle, CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_EPISODE_TITLE.get());
    }

    public static String censorDescription(String originalDescription) {
        return censorNotEmptyString(originalDescription, CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_DESCRIPTION.get());
    }

    public static String censorShortDescription(String originalDescription) {
        return censorNotEmptyString(originalDescription, CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_SHORT_DESCRIPTION.get());
    }

    /**
     * Ignores its argument and always returns the shared immutable empty list, so censored content
     * has no artwork.
     */
    public static List<Artwork> censorArtworks(List<Artwork> originalArtworks) {
        return Collections.emptyList();
    }

    /**
     * A blank original is returned as is, so a missing field stays missing instead of showing
     * placeholder text, and any other value becomes the given replacement.
     */
    private static String censorNotEmptyString(String originalString, String CENSOR_TEXT) {
        if (StringUtils.isBlank(originalString)) {
            return originalString;
        }

        return CENSOR_TEXT;
    }
}
