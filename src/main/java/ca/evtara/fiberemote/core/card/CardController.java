/*
 * Controller contract that also hands out a Card through getCard.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.BaseController;

public interface CardController extends BaseController
{
    Card getCard();
}
