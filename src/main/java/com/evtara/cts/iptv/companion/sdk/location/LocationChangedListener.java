package com.evtara.cts.iptv.companion.sdk.location;

import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzLocation;

/**
 * Told by the LocationMonitor of each new location. A location with the location service
 * disabled, or null, means the location is no longer known.
 */
public interface LocationChangedListener {
    void locationChanged(AuthnzLocation location);
}
