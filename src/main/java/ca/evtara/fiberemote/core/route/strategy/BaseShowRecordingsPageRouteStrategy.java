/*
 * Turns a group of recordings into a page route keyed by a series grouping key, and leaves the
 * kind of page to subclasses. The final getRoute looks for a grouping key among the group's
 * recordings. It returns null when no recording has one, and otherwise passes the group and the
 * key to the abstract overload.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.route.Route;

public abstract class BaseShowRecordingsPageRouteStrategy implements RouteStrategy<PvrRecordingsGroup<PvrRecordedRecording>>
{
    @Override
    public final Route getRoute(PvrRecordingsGroup<PvrRecordedRecording> recordingGroup)
    {
        String groupKey = extractSeriesGroupKey(recordingGroup);

        if (groupKey == null)
        {
            return null;
        }
        else
        {
            return getRoute(recordingGroup, groupKey);
        }
    }

    /**
     * Scans the recordings in list order, so the first recording with a non-blank key decides the
     * result; an empty list, or one where every key is blank, gives null.
     */
    private String extractSeriesGroupKey(PvrRecordingsGroup<PvrRecordedRecording> recordingGroup)
    {
        for (PvrRecordedRecording recording : recordingGroup.list)
        {
            String key = PvrRecordingsSorter.getPvrRecordingGroupingKey(recording);
            if (StringUtils.isNotBlank(key))
            {
                return key;
            }
        }
        return null;
    }

    /**
     * Called only with a non-null, non-blank key.
     */
    protected abstract Route getRoute(PvrRecordingsGroup<PvrRecordedRecording> recordingGroup, String groupId);
}
