/*
 * Labels an asset MOBILE_TV_USAGE when it is flagged mobility-exclusive. It returns null when the
 * asset is flagged not exclusive, and NONE when the flag is missing.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;

public class CardStatusLabelCalculatorMobilityExclusive implements CardStatusLabelCalculator
{
    @Override
    public CardStatusLabel calculate(AssetStatusProperties assetStatusProperties)
    {
        Boolean isMobilityExclusive = assetStatusProperties.isMobilityExclusive;

        if (isMobilityExclusive == null)
        {
            return CardStatusLabel.NONE;
        }

        return isMobilityExclusive ? CardStatusLabel.MOBILE_TV_USAGE : null;
    }
}
