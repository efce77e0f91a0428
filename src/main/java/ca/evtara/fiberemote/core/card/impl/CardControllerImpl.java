/*
 * Controller that holds one Card given at construction and returns that same instance from
 * getCard. The card and the controller factory are kept as passed, without null checks.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

public class CardControllerImpl extends BaseControllerImpl implements CardController {
    private final Card card;
    private final ControllerFactory controllerFactory;

    public CardControllerImpl(Card card, ControllerFactory controllerFactory) {
        this.card = card;
        this.controllerFactory = controllerFactory;
    }

    @Override
    public Card getCard() {
        return card;
    }
}
