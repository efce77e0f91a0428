/*
 * Builds a map from device specification keys to string values, taken from the Build constants,
 * the current platform identifier and the system display metrics. Each call to get() fills a new
 * EnumMap, so its keys iterate in enum declaration order and a caller can change the returned map
 * without touching later results. isEmulator() supplies the simulator flag as "true" or "false".
 */
package ca.evtara.fiberemote;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;

import java.util.EnumMap;
import java.util.Map;

/**
 * Describes this device from the build constants and the display metrics. The user agent keys
 * belong to browsers and are left out.
 */
public final class AndroidDeviceSpecification
{
    private AndroidDeviceSpecification()
    {
    }

    public static Map<DeviceSpecification, String> get()
    {
        // Resources.getSystem() needs no Context, so get() can be called before any activity or
        // application context is at hand.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        Map<DeviceSpecification, String> specifications = new EnumMap<>(DeviceSpecification.class);
        specifications.put(DeviceSpecification.PLATFORM, PlatformIdentifier.getCurrent().getIdentifier());
        specifications.put(DeviceSpecification.BRAND, Build.BRAND);
        specifications.put(DeviceSpecification.MODEL, Build.MODEL);
        specifications.put(DeviceSpecification.MANUFACTURER, Build.MANUFACTURER);
        specifications.put(DeviceSpecification.IS_SIMULATOR, String.valueOf(isEmulator()));
        specifications.put(DeviceSpecification.ANDROID_DEVICE, Build.DEVICE);
        specifications.put(DeviceSpecification.ANDROID_BOARD, Build.BOARD);
        // Keeps only the text before the first dot: "8.1.0" gives "8" and "13" stays "13", since
        // split returns the whole string when there is no dot.
        specifications.put(DeviceSpecification.OS_MAJOR_VERSION, Build.VERSION.RELEASE.split("\\.")[0]);
        specifications.put(DeviceSpecification.DISPLAY_WIDTH_PIXELS, String.valueOf(displayMetrics.widthPixels));
        specifications.put(DeviceSpecification.DISPLAY_HEIGHT_PIXELS, String.valueOf(displayMetrics.heightPixels));
        // density is the scale against a 160 dpi baseline; a 420 dpi screen gives 2.625 here and
        // 420 for the next key.
        specifications.put(DeviceSpecification.DISPLAY_SCREEN_SCALE, String.valueOf(displayMetrics.density));
        specifications.put(DeviceSpecification.DISPLAY_DENSITY_DPI, String.valueOf(displayMetrics.densityDpi));
        return specifications;
    }

    private static boolean isEmulator()
    {
        // Any one match is enough: goldfish and ranchu are the Android emulator hardware names,
        // and SDK emulator images carry "generic" fingerprints and "sdk" product names.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
