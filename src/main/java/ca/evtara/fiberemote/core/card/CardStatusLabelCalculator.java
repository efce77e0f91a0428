package ca.evtara.fiberemote.core.card;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must hold only serializable state.
 */
public interface CardStatusLabelCalculator extends Serializable {

    /**
     * Calculates the status of the card depending on the card's current configuration
     *
     * @return the status of the card
     */
    CardStatusLabel calculate(AssetStatusProperties status);
}
