/*
 * Watchlist controller type; adds nothing to DynamicContentRootController.
 */
package ca.evtara.fiberemote.core.watchlist;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

public interface WatchlistController extends DynamicContentRootController {}
