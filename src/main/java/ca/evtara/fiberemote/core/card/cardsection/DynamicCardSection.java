/*
 * Specializes a card section whose content, both one-shot and observable, is a list of dynamic
 * sub-sections, and which can be attached and detached as a SCRATCHAttachable. DynamicType gives
 * the finer kind of such a section, with its own localized title and analytics page name. The
 * section also exposes a name and an observable highlighted sub-section index.
 */
package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface DynamicCardSection extends CardSection<List<DynamicCardSubSection>, List<DynamicCardSubSection>>, SCRATCHAttachable
{
    enum DynamicType
    {
        DESCRIPTION(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_DESCRIPTION, FonseAnalyticsEventStaticPageName.CARD_SECTION_DESCRIPTION),
        FAVORITES(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_FAVORITES, FonseAnalyticsEventStaticPageName.CARD_SECTION_FAVORITES),
        /**
         * Shares the CARD_SECTION_ON_DEMAND analytics page with CardSection.Type.ON_DEMAND but
         * uses its own localized string.
         */
        ON_DEMAND(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_ON_DEMAND, FonseAnalyticsEventStaticPageName.CARD_SECTION_ON_DEMAND),
        ON_NOW(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_ON_NOW, FonseAnalyticsEventStaticPageName.CARD_SECTION_ON_NOW),
        RECENT_CHANNELS(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_RECENT_CHANNEL, FonseAnalyticsEventStaticPageName.CARD_SECTION_RECENT_CHANNELS),
        REVIEWS(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_REVIEWS, FonseAnalyticsEventStaticPageName.CARD_SECTION_REVIEWS),
        TRENDING(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_TRENDING, FonseAnalyticsEventStaticPageName.CARD_SECTION_TRENDING);
        
        private final LocalizedString localizedString;
        private final FonseAnalyticsEventPageName analyticsEventPageName;
        
        DynamicType(LocalizedString localizedString, FonseAnalyticsEventPageName analyticsEventPageName)
        {
            this.localizedString = localizedString;
            this.analyticsEventPageName = analyticsEventPageName;
        }

        public FonseAnalyticsEventPageName getAnalyticsEventPageName()
        {
            return this.analyticsEventPageName;
        }

        public LocalizedString getLocalizedString()
        {
            return this.localizedString;
        }
    }
    
    /**
     * Exposed as an observable, so the highlighted index can be followed over time rather than
     * read once.
     */
    SCRATCHObservable<Integer> highlightedSubSectionIndex();

    DynamicType getDynamicSectionType();

    /**
     * Returns a plain String, separate from the LocalizedString held in DynamicType.
     */
    String getSectionName();
}
