package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;

/**
 * A recommended live program: the schedule and the call sign of the channel that airs it.
 */
public interface LiveScheduleDynamixItem extends DynamixItem
{
    String getCallSign();

    EpgV3Schedule getEpgSchedule();
}
