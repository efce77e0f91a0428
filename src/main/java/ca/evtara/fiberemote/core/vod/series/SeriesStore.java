package ca.evtara.fiberemote.core.vod.series;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

/**
 * This store will hold all the data and page objects required to display the SeriesStore to the user.
 */
public interface SeriesStore extends DynamicContentRoot {

}
