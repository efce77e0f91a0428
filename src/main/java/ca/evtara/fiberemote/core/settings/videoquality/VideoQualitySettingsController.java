/*
 * Declares a settings section controller that hands out the streaming presenter, the download
 * presenter and a device space usage presenter, from which a view builds the section.
 */
package ca.evtara.fiberemote.core.settings.videoquality;

import ca.evtara.fiberemote.core.dynamic.ui.DeviceSpaceUsagePresenter;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;

public interface VideoQualitySettingsController extends SettingsSectionController
{

    StreamingQualitySettingsPresenter streamingQualitySettingsPresenter();
    DownloadQualitySettingsPresenter downloadQualitySettingsPresenter();
    DeviceSpaceUsagePresenter deviceSpaceUsagePresenter();
}
