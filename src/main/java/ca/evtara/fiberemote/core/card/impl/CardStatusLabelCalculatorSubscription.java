/*
 * Yields NOT_SUBSCRIBED only when the asset is neither subscribed nor available through an
 * external subscription, and otherwise leaves the label to other calculators.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;

import static ca.evtara.fiberemote.core.card.CardStatusLabel.NONE;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.NOT_SUBSCRIBED;

public class CardStatusLabelCalculatorSubscription implements CardStatusLabelCalculator {

    @Override
    public CardStatusLabel calculate(AssetStatusProperties assetStatusProperties) {
        Boolean isSubscribed = assetStatusProperties.isSubscribed;
        Boolean isExternallyAvailable = assetStatusProperties.isExternalSubscriptionAvailable;

        // The null checks come first so that the Boolean unboxing below cannot fail. Either flag
        // being unknown gives NONE, which stops the chain.
        if (isSubscribed == null || isExternallyAvailable == null) {
            return NONE;
        } else if (!isSubscribed && !isExternallyAvailable) {
            return NOT_SUBSCRIBED;
        }
        return null;
    }

}
