/*
 * Holds a searched person's id and name, set after construction, and builds the card route from
 * them plus the artworks and artworkService inherited from BaseSearchResultItem.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;

/**
 * A person found by a search. Its route opens the person card, with the person's headshot.
 */
public class PersonSearchResultItemImpl extends BaseSearchResultItem implements PersonSearchResultItem {

    private String id;
    private String name;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getTargetRoute(boolean canStack) {
        // canStack is passed through unchanged to RouteUtil.
        return RouteUtil.createPersonCardRoute(id, name, artworkService, getArtworks(), canStack);
    }

    @Override
    public String toString() {
        // Only id and name are printed; artworks are left out.
        return "PersonSearchResultItemImpl{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
