/*
 * Wraps a persisted cast or crew record as a Person that can build a navigation route to a person
 * card. Construction copies the persisted fields and takes the artwork service from the current
 * service factory. getTargetRoute resolves a profile picture URL template from the artworks and
 * passes it to the route builder with the id and name.
 */
package ca.evtara.fiberemote.core.asd.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonImpl;
import ca.evtara.fiberemote.core.route.RouteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonImpl extends PersistedPersonImpl implements Person
{
    /**
     * Captured at construction, so EnvironmentFactory.currentServiceFactory must be set before any
     * instance is created.
     */
    private final ArtworkService artworkService;

    public PersonImpl()
    {
        this.artworkService = EnvironmentFactory.currentServiceFactory.provideArtworkService();
    }

    public PersonImpl(PersistedPerson persistedPerson)
    {
        // Runs the no-argument constructor first so the artwork service is in place before fields
        // are copied.
        this();
        setArtworks(persistedPerson.getArtworks());
        setId(persistedPerson.getId());
        setName(persistedPerson.getName());
        setCharacterName(persistedPerson.getCharacterName());
        setRole(persistedPerson.getRole());
    }

    @Override
    public String getTargetRoute()
    {
        String personId = getId();
        // A blank id yields no route, and no artwork lookup is made.
        if (StringUtils.isBlank(personId))
        {
            return null;
        }

        String profilePictureUrl = artworkService.getArtworkUrlTemplate(getArtworks(),
                FonseArtworkPreferences.CELEBRITY_PICTURE,
                ArtworkService.ContentMode.ASPECT_FILL, ArtworkRatio.RATIO_3x4,
                null);
        return RouteUtil.createPersonCardRoute(personId, getName(), profilePictureUrl, true);
    }

    public static List<Person> fromPersistedPeople(List<PersistedPerson> people)
    {
        // A null input gives an immutable empty list. Otherwise the result is a new ArrayList with
        // one wrapper per element, and a null element fails in the constructor.
        if (people == null)
        {
            return Collections.<Person> emptyList();
        }
        List<Person> result = new ArrayList<Person>(people.size());
        for (PersistedPerson persistedPerson : people)
        {
            result.add(new PersonImpl(persistedPerson));
        }
        return result;

    }

}
