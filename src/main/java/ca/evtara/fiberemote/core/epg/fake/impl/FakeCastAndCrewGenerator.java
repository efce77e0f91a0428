/*
 * Builds canned cast lists for fake program data, choosing one of three fixed lists by the program
 * id modulo 3. The private helper turns each entry into a PersistedPersonImpl. It joins the first
 * and last names, gives every person the role "Actor", and attaches a 3x4 celebrity headshot
 * artwork only when a URL is given. Most headshot URLs are a path template holding a {resolution}
 * placeholder, prefixed with the base URL from FakeArtworkWsBaseUrlUtil. A new list is built on
 * each call and no state is kept between calls.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonImpl;

import java.util.ArrayList;
import java.util.List;

public class FakeCastAndCrewGenerator
{

    /**
     * Returns a fresh mutable list whose contents depend only on programId % 3, so the same id
     * always yields the same people in the same order. Java's % keeps the sign of the dividend, so
     * negative ids that are not multiples of 3 give -1 or -2 and fall into the last branch; for
     * example, -4 % 3 is -1.
     */
    public List<PersistedPerson> generate(long programId)
    {
        List<PersistedPerson> persons = new ArrayList<PersistedPerson>();

        // Remainder 0 gives six people, and every one of them carries a headshot.
        if (programId % 3 == 0)
        {
            persons.add(createCastOrCrew("Matt_Damon", "Matt", "Damon",
                    "Will Hunting", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Matt_Damon/{resolution}.jpg"));
            persons.add(createCastOrCrew("Owen_Wilson", "Owen", "Wilson",
                    "Roy O\'Bannon", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Owen_Wilson/{resolution}.jpg"));
            persons.add(createCastOrCrew("Jackie_Chan", "Jackie", "Chan",
                    "Chon Wang", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Jackie_Chan/{resolution}.jpg"));
            persons.add(createCastOrCrew("Claude_Legault", "Claude", "Legault",
                    "Flavien Bouchard", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Claude_Legault/{resolution}.jpg"));
            persons.add(createCastOrCrew("Sylvie_Moreau", "Sylvie", "Moreau",
                    "Valence Leclerc", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Sylvie_Moreau/{resolution}.jpg"));
            // Unlike the entries above, this headshot path is not prefixed with the base URL, so
            // the relative template is stored exactly as written.
            persons.add(createCastOrCrew("267464", "Tim", "Piggott Smith",
                    "Director Philips", "celebrities/celebrity/267464/538e7ba30cf230626fa9d5a7/{resolution}.jpg"));
        }
        else if (programId % 3 == 1)
        {
            // Remainder 1 gives seven people, and only one of them carries a headshot; the others
            // get an empty artwork list.
            persons.add(createCastOrCrew("33157", "John", "Malkovich", "Marvin", null));
            persons.add(createCastOrCrew("5729", "Anthony", "Hopkins", "Bailey", null));
            persons.add(createCastOrCrew("73454", "Neal", "McDonough", "Gordon", null));
            persons.add(createCastOrCrew("424763", "Martin", "Sims", "Blackwell", null));
            persons.add(createCastOrCrew("725454", "Jong", "Lee", "Han's Father", null));
            persons.add(createCastOrCrew("Matt_Damon", "Matt", "Damon", "Will Hunting",
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Matt_Damon/{resolution}.jpg"));
            persons.add(createCastOrCrew("74573", "Helen", "Mirren", "Victoria", null));
        }
        else
        {
            // The last branch builds eighteen entries. This first one points its headshot at a
            // BAD_URL path with a fixed 600x800 file name instead of a {resolution} template, and
            // its character name marks it as the invalid headshot case.
            persons.add(createCastOrCrew("john_doe", "John", "Doe", "Invalid headshot URL", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/BAD_URL/600x800.jpg"));
            persons.add(createCastOrCrew("44094", "Mary-Louise", "Parker", "Sarah", null));
            persons.add(createCastOrCrew("531871", "Philip", "Arditti", "Arman", null));
            persons.add(createCastOrCrew("447621", "Byung-hun", "Lee", "Han Cho Bai", null));
            persons.add(createCastOrCrew("15771", "David", "Thewlis", "The Frog", null));
            // The same id appears again further down, that time with a headshot, so ids are not
            // unique within this list and it holds two entries for that id.
            persons.add(createCastOrCrew("Matt_Damon", "Matt", "Damon", "Will Hunting", null));
            persons.add(createCastOrCrew("Owen_Wilson", "Owen", "Wilson", "Roy O\'Bannon",
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Owen_Wilson/{resolution}.jpg"));
            persons.add(createCastOrCrew("Jackie_Chan", "Jackie", "Chan",
                    "Chon Wang", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Jackie_Chan/{resolution}.jpg"));
            persons.add(createCastOrCrew("Claude_Legault", "Claude", "Legault",
                    "Flavien Bouchard", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Claude_Legault/{resolution}.jpg"));
            persons.add(createCastOrCrew("Sylvie_Moreau", "Sylvie", "Moreau",
                    "Valence Leclerc", FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Sylvie_Moreau/{resolution}.jpg"));
            persons.add(createCastOrCrew("267464", "Tim", "Piggott Smith",
                    "Director Philips", null));

            // These seven entries repeat the remainder-1 list in the same order.
            persons.add(createCastOrCrew("33157", "John", "Malkovich", "Marvin", null));
            persons.add(createCastOrCrew("5729", "Anthony", "Hopkins", "Bailey", null));
            persons.add(createCastOrCrew("73454", "Neal", "McDonough", "Gordon", null));
            persons.add(createCastOrCrew("424763", "Martin", "Sims", "Blackwell", null));
            persons.add(createCastOrCrew("725454", "Jong", "Lee", "Han's Father", null));
            persons.add(createCastOrCrew("Matt_Damon", "Matt", "Damon", "Will Hunting",
                    FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/celebrities/CELEBRITY_Matt_Damon/{resolution}.jpg"));
            persons.add(createCastOrCrew("74573", "Helen", "Mirren", "Victoria", null));
        }
        return persons;
    }

    /**
     * The name is firstName, a space, then lastName; for example, "A" and "B" become "A B". The
     * role is fixed to "Actor" for every entry.
     */
    private PersistedPerson createCastOrCrew(String id, String firstName, String lastName, String characterName,
            String headshotUrl)
    {
        PersistedPersonImpl castOrCrew = new PersistedPersonImpl();
        castOrCrew.setId(id);
        castOrCrew.setName(firstName + " " + lastName);
        castOrCrew.setCharacterName(characterName);
        castOrCrew.setRole("Actor");
        // The artwork list is always set and is never null; it is simply empty when no headshot
        // URL is supplied.
        List<Artwork> artworks = new ArrayList<Artwork>();
        if (headshotUrl != null)
        {
            // The URL, including any {resolution} placeholder, is passed unchanged to the shared
            // artwork factory.
            artworks.add(FakeArtworkListGenerator.createArtwork(ArtworkType.CELEBRITY_HEADSHOT,
                    ArtworkRatio.RATIO_3x4, headshotUrl));
        }
        castOrCrew.setArtworks(artworks);
        return castOrCrew;
    }
}
