/*
 * Fake channel with a fixed identity: call sign and supplier id ALLNET, channel id and number 3,
 * series id -3, and program ids based on 3. Its schedule items keep the program id they already
 * carry and only take a title generated from that id, so the base channel's season and episode
 * numbering is skipped.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;

import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class FakeAllRightsOwnerChannel extends FakeBaseChannel
{
    public FakeAllRightsOwnerChannel(SCRATCHOperationQueue operationQueue,
                                     SCRATCHDispatchQueue dispatchQueue,
                                     FakeProgramInfoGenerator fakeProgramGenerator)
    {
        super(operationQueue,
              dispatchQueue,
              fakeProgramGenerator);
        // Both constructors set the same call sign and supplier id, so either form yields the same
        // channel identity.
        setCallSign("ALLNET");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "ALLNET"));
    }

    public FakeAllRightsOwnerChannel()
    {
        super();
        setCallSign("ALLNET");
        setSupplierId(SupplierIdUtils.toSupplierId("TMS", "ALLNET"));
    }

    @Override
    public int getProgramIDBase()
    {
        // A base of 3 puts the supported program ids at 3000 to 3999 through getFirstProgramId.
        return 3;
    }

    @Override
    public String getChannelId()
    {
        return "3";
    }
    
    @Override
    public int getChannelNumber()
    {
        return Integer.parseInt(getChannelId());
    }

    @Override
    public String getSeriesTitle()
    {
        return "All network availabilities";
    }

    @Override
    public String getSeriesId()
    {
        return "-3";
    }

    @Override
    protected void overrideScheduleProgramInfo(ScheduleItemDto scheduleItem, SCRATCHMoment startDate)
    {
        // Replaces the base rewrite entirely; the existing programId must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        FakeProgramInfo programDto = generateProgramInfo(Integer.parseInt(scheduleItem.programId));
        scheduleItem.title = programDto.title;
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getAssetName()
    {
        return getName();
    }
}
