/*
 * Person card whose artwork comes from the excerpt's URL template through the artwork service
 * rather than from an artwork list.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonScheduleItemCardSectionFactory;
import ca.evtara.fiberemote.core.search.SearchService;

/**
 * Person card built from a person excerpt.
 */
public class PersonExcerptCard  extends BasePersonCardImpl {

    public PersonExcerptCard(PersonExcerpt person, PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory, SearchService searchService, ArtworkService artworkService) {
        super(person, personScheduleItemCardSectionFactory, searchService, artworkService);
    }

    @Override
    protected CardArtworkManager newPersonCardArtworkManager() {
        // The person must be a PersonExcerptImpl or null; any other type makes the cast throw
        // ClassCastException when the card attaches.
        return new PersonExcerptCardArtworkManager(artworkService, (PersonExcerptImpl)person);
    }

}
