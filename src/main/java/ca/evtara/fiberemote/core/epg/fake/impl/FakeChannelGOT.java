/*
 * Defines fake channel 2, a FakeBaseChannel with call sign GOT and a TMS-based supplier id. It
 * also has a series artwork URL built from the fake artwork base URL, plus fixed title and
 * description text. Program info comes from the base class generator, after which this channel
 * clears the new flag so none of its programs is marked new.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.epg.SupplierIdUtils;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FakeChannelGOT extends FakeBaseChannel
{
    /**
     * Appended to the base URL, with the {resolution} placeholder kept as-is in the returned
     * string.
     */
    private final String GOT_ARTWORK_URL_SUFFIX = "/images/programs/game_of_throne_SERIEICONIC/{resolution}.jpg";

    public FakeChannelGOT(SCRATCHOperationQueue networkQueue, SCRATCHDispatchQueue dispatchQueue,
            FakeProgramInfoGenerator programInfoGenerator)
    {
        super(networkQueue, dispatchQueue, programInfoGenerator);

        setCallSign("GOT");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "GOT"));

    }

    public FakeChannelGOT()
    {
        setCallSign("GOT");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "GOT"));
    }

    /**
     * Parses getChannelId, so the result is 2; it throws if the id ever stops being numeric.
     */
    @Override
    public int getChannelNumber()
    {
        return Integer.parseInt(getChannelId());
    }

    @Override
    public String getArtworkUrl()
    {
        return FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + GOT_ARTWORK_URL_SUFFIX;
    }

    /**
     * Calls the base generator first and then overwrites newFlag on the returned object. The
     * assignment has to come after the super call so that whatever the base set for the flag is
     * replaced.
     */
    @Override
    public FakeProgramInfo generateProgramInfo(long programId)
    {
        FakeProgramInfo fakeProgramInfo = super.generateProgramInfo(programId);

        // no "new" flag on got
        fakeProgramInfo.newFlag = false;

        return fakeProgramInfo;
    }

    @Override
    public String getAssetName()
    {
        return getName();
    }

    @Override
    public String getChannelId()
    {
        return "2";
    }

    @Override
    public String getDescription()
    {
        return "Game of Thrones is an American fantasy drama television series created for HBO by David Benioff and D. B. Weiss."
                + " It is an adaptation of A Song of Ice and Fire, George R. R. Martin\'s series of fantasy novels, the first of which"
                + " is titled A Game of Thrones. Filmed in a Belfast studio and on location elsewhere in Northern Ireland,"
                + " Malta, Scotland, Croatia, Iceland and Morocco, it premiered on HBO in the United States on April 17, 2011."
                + " Two days after the fourth season premiered in April 2014, HBO renewed Game of Thrones for a fifth and sixth season.";
    }

    /**
     * Program id base 2, distinct from the bases 1 and 3 used by the other fake channels.
     */
    @Override
    public int getProgramIDBase()
    {
        return 2;
    }

    @Override
    public String getSeriesTitle()
    {
        return "Game of Thrones";
    }

}
