/*
 * Presents a device's storage usage as a name label, a three-part progress bar and an accessible
 * description, shown only while isDownloadAndGoAvailable is true. Attaching first hides
 * everything, then subscribes to the availability flag. A true value subscribes to the space usage
 * service on the subscription manager supplied with that value; a false one hides the views and
 * clears the description. Each usage value received refills the bar with system, app and free
 * fractions, rebuilds the description, and only then shows the label and bar.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.dynamic.ui.DeviceSpaceUsagePresenter;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMultiProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewUtils;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsage;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class DeviceSpaceUsagePresenterImpl extends SCRATCHAttachableOnce implements DeviceSpaceUsagePresenter
{
    /**
     * Its text is set once from the constructor's deviceName; only its visibility changes
     * afterwards.
     */
    private final MetaLabelImpl deviceNameLabel = new MetaLabelImpl();
    private final MetaMultiProgressBarImpl spaceUsageProgressBar = new MetaMultiProgressBarImpl();
    /**
     * Starts empty and is reset to empty whenever the usage views are hidden.
     */
    private final SCRATCHBehaviorSubject<String> accessibleDescription = SCRATCHObservables.behaviorSubject("");
    private final DeviceSpaceUsageService deviceSpaceUsageService;
    private final String deviceName;
    private final SCRATCHObservable<Boolean> isDownloadAndGoAvailable;

    public DeviceSpaceUsagePresenterImpl(String deviceName, DeviceSpaceUsageService deviceSpaceUsageService, SCRATCHObservable<Boolean> isDownloadAndGoAvailable)
    {
        this.deviceName = deviceName;
        this.deviceNameLabel.setText(deviceName);
        this.deviceSpaceUsageService = deviceSpaceUsageService;
        this.isDownloadAndGoAvailable = isDownloadAndGoAvailable;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Hiding before subscribing keeps the label and bar hidden until usage data has actually
        // arrived.
        hideDeviceSpaceUsage();

        // The consumer is a static class that receives the presenter as a parameter, so it holds
        // no implicit reference to an outer instance.
        isDownloadAndGoAvailable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new IsDownloadAndGoAvailableChanged());
    }

    private static class IsDownloadAndGoAvailableChanged implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, DeviceSpaceUsagePresenterImpl>
    {
        @Override
        public void accept(Boolean isDownloadAndGoAvailable, SCRATCHSubscriptionManager manager, DeviceSpaceUsagePresenterImpl presenter)
        {
            presenter.onIsDownloadAndGoAvailableChanged(isDownloadAndGoAvailable, manager);
        }
    }

    private void onIsDownloadAndGoAvailableChanged(boolean isDownloadAndGoAvailable, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (isDownloadAndGoAvailable)
        {
            showDeviceSpaceUsage(subscriptionManager);
        }
        else
        {
            hideDeviceSpaceUsage();
        }
    }

    private void showDeviceSpaceUsage(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The usage stream passes through a transformer given a one-second duration and this
        // class's name. The callback is also a static class that gets the presenter as a
        // parameter.
        deviceSpaceUsageService.spaceUsage()
                .compose(Transformers.<SCRATCHDeviceSpaceUsage>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(1), getClass().getName()))
                .subscribe(subscriptionManager, this, new DeviceSpaceUsageCallback());
    }

    private void hideDeviceSpaceUsage()
    {
        // The label and bar are hidden together, so neither shows without the other.
        MetaViewUtils.hide(deviceNameLabel, spaceUsageProgressBar);
        accessibleDescription.notifyEvent("");
    }

    private static class DeviceSpaceUsageCallback implements SCRATCHConsumer2<SCRATCHDeviceSpaceUsage, DeviceSpaceUsagePresenterImpl>
    {
        @Override
        public void accept(SCRATCHDeviceSpaceUsage deviceSpaceUsage, DeviceSpaceUsagePresenterImpl d)
        {
            d.onDeviceSpaceUsageChanged(deviceSpaceUsage);
            // Showing comes after the update, so the views appear already holding the new values.
            MetaViewUtils.show(d.deviceNameLabel, d.spaceUsageProgressBar);
        }
    }

    private void onDeviceSpaceUsageChanged(SCRATCHDeviceSpaceUsage spaceUsage)
    {
        spaceUsageProgressBar.setProgressList(getSpaceUsageProgressList(spaceUsage));
        accessibleDescription.notifyEvent(getAccessibleDescription(spaceUsage, deviceName));
    }

    private static List<MetaMultiProgressBar.Progress> getSpaceUsageProgressList(SCRATCHDeviceSpaceUsage spaceUsage)
    {
        // System space is total minus available minus the app's share. Example: total 100 GB,
        // available 40, app 10 gives system 50, so the fractions are 0.5, 0.1 and 0.4.
        final double usedSystemPercentage = percentageOf(spaceUsage.getTotalSpaceInBytes() - spaceUsage.getAvailableSpaceInBytes() - spaceUsage.getAppUsedSpaceInBytes(), spaceUsage.getTotalSpaceInBytes());
        final double usedAppPercentage = percentageOf(spaceUsage.getAppUsedSpaceInBytes(), spaceUsage.getTotalSpaceInBytes());
        final double freeSpacePercentage = percentageOf(spaceUsage.getAvailableSpaceInBytes(), spaceUsage.getTotalSpaceInBytes());

        // Order of parts is system, app, free, each with its own style and legend; the app part is
        // labelled with the application name.
        return TiCollectionsUtils.listOf(
                new MetaMultiProgressBarImpl.ProgressImpl(usedSystemPercentage, MetaMultiProgressBar.Style.USED_SPACE, CoreLocalizedStrings.SETTINGS_VIDEO_USED_SPACE_LEGEND_USED_SPACE_SYSTEM.get()),
                new MetaMultiProgressBarImpl.ProgressImpl(usedAppPercentage, MetaMultiProgressBar.Style.APP_USED_SPACE, TiCoreLocalizedStrings.APPLICATION_NAME.get()),
                new MetaMultiProgressBarImpl.ProgressImpl(freeSpacePercentage, MetaMultiProgressBar.Style.FREE_SPACE, CoreLocalizedStrings.SETTINGS_VIDEO_USED_SPACE_LEGEND_USED_SPACE_FREE.get())
        );
    }

    private static String getAccessibleDescription(SCRATCHDeviceSpaceUsage spaceUsage, String deviceName)
    {
        // Fractions are scaled by 100 and truncated toward zero, so the three values can sum below
        // 100. Example: three thirds give 33 + 33 + 33 = 99.
        final int usedSystemPercentage = (int)(100 * percentageOf(spaceUsage.getTotalSpaceInBytes() - spaceUsage.getAvailableSpaceInBytes() - spaceUsage.getAppUsedSpaceInBytes(), spaceUsage.getTotalSpaceInBytes()));
        final int usedAppPercentage = (int)(100 * percentageOf(spaceUsage.getAppUsedSpaceInBytes(), spaceUsage.getTotalSpaceInBytes()));
        final int freeSpacePercentage = (int)(100 * percentageOf(spaceUsage.getAvailableSpaceInBytes(), spaceUsage.getTotalSpaceInBytes()));

        // Argument order system, device name, app, free must match the placeholders of the mask
        // string.
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_DEVICE_SPACE_USAGE_MASK.getFormatted(usedSystemPercentage, deviceName, usedAppPercentage, freeSpacePercentage);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The accessible value is always empty; all spoken information goes through
        // accessibleDescription.
        return SCRATCHObservables.justEmptyString();
    }

    private static double percentageOf(long spaceInBytes, long totalSpaceInBytes)
    {
        // Yields a fraction from 0 to 1, not a 0-100 value. It returns 0.0 when either count is
        // zero or negative, which avoids dividing by zero and stops a negative system share when
        // available plus app exceed total.
        return spaceInBytes > 0 && totalSpaceInBytes > 0
                ? (double)spaceInBytes / totalSpaceInBytes
                : 0.0;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public MetaLabel deviceName()
    {
        return deviceNameLabel;
    }

    @Override
    public MetaMultiProgressBar spaceUsageProgressBar()
    {
        return spaceUsageProgressBar;
    }
}
