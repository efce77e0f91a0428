/*
 * Defines fake channel 1 for generated guide data, supplying a fixed id, series id, series title
 * and description to the FakeBaseChannel machinery. Both constructors set the same call sign and a
 * TMS-based supplier id. The queue-taking constructor also hands the network queue, dispatch queue
 * and program info generator to the base class, while the no-argument one relies on the base
 * default constructor.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.epg.SupplierIdUtils;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FakeChannel24 extends FakeBaseChannel
{
    public FakeChannel24(SCRATCHOperationQueue networkQueue, SCRATCHDispatchQueue dispatchQueue,
            FakeProgramInfoGenerator programInfoGenerator)
    {
        super(networkQueue, dispatchQueue, programInfoGenerator);

        setCallSign("24");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "24"));

    }

    /**
     * Sets only the identity fields; no queues or generator reach the base class through this
     * constructor.
     */
    public FakeChannel24()
    {
        setCallSign("24");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "24"));
    }

    /**
     * Derived from the channel id string, so the result is 1. A non-numeric channel id would make
     * Integer.parseInt throw NumberFormatException here.
     */
    @Override
    public int getChannelNumber()
    {
        return Integer.parseInt(getChannelId());
    }

    @Override
    public String getAssetName()
    {
        return getName();
    }

    @Override
    public String getChannelId()
    {
        return "1";
    }

    @Override
    public String getDescription()
    {
        return "24 is an American television series produced for the Fox network and syndicated worldwide, starring Kiefer Sutherland as Counter Terrorist Unit (CTU) agent Jack Bauer. Each 24-episode season covers 24 hours in the life of Bauer, using the real time method of narration. Premiering on November 6, 2001, the show spanned 192 episodes over eight seasons, with the series finale broadcast on May 24, 2010. In addition, a television film, 24: Redemption, was broadcast between seasons six and seven. Fox announced in May 2013 that 24 would return as a 12-episode series titled 24: Live Another Day which debuted on May 5, 2014.";
    }

    /**
     * Base value 1 keeps this channel's program ids apart from the other fake channels, which
     * return 2 and 3.
     */
    @Override
    public int getProgramIDBase()
    {
        return 1;
    }

    @Override
    public String getSeriesId()
    {
        // Returns a fixed "-1"; neither of the other fake channels shown overrides the series id.
        return "-1";
    }

    @Override
    public String getSeriesTitle()
    {
        return "24 ";
    }
}
