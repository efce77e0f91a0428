/*
 * Wraps a card-status-label factory as a state-data transformer, so a stream of asset status
 * properties becomes a stream of card status labels. The constructor keeps the availability result
 * factory and builds the label transformer once, handing Transformers.stateDataWithSuccessMapper a
 * mapping function that delegates each value to the label factory.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelFactory;
import ca.evtara.fiberemote.core.universal.AvailabilityResultFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class AssetStatusPropertiesTransformer {
    private final AvailabilityResultFactory availabilityResultFactory;

    private final SCRATCHObservableTransformer<SCRATCHStateData<AssetStatusProperties>, SCRATCHStateData<CardStatusLabel>> asCardStatusLabel;

    public AssetStatusPropertiesTransformer(CardStatusLabelFactory cardStatusLabelFactory, AvailabilityResultFactory availabilityResultFactory) {
        this.availabilityResultFactory = availabilityResultFactory;

        // Built once per instance, so every use of asCardStatusLabel shares the same transformer
        // and the same label factory.
        this.asCardStatusLabel = Transformers.<AssetStatusProperties, CardStatusLabel>stateDataWithSuccessMapper(new AsCardStatusLabel(cardStatusLabelFactory));
    }

    /**
     * Adapts CardStatusLabelFactory to the SCRATCHFunction shape that the state-data mapper
     * expects.
     */
    private static class AsCardStatusLabel implements SCRATCHFunction<AssetStatusProperties, CardStatusLabel> {
        private final CardStatusLabelFactory cardStatusLabelFactory;

        public AsCardStatusLabel(CardStatusLabelFactory cardStatusLabelFactory) {
            this.cardStatusLabelFactory = cardStatusLabelFactory;
        }

        @Override
        public CardStatusLabel apply(AssetStatusProperties assetStatusProperties) {
            // The result is whatever the factory builds for these properties; no caching or extra
            // checks happen here.
            return cardStatusLabelFactory.create(assetStatusProperties);
        }
    }
}
