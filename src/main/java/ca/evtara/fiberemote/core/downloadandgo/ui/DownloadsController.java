/*
 * Marker interface typing the downloads controller, adding no members.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

public interface DownloadsController extends DynamicContentRootController
{

}
