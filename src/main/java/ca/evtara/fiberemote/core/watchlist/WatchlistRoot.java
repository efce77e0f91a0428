/*
 * Watchlist root type; adds nothing to DynamicContentRoot.
 */
package ca.evtara.fiberemote.core.watchlist;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface WatchlistRoot extends DynamicContentRoot {}
