/*
 * Adapts a person card to the generic TV card decorator with a title-only layout and no text: the
 * summary, its accessible form and the description all return null. The iconic artwork is a fixed
 * 3x4 entry with no image and no placeholder.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.card.PersonCard;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class TvCardDecoratorPersonCard extends TvCardDecoratorGenericCard<PersonCard>
{
    /**
     * Built once per decorator and returned for every size request, so the width and height passed
     * to iconicArtworkInfo have no effect on the result.
     */
    private final SCRATCHObservable<ArtworkInfo> noIconicArtworkInfo = SCRATCHObservables.just(new ArtworkInfoImpl(null, ArtworkRatio.RATIO_3x4, ArtworkInfo.Placeholder.NONE));

    public TvCardDecoratorPersonCard(PersonCard card, CardSectionToDynamicPanelProcessor cardSectionToDynamicPanelProcessor, SCRATCHTimerFactory timerFactory, SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        // The fourth argument is the slot that TvCardDecoratorSeriesCard fills with its isFullCard
        // flag; person cards always pass false here.
        super((card), cardSectionToDynamicPanelProcessor, timerFactory, false, canMakeAssetTransactionsObservable);
    }

    @Override
    public LayoutHint getLayoutHint()
    {
        return LayoutHint.TITLE_ONLY;
    }

    @Override
    protected String getSummary()
    {
        return null;
    }

    @Override
    protected String getSummaryAccessible()
    {
        return null;
    }

    @Override
    protected String getDisplayDescription()
    {
        return null;
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> iconicArtworkInfo(int widthInPixels, int heightInPixels)
    {
        return noIconicArtworkInfo;
    }

}
