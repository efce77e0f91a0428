/*
 * Chooses which audio track to play from a list of track labels, honouring the descriptive-video
 * preference. The descriptive-video identifiers are read from preferences in the constructor and
 * again whenever refreshAudioTrackIdentifiers is called. A label counts as descriptive when its
 * lowercase form contains any non-empty identifier. With the preference on, the first descriptive
 * label is chosen; otherwise the first non-descriptive one. null is returned when nothing matches.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.core.watchon.device.AudioTrackHelper;

import java.util.List;

public class AudioLanguageSelectorImpl implements AudioLanguageSelector {

    private final ApplicationPreferences applicationPreferences;
    private List<String> descriptiveVideoAudioTrackIdentifiers;

    public AudioLanguageSelectorImpl(final ApplicationPreferences applicationPreferences) {
        this.applicationPreferences = applicationPreferences;
        // Loading the identifiers here ensures isDescriptiveVideoTrack never iterates a list that
        // has not been set.
        refreshAudioTrackIdentifiers();
    }

    @Override
    public void refreshAudioTrackIdentifiers() {
        descriptiveVideoAudioTrackIdentifiers = AudioTrackHelper.getDescriptiveVideoAudioTrackIdentifiers(
                applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO_AUDIO_TRACK_IDENTIFIERS)
        );
    }

    @Override
    public String audioLanguageToSelect(List<String> availableLanguages) {
        // An empty list yields null rather than an exception.
        if (availableLanguages.isEmpty()) {
            return null;
        }

        // A single label is returned as is, even if it does not match the descriptive-video
        // preference.
        if (availableLanguages.size() == 1) {
            return availableLanguages.get(0);
        }

        Boolean descriptiveVideo = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO);
        // The Boolean is unboxed here, so a null preference value would throw a
        // NullPointerException.
        if (descriptiveVideo) {
            return findFirstDescriptiveVideoAudioTrack(availableLanguages);
        } else {
            return findFirstRegularAudioTrack(availableLanguages);
        }
    }

    private String findFirstDescriptiveVideoAudioTrack(List<String> languages) {
        for (String language : languages) {
            if (isDescriptiveVideoTrack(language)) {
                return language;
            }
        }
        return null;
    }

    public boolean isDescriptiveVideoTrack(String language) {
        // Only the label is lowercased, so identifiers can match only if they are stored in
        // lowercase. For example, "English (DV)" becomes "english (dv)", which matches the
        // identifier "dv" but not "DV".
        language = language.toLowerCase();
        for (String identifier : descriptiveVideoAudioTrackIdentifiers) {
            // Empty identifiers are skipped because every string contains the empty string, which
            // would mark every track as descriptive.
            if (!identifier.isEmpty() && language.contains(identifier)) {
                return true;
            }
        }
        return false;
    }

    private String findFirstRegularAudioTrack(List<String> languages) {
        for (String language : languages) {
            if (!isDescriptiveVideoTrack(language)) {
                return language;
            }
        }
        return null;
    }
}
