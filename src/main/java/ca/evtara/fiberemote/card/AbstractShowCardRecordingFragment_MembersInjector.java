/*
 * Sets the fragment's package-private cardService field from outside the instance; it must run
 * before onViewCreated.
 */
package ca.evtara.fiberemote.card;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;

public final class AbstractShowCardRecordingFragment_MembersInjector<T extends Card> {
    public static <T extends Card> void injectCardService(
            AbstractShowCardRecordingFragment<T> instance, CardService cardService) {
        instance.cardService = cardService;
    }
}
