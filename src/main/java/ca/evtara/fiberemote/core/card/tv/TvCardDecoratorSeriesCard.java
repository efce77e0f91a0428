/*
 * Decorates a series card for TV through the generic card decorator. The caller supplies the
 * section processor, timer factory, asset-transaction observable and full-card flag, so unlike the
 * person decorator, the caller decides whether the card is full.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.SeriesCard;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class TvCardDecoratorSeriesCard extends TvCardDecoratorGenericCard<SeriesCard>
{
    /**
     * Adds no behaviour. The series card and the isFullCard flag go to the generic decorator
     * unchanged.
     */
    public TvCardDecoratorSeriesCard(SeriesCard seriesCard, CardSectionToDynamicPanelProcessor cardSectionToDynamicPanelProcessor, SCRATCHTimerFactory timerFactory, boolean isFullCard, SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        super(seriesCard, cardSectionToDynamicPanelProcessor, timerFactory, isFullCard, canMakeAssetTransactionsObservable);
    }
}
