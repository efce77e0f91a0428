/*
 * Builds the detail section of a card from observable asset data, exposing a fixed localized title
 * plus observable description, badges, critic scores, headlines, labels and visibility. The
 * constructor wires every derived stream once: headlines come from the asset actions passed
 * through the transformer's content-provider label step, labels concatenate the two label lists,
 * and visibility follows whether the description text is blank. Each getter returns the stored
 * observable, so repeated calls share one chain instead of rebuilding it.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CardDecorator2ImplFromUniversalAsset_Detail implements CardDecorator2.Detail
{
    private final MetaLabel description;
    private final SCRATCHObservable<List<MetaLabel>> headlines;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<List<MetaLabel>> badges;
    private final SCRATCHObservable<List<MetaLabel>> criticsScores;
    private final SCRATCHObservable<List<MetaLabel>> labels;

    public CardDecorator2ImplFromUniversalAsset_Detail(MetaLabel description,
                                                       SCRATCHObservable<List<MetaLabel>> badges,
                                                       SCRATCHObservable<List<MetaLabel>> criticsScores,
                                                       SCRATCHObservable<List<MetaLabel>> labelsWithValues,
                                                       SCRATCHObservable<List<MetaLabel>> labelsWithoutValues,
                                                       SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable,
                                                       AssetActionsTransformer assetActionsTransformer)
    {
        this.description = description;
        // The compose step must yield a String, because HeadlinesMapper takes one; each emitted
        // string becomes a one-label list.
        headlines = assetActionsObservable.compose(assetActionsTransformer.asContentProvidersLabel()).map(new HeadlinesMapper());
        this.badges = badges;
        this.criticsScores = criticsScores;
        // Labels with values come first, then those without, so a pair of [A] and [B, C] yields
        // [A, B, C].
        labels = new SCRATCHObservableCombinePair<List<MetaLabel>, List<MetaLabel>>(labelsWithValues, labelsWithoutValues).map(new LabelsWithSubtitleLabelsMapper());

        // Emits false before the description text arrives, so the section starts hidden; after
        // that, blank text keeps it hidden and any other text shows it.
        isVisible = description.text().map(SCRATCHMappers.isNotBlank()).startWith(Boolean.FALSE);
    }

    @Override
    public String getTitle()
    {
        // The title is a localized constant and does not depend on the asset.
        return CoreLocalizedStrings.SHOW_CARD_DETAILS_TITLE.get();
    }

    @Override
    public SCRATCHObservable<String> description()
    {
        return description.text();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges()
    {
        return badges;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores()
    {
        return criticsScores;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> headlines()
    {
        return headlines;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return labels;
    }

    /**
     * Uses the one string as both the text and the accessible description of the single headline
     * label.
     */
    private static class HeadlinesMapper implements SCRATCHFunction<String, List<MetaLabel>>
    {

        @Override
        public List<MetaLabel> apply(String value)
        {
            return TiCollectionsUtils.listOf(CardDecoratorBuilders.label(value, value));
        }
    }

    private static class LabelsWithSubtitleLabelsMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<MetaLabel>, List<MetaLabel>>, List<MetaLabel>>
    {

        @Override
        public List<MetaLabel> apply(SCRATCHObservableCombinePair.PairValue<List<MetaLabel>, List<MetaLabel>> value)
        {
            // Copies the first list so that addAll never changes the source lists.
            List<MetaLabel> results = new ArrayList<>(value.first());
            results.addAll(value.second());

            // Wrapped read-only so that subscribers cannot alter the emitted list.
            return Collections.unmodifiableList(results);
        }
    }
}
