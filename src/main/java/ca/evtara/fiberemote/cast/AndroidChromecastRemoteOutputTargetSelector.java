/*
 * Selects one MediaRouter route as the Chromecast output target. It passes the receiver's device
 * info to the base selector and reports the route id as the device id.
 */
package ca.evtara.fiberemote.cast;

import androidx.mediarouter.media.MediaRouter;

import ca.evtara.fiberemote.core.media.output.remote.chromecast.ChromecastRemoteOutputTargetSelector;

import com.google.android.gms.cast.CastDevice;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;

import java.util.ArrayList;

class AndroidChromecastRemoteOutputTargetSelector extends ChromecastRemoteOutputTargetSelector
{
    private final MediaRouter.RouteInfo route;
    private final MediaRouter mediaRouter;

    AndroidChromecastRemoteOutputTargetSelector(
        CastDevice castDevice, MediaRouter.RouteInfo route, MediaRouter mediaRouter)
    {
        super(AndroidCastUtils.toCastReceiverDevice(castDevice));
        this.route = route;
        this.mediaRouter = mediaRouter;
    }

    @Override
    public void select()
    {
        // Lookup and selection run on the UI thread. The saved route is matched by id against a
        // copy of the router's current routes, so only a RouteInfo from the live list is selected,
        // and nothing happens if the route is gone.
        ThreadUtil.runOnUiThread(() -> {
            // iterate over a copy of the current routes
            for (MediaRouter.RouteInfo routeInfo : new ArrayList<>(mediaRouter.getRoutes()) )
            {
                if (routeInfo.getId().equals(route.getId()))
                {
                    mediaRouter.selectRoute(routeInfo);
                    break;
                }
            }
        });
    }

    @Override
    public String deviceId()
    {
        return route.getId();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
