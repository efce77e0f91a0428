/*
 * Subclass of the base recordings-page strategy that sends a group whose series key was found to
 * the recordings page, titled with the group's title.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

public class ShowRecordingsHeaderListPageRouteStrategy extends BaseShowRecordingsPageRouteStrategy
{
    @Override
    protected Route getRoute(PvrRecordingsGroup<PvrRecordedRecording> recordingGroup, String groupId)
    {
        return RouteUtil.createRecordingsPageRoute(groupId, recordingGroup.title);
    }
}
