/*
 * Assigns the given CardService directly to the fragment's package-private field.
 */
package ca.evtara.fiberemote.tv.recordings;

import ca.evtara.fiberemote.core.card.CardService;

public final class RecordingSettingsTvFragment_MembersInjector {
    public static void injectCardService(RecordingSettingsTvFragment instance, CardService cardService) {
        instance.cardService = cardService;
    }
}
