/*
 * Maps each person entry of a people search response to a PersonSearchResultItem holding its id,
 * name and artworks, following the shape shown in the class Javadoc.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.search.entity.PersonSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Maps a list of people within a JSON body such as:
 * <pre>{@code
 * {
 *  "people": [
 *      {
 *          "personId": "1",
 *          "name": "Failure to Launch",
 *          "artworks": []
 *      }
 *  ]
 * }
 * }</pre>
 */
public class SearchPeopleJsonMapperV2 extends NScreenJsonMapperImpl<PersonSearchResultItem>
{

    /**
     * Reads only personId, name and artworks from the entry; any other fields in it are ignored.
     */
    @Override
    public PersonSearchResultItem doMapObject(SCRATCHJsonNode jsonNode)
    {
        PersonSearchResultItemImpl personSearchResultItem = new PersonSearchResultItemImpl();

        personSearchResultItem.setId(jsonNode.getString("personId"));
        personSearchResultItem.setName(jsonNode.getString("name"));
        personSearchResultItem.setArtworkList(ArtworkMapper.toList(jsonNode.getArray("artworks")));

        return personSearchResultItem;
    }

}
