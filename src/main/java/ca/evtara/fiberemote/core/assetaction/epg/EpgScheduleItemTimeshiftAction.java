/*
 * An asset action that, when executed, navigates to a fixed route and returns the navigation
 * result as a Boolean promise. It also exposes the timeshift it was built from as its playable,
 * and adds the route and playback session type to its JSON description.
 */
package ca.evtara.fiberemote.core.assetaction.epg;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.TimeshiftAction;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.io.Serializable;

public class EpgScheduleItemTimeshiftAction extends AssetActionImpl implements TimeshiftAction, Serializable {

    private final Route route;
    private final EpgChannelTimeshift epgChannelTimeshift;

    public EpgScheduleItemTimeshiftAction(EpgChannelTimeshift epgChannelTimeshift, AssetAction.Status status, Route route, AssetActionContext context) {
        // The timeshift is handed to the base action as its asset, with no series info.
        super(epgChannelTimeshift, null, status, context);
        this.epgChannelTimeshift = epgChannelTimeshift;
        this.route = route;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute() {
        // The navigation promise is converted with fromFirst into the Boolean promise this method
        // must return.
        return context.navigationService().navigateToRoute(route).convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    @Override
    public void describe(SCRATCHMutableJsonNode description) {
        super.describe(description);
        // Both extra fields are written after the base fields and stored as strings.
        description.set("route", route.toString());
        description.set("playbackSessionType", epgChannelTimeshift.getPlaybackSessionType().toString());
    }

    @Override
    public Playable playable() {
        return epgChannelTimeshift;
    }
}
