/*
 * A person found by a search, joining the search result and person excerpt contracts.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;

public interface PersonSearchResultItem extends SearchResultItem, PersonExcerpt
{
}
