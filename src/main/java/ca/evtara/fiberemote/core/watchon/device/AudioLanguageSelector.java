package ca.evtara.fiberemote.core.watchon.device;

import java.io.Serializable;
import java.util.List;

/**
 * Picks which audio language to select from the identifiers a stream offers.
 */
public interface AudioLanguageSelector extends Serializable
{
    /**
     * @param languageIdentifiers list of language identifiers
     * @return the language identifier to select
     */
    String audioLanguageToSelect(List<String> languageIdentifiers);

    void refreshAudioTrackIdentifiers();
}
