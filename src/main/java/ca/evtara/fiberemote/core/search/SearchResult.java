/*
 * A serializable holder for one search's result items of type T.
 */
package ca.evtara.fiberemote.core.search;

import java.io.Serializable;
import java.util.List;

public interface SearchResult<T> extends Serializable {

    List<T> getSearchResultItems();

}
