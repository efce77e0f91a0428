package ca.evtara.fiberemote.core.card;

import java.io.Serializable;

/**
 * Same contract as CardStatusLabelCalculator. Implementations must also hold only serializable
 * state.
 */
public interface CardStatusLabelFactory extends Serializable {

    /**
     * Creates the status label for the card depending on the card's current configuration
     *
     * @return the status label for the card
     */
    CardStatusLabel create(AssetStatusProperties status);
}
