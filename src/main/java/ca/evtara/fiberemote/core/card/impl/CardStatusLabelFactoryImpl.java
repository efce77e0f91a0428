/*
 * Produces a card's status label by asking each calculator in list order and taking the first
 * non-null answer, so list position sets priority. NONE from any calculator stops the search just
 * as a real label does.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;
import ca.evtara.fiberemote.core.card.CardStatusLabelFactory;

import java.util.Arrays;
import java.util.List;

import static ca.evtara.fiberemote.core.card.CardStatusLabel.NONE;

public class CardStatusLabelFactoryImpl implements CardStatusLabelFactory {

    private final List<CardStatusLabelCalculator> calculators;

    public CardStatusLabelFactoryImpl() {
        // Default priority is download, recording, subscription, pay-per-view, then mobility
        // exclusive.
        this(Arrays.<CardStatusLabelCalculator>asList(
                        new CardStatusLabelCalculatorDownload(),
                        new CardStatusLabelCalculatorRecording(),
                        new CardStatusLabelCalculatorSubscription(),
                        new CardStatusLabelCalculatorPayPerView(),
                        new CardStatusLabelCalculatorMobilityExclusive())
        );
    }

    public CardStatusLabelFactoryImpl(List<CardStatusLabelCalculator> calculators) {
        // The list is stored as given, not copied, so a caller who later changes it changes the
        // results.
        this.calculators = calculators;
    }

    @Override
    public CardStatusLabel create(AssetStatusProperties assetStatusProperties) {
        for (CardStatusLabelCalculator calculator : calculators) {
            CardStatusLabel statusLabel = calculator.calculate(assetStatusProperties);
            if (statusLabel != null) {
                return statusLabel;
            }
        }

        // Reached when every calculator returns null or the list is empty.
        return NONE;
    }

}
