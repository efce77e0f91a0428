/*
 * Maps an asset's pay-per-view state to a card status label as one link in the label chain. Null
 * tells the chain to try the next calculator, while any label, including NONE, ends the search.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import static ca.evtara.fiberemote.core.card.CardStatusLabel.NONE;

public class CardStatusLabelCalculatorPayPerView implements CardStatusLabelCalculator {

    @Override
    public CardStatusLabel calculate(AssetStatusProperties assetStatusProperties) {
        PpvItemState ppvItemState = assetStatusProperties.ppvItemState;
        // A missing state yields NONE rather than null, so later calculators in the chain are not
        // consulted.
        if (ppvItemState == null) {
            return NONE;
        }

        switch (ppvItemState) {
            case NOT_A_PPV_ITEM:
                // Null defers to the next calculator. FETCHING_INFO below returns NONE instead,
                // which holds back any later label while the PPV info is being fetched.
                return null;
            case FETCHING_INFO:
                return NONE;
            case RENTAL_AVAILABLE:
                return CardStatusLabel.PPV_RENTAL_AVAILABLE;
            case RENTAL_NOT_AVAILABLE_YET:
                return CardStatusLabel.PPV_RENTAL_NOT_AVAILABLE_YET;
            case RENTAL_NOT_AVAILABLE:
                return CardStatusLabel.PPV_RENTAL_NOT_AVAILABLE;
            case RENTED:
                return CardStatusLabel.PPV_RENTED;
            default:
                throw new UnexpectedEnumValueException(ppvItemState);
        }
    }

}
