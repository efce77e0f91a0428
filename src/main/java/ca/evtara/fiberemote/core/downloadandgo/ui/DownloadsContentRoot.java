/*
 * Marker interface typing the downloads content root, adding no members.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface DownloadsContentRoot extends DynamicContentRoot
{
}
