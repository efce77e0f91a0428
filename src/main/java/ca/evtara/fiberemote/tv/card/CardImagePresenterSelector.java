/*
 * Builds two artwork presenters up front from the same dimension provider and picks one per card
 * layout hint. The channel variant also gets the status label stream, subscription manager and
 * resources, and is used for NO_DESCRIPTION.
 */
package ca.evtara.fiberemote.tv.card;

import android.content.res.Resources;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class CardImagePresenterSelector
{
    private final CardImagePresenter cardImagePresenter;
    private final CardImageChannelPresenter cardImageChannelPresenter;

    public CardImagePresenterSelector(CardArtworkDimensionProvider dimensionProvider, SCRATCHObservable<CardStatusLabel> cardStatusLabel, SCRATCHSubscriptionManager subscriptionManager, Resources resources)
    {
        this.cardImagePresenter = new CardImagePresenter(dimensionProvider);
        this.cardImageChannelPresenter = new CardImageChannelPresenter(dimensionProvider, cardStatusLabel, subscriptionManager, resources);
    }

    /**
     * Any other hint, including null, falls to the plain presenter; both instances are reused
     * across calls rather than created per call.
     */
    public CardImagePresenter getPresenter(TvCardDecorator.LayoutHint layoutHint)
    {
        if (layoutHint == TvCardDecorator.LayoutHint.NO_DESCRIPTION)
        {
            return this.cardImageChannelPresenter;
        }
        else
        {
            return this.cardImagePresenter;
        }
    }
}
