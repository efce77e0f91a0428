/*
 * Turns a list of watchable devices into selectable UI options, one per device and in input order.
 * Each option's title, subtitle, enabled flag, selected flag and image come from the device's
 * availability, power state and type. Executing an option pushes that device into the
 * onTargetSelected subject supplied by the caller.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.mapper;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WatchableDevicesToMetaOptionsMapper
{
    public static List<MetaOption> map(List<WatchableDevice> watchableDevices, WatchableDeviceInfo lastActiveWatchableDeviceInfo,
            SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected, String handheldDeviceName)
    {
        // Pre-sized to the input list. An empty device list yields an empty option list.
        List<MetaOption> options = new ArrayList<>(watchableDevices.size());
        for (WatchableDevice watchableDevice : watchableDevices)
        {
            options.add(watchableDeviceToMetaOption(watchableDevice, lastActiveWatchableDeviceInfo, onTargetSelected, handheldDeviceName));
        }
        return options;
    }

    private static MetaOption watchableDeviceToMetaOption(WatchableDevice watchableDevice, WatchableDeviceInfo lastActiveWatchableDeviceInfo, final SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected, String handheldDeviceName)
    {
        String name = getTitle(watchableDevice, handheldDeviceName);
        String status = getSubTitle(watchableDevice);

        // The accessible description joins the title and status through StringUtils'
        // comma-separator join. The execute callback captures this loop's device, so selecting an
        // option emits exactly the device it was built from.
        return new MetaOptionImpl()
                .setIsEnabled(getEnabled(watchableDevice))
                .setSelected(getSelected(watchableDevice, lastActiveWatchableDeviceInfo))
                .setTitle(name)
                .setSubtitle(status)
                .setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(Arrays.asList(name, status)))
                .setStartImage(getImage(watchableDevice))
                .setExecuteCallback(option -> onTargetSelected.notifyEvent(watchableDevice));
    }

    private static String getSubTitle(WatchableDevice watchableDevice)
    {
        // Availability is checked before power state. A device that is both unavailable and off
        // gets the not-available status, not stand-by. An available, powered-on device gets an
        // empty subtitle.
        if (!watchableDevice.isAvailable())
        {
            return CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_STB_NOT_AVAILABLE_STATUS.get();
        }
        else if (!watchableDevice.isOn())
        {
            return CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_STB_STAND_BY_STATUS.get();
        }
        else
        {
            return "";
        }
    }

    private static boolean getEnabled(WatchableDevice watchableDevice)
    {
        // Unavailable devices are still listed but disabled, the same condition that gives them
        // the not-available subtitle.
        return watchableDevice.isAvailable();
    }


    private static boolean getSelected(WatchableDevice watchableDevice, WatchableDeviceInfo lastActiveWatchableDeviceInfo)
    {
        // With a last active device, selection is by id equality: only options whose id equals the
        // last active id are marked selected.
        if (lastActiveWatchableDeviceInfo != null)
        {
            return watchableDevice.getWatchableDeviceInfo().getId().equals(lastActiveWatchableDeviceInfo.getId());
        }
        else
        {
            // Without a last active device, the PVR is selected by default
            return watchableDevice.getWatchableDeviceInfo().getType().equals(WatchableDeviceType.PVR);
        }
    }

    private static String getTitle(WatchableDevice watchableDevice, String handheldDeviceName)
    {
        // Handheld devices show the caller-supplied handheld name instead of the name in their
        // device info.
        if (watchableDevice.getWatchableDeviceInfo().getType() == WatchableDeviceType.HANDHELD)
        {
            return handheldDeviceName;
        }
        return watchableDevice.getWatchableDeviceInfo().getName();
    }

    
    private static MetaOption.Image getImage(WatchableDevice watchableDevice)
    {
        // Handheld is tested first. Types contained in WatchableDeviceType.stbs() get the set-top
        // box image, and any other type gets NONE.
        if (watchableDevice.getWatchableDeviceInfo().getType() == WatchableDeviceType.HANDHELD)
        {
            return MetaOption.Image.WATCHABLE_DEVICE_HANDHELD;
        }
        else if (WatchableDeviceType.stbs().contains(watchableDevice.getWatchableDeviceInfo().getType()))
        {
            return MetaOption.Image.REMOTE_OUTPUT_TARGET_STB;
        }
        else
        {
            return MetaOption.Image.NONE;
        }
    }
}
