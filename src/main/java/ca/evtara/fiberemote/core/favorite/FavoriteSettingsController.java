package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.BaseController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * Controller of the favorite channels settings: one cell per channel, narrowed by a filter string.
 */
public interface FavoriteSettingsController extends BaseController
{
    SCRATCHObservable<List<FavoriteSettingsCell>> cells();

    void setFilterString(String filterString);
}
