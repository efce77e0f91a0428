package ca.evtara.fiberemote.core.watchon.device.v2.on.now;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

/**
 * Because this extends Serializable, an implementation's non-transient fields must also be
 * serializable, or serialization throws NotSerializableException.
 */
public interface CardSectionsDecorator extends SCRATCHAttachable, Serializable
{
    /**
     * This property can be observed to listen for changes for
     * the cards that this decorator needs to display.
     */
    SCRATCHObservable<List<CardSection>> cardSections();
    /**
     * This property can be observed to listen for changes for
     * the visibility of the cards.
     */
    SCRATCHObservable<CardSectionVisibility> isCardSectionsVisible();
    /**
     * Observes the index of the card section that is visible.
     */
    SCRATCHObservable<Integer> visibleCardSectionIndex();
    /**
     * Sets the index of the visible card section.
     *
     * @param index   the index of the visible card section
     */
    void setVisibleCardSectionIndex(int index);
    /**
     * Asks to toggle the card sections.
     */
    void toggleCardSections();

    /**
     * Changes the card section visibility state.
     *
     * @param isCardsVisible the new state of the visibility of cards
     */
    void userChangedCardSectionVisibility(boolean isCardsVisible);
}
