/*
 * Describes a section of a card that supplies its items in two ways: as a one-shot operation
 * yielding T_CONTENT and as an observable yielding T_OBSERVABLE_CONTENT, which may be a different
 * type. The nested Type enum pairs each section kind with its localized title and analytics page
 * name.
 */
package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface CardSection<T_CONTENT, T_OBSERVABLE_CONTENT>
{
    public enum Type
    {
        SHOWS(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS, FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS),
        SHOWS_CHANNEL(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_CHANNEL, FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS_CHANNEL),
        SHOWS_PEOPLE(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_PEOPLE, FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS_PEOPLE),
        SHOWS_LIVE_TV(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_LIVE_TV, FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS_LIVE_TV),
        SHOWS_TIMESHIFT(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_TIMESHIFT, FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS_TIMESHIFT),
        PEOPLE(CoreLocalizedStrings.CARD_SECTION_TYPE_PEOPLE, FonseAnalyticsEventStaticPageName.CARD_SECTION_PEOPLE),
        RECORDINGS(CoreLocalizedStrings.CARD_SECTION_TYPE_RECORDINGS, FonseAnalyticsEventStaticPageName.CARD_SECTION_RECORDINGS),
        ON_DEMAND(CoreLocalizedStrings.CARD_SECTION_TYPE_ON_DEMAND, FonseAnalyticsEventStaticPageName.CARD_SECTION_ON_DEMAND),
        /**
         * DYNAMIC carries a blank title and the shared None analytics page, so callers reading
         * those values get no specific name for it.
         */
        DYNAMIC(TiCoreLocalizedStrings.BLANK, FonseAnalyticsEventPageName.None.sharedInstance());

        private final LocalizedString localizedString;
        private final FonseAnalyticsEventPageName analyticsEventPageName;

        Type(LocalizedString localizedString, FonseAnalyticsEventPageName analyticsEventPageName)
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
     * Returns one of the Type constants, which decides the title and analytics page for the
     * section.
     */
    Type getSectionType();

    /**
     * Implementations pick the two content types; for example, PeopleCardSection uses a Person
     * list here and a Cell list for observableContent.
     */
    SCRATCHOperation<T_CONTENT> content();

    SCRATCHObservable<T_OBSERVABLE_CONTENT> observableContent();
    
    /**
     * Returns a plain String, unlike the LocalizedString titles held by Type.
     */
    String getDataNotAvailableText();
}
