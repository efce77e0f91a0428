/*
 * Declares one creation method for each settings or selection dialog, each returning a MetaDialog.
 * Only the home content filter takes an argument, a stream of state data holding a Panel list. The
 * factory is Serializable, so its implementations must keep their fields serializable.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface MetaDialogFactory extends Serializable {
    MetaDialog newDownloadQualityDialog();
    MetaDialog newStreamingQualityDialog();
    MetaDialog newWatchableDeviceSelectionMetaDialog();
    MetaDialog newHomeContentFilterDialog(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels);
    MetaDialog newOnDemandContentFilterDialog();
    MetaDialog newGuideFormatSelectionDialog();
    MetaDialog newGuideContentFilterDialog();
    MetaDialog newSelectEnvironmentDialog();
    MetaDialog newSelectChromecastReceiverAppDialog();
    MetaDialog newHidePlayerOverlayDelaySelectionDialog();
    MetaDialog newTvHidePlayerOverlayDelaySelectionDialog();
    MetaDialog newRemoteOutputTargetSelectionDialog();
}
