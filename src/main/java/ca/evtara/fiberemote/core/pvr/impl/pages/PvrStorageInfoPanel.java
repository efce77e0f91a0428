/*
 * Joins the PVR storage-info view contract and the Panel contract into one type.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

public interface PvrStorageInfoPanel extends MetaPvrStorageInfo, Panel {
}
