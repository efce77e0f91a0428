/*
 * Marker type for live series info, adding nothing to SeriesInfo's members.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.model.SeriesInfo;

public interface LiveSeriesInfo extends SeriesInfo
{

}
