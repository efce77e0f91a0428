/*
 * Controller for the video quality settings page, built on three presenters: streaming quality,
 * download quality and device space usage. When the controller is attached, it attaches each
 * presenter and adds each returned subscription to its own manager, so detaching the controller
 * detaches all three. The accessors return the same instances that were passed to the constructor,
 * and the view reads its sections from them. The page title comes from a localized string. The
 * page has no subsections list.
 */
package ca.evtara.fiberemote.core.settings.videoquality.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.dynamic.ui.DeviceSpaceUsagePresenter;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.settings.videoquality.DownloadQualitySettingsPresenter;
import ca.evtara.fiberemote.core.settings.videoquality.StreamingQualitySettingsPresenter;
import ca.evtara.fiberemote.core.settings.videoquality.VideoQualitySettingsController;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class VideoQualitySettingsControllerImpl extends BaseControllerImpl implements VideoQualitySettingsController
{
    private final StreamingQualitySettingsPresenter streamingQualitySettingsPresenter;
    private final DownloadQualitySettingsPresenter downloadQualitySettingsPresenter;
    private final DeviceSpaceUsagePresenter deviceSpaceUsagePresenter;

    public  VideoQualitySettingsControllerImpl(StreamingQualitySettingsPresenter streamingQualitySettingsPresenter,
                                               DownloadQualitySettingsPresenter downloadQualitySettingsPresenter,
                                               DeviceSpaceUsagePresenter deviceSpaceUsagePresenter)
    {
        this.streamingQualitySettingsPresenter = streamingQualitySettingsPresenter;
        this.downloadQualitySettingsPresenter = downloadQualitySettingsPresenter;
        this.deviceSpaceUsagePresenter = deviceSpaceUsagePresenter;
    }

    /**
     * Attaching here is the only thing that starts the presenters. A presenter taken from an
     * accessor before the controller is attached has not yet had its own doAttach run.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The order is streaming, then download, then space usage. Each attach() result is kept by
        // the manager, so every presenter ends together with the controller.
        subscriptionManager.add(this.streamingQualitySettingsPresenter.attach());
        subscriptionManager.add(this.downloadQualitySettingsPresenter.attach());
        subscriptionManager.add(this.deviceSpaceUsagePresenter.attach());
    }

    @Override
    public String getTitle()
    {
        // The string is looked up on each call instead of being cached.
        return TiCoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_TITLE.get();
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections() {
        // Returns an observable that never emits, so anything that waits on the subsections of
        // this page receives no list at all, not even an empty one.
        return SCRATCHObservables.never();
    }

    @Override
    public DeviceSpaceUsagePresenter deviceSpaceUsagePresenter()
    {
        return this.deviceSpaceUsagePresenter;
    }

    @Override
    public DownloadQualitySettingsPresenter downloadQualitySettingsPresenter()
    {
        return this.downloadQualitySettingsPresenter;
    }

    @Override
    public StreamingQualitySettingsPresenter streamingQualitySettingsPresenter()
    {
        return this.streamingQualitySettingsPresenter;
    }
}
