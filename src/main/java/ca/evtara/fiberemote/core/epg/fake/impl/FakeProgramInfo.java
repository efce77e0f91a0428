/*
 * Holds one fake program's details, with public mutable fields that generators fill in after
 * construction.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;

import java.util.List;

public class FakeProgramInfo
{
    public String programId;
    public ShowType showType;
    public String title;
    public String episodeTitle;
    public boolean newFlag;
    public String longDescription;
    public List<String> advisories;
    public String rating;
    public List<Artwork> artworks;
    public String seriesId;
    public String pvrSeriesId;
    public int seasonNumber;
    public int episodeNumber;
    public List<PersistedPerson> castAndCrew;

    /**
     * Sets only the id; every other field stays null, zero or false until a generator assigns it.
     */
    public FakeProgramInfo(String programId)
    {
        this.programId = programId;
    }
}
