/*
 * Holds the reference device setups used by screenshot integration tests, and picks out the one a
 * running device matches. Each enum constant pairs a mobile and core platform with a description
 * and a map of required device specifications. Each map is built by its own private factory and
 * holds one string matcher per key. fromDeviceSpecifications checks the constants in declaration
 * order and returns the first whose matchers all accept the reported values. forDevicePlatform
 * checks only the PLATFORM matcher and returns every constant that passes it.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;

import com.dralanor.scratch.core.SCRATCHMapBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static ca.evtara.fiberemote.core.DeviceSpecification.ANDROID_DEVICE;
import static ca.evtara.fiberemote.core.DeviceSpecification.BRAND;
import static ca.evtara.fiberemote.core.DeviceSpecification.DISPLAY_DENSITY_DPI;
import static ca.evtara.fiberemote.core.DeviceSpecification.DISPLAY_HEIGHT_PIXELS;
import static ca.evtara.fiberemote.core.DeviceSpecification.DISPLAY_SCREEN_SCALE;
import static ca.evtara.fiberemote.core.DeviceSpecification.DISPLAY_WIDTH_PIXELS;
import static ca.evtara.fiberemote.core.DeviceSpecification.IS_SIMULATOR;
import static ca.evtara.fiberemote.core.DeviceSpecification.MODEL;
import static ca.evtara.fiberemote.core.DeviceSpecification.OS_MAJOR_VERSION;
import static ca.evtara.fiberemote.core.DeviceSpecification.PLATFORM;
import static ca.evtara.fiberemote.core.DeviceSpecification.USER_AGENT_NAME;
import static ca.evtara.fiberemote.core.DeviceSpecification.USER_AGENT_OS;
import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher.contains;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isEqualTo;
import static ca.evtara.fiberemote.core.integrationtest.matcher.OrMatcher.or;

/**
 * Declaration order is significant because fromDeviceSpecifications returns the first constant
 * that matches, so a looser set of specifications placed earlier would shadow a stricter one
 * placed later.
 */
public enum ScreenshotDeviceSpecifications {
    ANDROID_PHONE(MobilePlatform.ANDROID, CorePlatform.MOBILE, androidPhone(), "Pixel 4 XL - Android 12 (Virtual)"),
    ANDROID_TABLET(MobilePlatform.ANDROID, CorePlatform.MOBILE, androidTablet(), "Pixel C in landscape - Android 10 (Virtual)"),
    ANDROID_TV(MobilePlatform.ANDROID, CorePlatform.TV, androidTv(), "Android TV (at 1080p) - Android 12 (Virtual)"),
    IOS_PHONE(MobilePlatform.IOS, CorePlatform.MOBILE, iOSPhone(), "iPhone 15 - iOS 17 (Simulator)"),
    IOS_TABLET(MobilePlatform.IOS, CorePlatform.MOBILE, iOSTablet(), "iPad (10th generation) in landscape - iPadOS 17 (Simulator)"),
    APPLE_TV(MobilePlatform.IOS, CorePlatform.TV, tvOS(), "Apple TV 4K (3rd generation) (at 1080p) - tvOS 17 (Simulator)"),
    /**
     * Both this constant and the next also accept the ANDROID_TV platform identifier. They stay
     * apart from ANDROID_TV through their BRAND and ANDROID_DEVICE values, which differ from that
     * constant's emulator check.
     */
    BELL_STREAMER(MobilePlatform.ANDROID, CorePlatform.TV, bellStreamer(), "Bell Streamer (at 1080p) - Android 12"),
    FIBE_TV_BOX(MobilePlatform.ANDROID, CorePlatform.TV, fibeTvBox(), "Fibe TV Box (at 1080p) - Android 11"),
    WEB(MobilePlatform.NOT_MOBILE, CorePlatform.WEB, web(), "Chrome (macOS) (in a 1920x1080 window)");

    private final MobilePlatform mobilePlatform;
    private final CorePlatform corePlatform;
    /**
     * Every key in this map must be present in a device's map, and its matcher must accept the
     * value, for the device to match. The map is never empty, because every factory adds at least
     * PLATFORM.
     */
    private final Map<DeviceSpecification, AnalyticsParameterMatcher<String>> requiredSpecifications;
    private final String deviceDescription;

    ScreenshotDeviceSpecifications(MobilePlatform mobilePlatform,
                                   CorePlatform corePlatform,
                                   Map<DeviceSpecification, AnalyticsParameterMatcher<String>> requiredSpecifications,
                                   String deviceDescription) {
        this.mobilePlatform = mobilePlatform;
        this.corePlatform = corePlatform;
        // The builder's map is wrapped in an unmodifiable view, so callers of
        // getRequiredSpecifications cannot add or remove required keys.
        this.requiredSpecifications = Collections.unmodifiableMap(requiredSpecifications);
        this.deviceDescription = deviceDescription;
    }

    /**
     * Returns null when no constant matches, so callers must handle a device that is not a known
     * screenshot setup. For example, a device reporting the ANDROID_TV identifier, brand "google",
     * an ANDROID_DEVICE containing "emulator64_", OS "12", 1920 by 1080 pixels and 320 dpi matches
     * ANDROID_TV. That constant is returned before BELL_STREAMER is ever tested.
     */
    public static ScreenshotDeviceSpecifications fromDeviceSpecifications(Map<DeviceSpecification, String> deviceSpecifications) {
        for (ScreenshotDeviceSpecifications screenshotDeviceSpecifications : ScreenshotDeviceSpecifications.values()) {
            if (areSpecificationsMatching(screenshotDeviceSpecifications, deviceSpecifications)) {
                return screenshotDeviceSpecifications;
            }
        }

        return null;
    }

    public static List<ScreenshotDeviceSpecifications> forDevicePlatform(Map<DeviceSpecification, String> deviceSpecifications) {
        // Unlike areSpecificationsMatching, a missing PLATFORM entry does not rule a constant out
        // directly. The value goes through StringUtils.nullSafe and is then tested by each
        // matcher.
        String platformValue = StringUtils.nullSafe(deviceSpecifications.get(DeviceSpecification.PLATFORM));

        List<ScreenshotDeviceSpecifications> matchingScreenshotDeviceSpecifications = new ArrayList<>();
        for (ScreenshotDeviceSpecifications screenshotDeviceSpecifications : ScreenshotDeviceSpecifications.values()) {
            // This relies on every factory defining PLATFORM. A constant without it would make get
            // return null here, and the call would throw NullPointerException. With the ANDROID_TV
            // identifier, this loop collects ANDROID_TV, BELL_STREAMER and FIBE_TV_BOX.
            if (screenshotDeviceSpecifications.getRequiredSpecifications().get(DeviceSpecification.PLATFORM).passesMatcher(platformValue)) {
                matchingScreenshotDeviceSpecifications.add(screenshotDeviceSpecifications);
            }
        }

        // The returned list is read-only and keeps declaration order. It is empty, not null, when
        // nothing passes.
        return Collections.unmodifiableList(matchingScreenshotDeviceSpecifications);
    }

    /**
     * Uses all-of matching over the reference's required keys. Extra keys in the device map are
     * ignored, so a device may report more specifications than a constant checks.
     */
    private static boolean areSpecificationsMatching(ScreenshotDeviceSpecifications reference, Map<DeviceSpecification, String> deviceSpecifications) {
        for (Map.Entry<DeviceSpecification, AnalyticsParameterMatcher<String>> requiredSpecification : reference.getRequiredSpecifications().entrySet()) {
            String specificationValue = deviceSpecifications.get(requiredSpecification.getKey());

            // An absent key fails the match at once, so matchers are never handed null here.
            if (specificationValue == null || !requiredSpecification.getValue().passesMatcher(specificationValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * All values are compared as text, so OS_MAJOR_VERSION "12" and the pixel counts must match
     * the reported strings exactly, not as numbers. ANDROID_DEVICE passes if it equals one image
     * name or contains the "emulator64_" fragment, which covers both kinds of emulator image.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> androidPhone() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.ANDROID.getIdentifier()))
                .and(BRAND, isEqualTo("google"))
                .and(ANDROID_DEVICE, or(isEqualTo("generic_x86"), contains("emulator64_")))
                .and(OS_MAJOR_VERSION, isEqualTo("12"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1440"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("2872"))
                .and(DISPLAY_DENSITY_DPI, isEqualTo("560"))
                .build();
    }

    /**
     * Shares the phone's platform, brand and emulator checks. It differs only in OS version,
     * display size and density, so those keys are what separate the two constants.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> androidTablet() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.ANDROID.getIdentifier()))
                .and(BRAND, isEqualTo("google"))
                .and(ANDROID_DEVICE, or(isEqualTo("generic_x86"), contains("emulator64_")))
                .and(OS_MAJOR_VERSION, isEqualTo("10"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("2560"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1688"))
                .and(DISPLAY_DENSITY_DPI, isEqualTo("320"))
                .build();
    }

    /**
     * Uses the ANDROID_TV platform identifier instead of ANDROID, so forDevicePlatform groups this
     * constant with the TV box entries rather than with the phone and tablet.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> androidTv() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.ANDROID_TV.getIdentifier()))
                .and(BRAND, isEqualTo("google"))
                .and(ANDROID_DEVICE, or(isEqualTo("generic_x86"), contains("emulator64_")))
                .and(OS_MAJOR_VERSION, isEqualTo("12"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1920"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1080"))
                .and(DISPLAY_DENSITY_DPI, isEqualTo("320"))
                .build();
    }

    /**
     * iOS setups check MODEL and IS_SIMULATOR instead of BRAND and ANDROID_DEVICE. They also check
     * DISPLAY_SCREEN_SCALE in place of a dpi value. IS_SIMULATOR must equal
     * Boolean.TRUE.toString(), the string "true", so the same model running on hardware does not
     * match.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> iOSPhone() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.IOS.getIdentifier()))
                .and(MODEL, isEqualTo("iPhone"))
                .and(IS_SIMULATOR, isEqualTo(Boolean.TRUE.toString()))
                .and(OS_MAJOR_VERSION, isEqualTo("17"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("393"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("852"))
                .and(DISPLAY_SCREEN_SCALE, isEqualTo("3"))
                .build();
    }

    /**
     * Width 1180 is larger than height 820, so only a tablet reporting its dimensions in landscape
     * matches, in line with the description.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> iOSTablet() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.IOS.getIdentifier()))
                .and(MODEL, isEqualTo("iPad"))
                .and(IS_SIMULATOR, isEqualTo(Boolean.TRUE.toString()))
                .and(OS_MAJOR_VERSION, isEqualTo("17"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1180"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("820"))
                .and(DISPLAY_SCREEN_SCALE, isEqualTo("2"))
                .build();
    }

    /**
     * Accepts only the TVOS platform identifier, so forDevicePlatform never groups this constant
     * with the iOS phone or tablet.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> tvOS() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.TVOS.getIdentifier()))
                .and(MODEL, isEqualTo("Apple TV"))
                .and(IS_SIMULATOR, isEqualTo(Boolean.TRUE.toString()))
                .and(OS_MAJOR_VERSION, isEqualTo("17"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1920"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1080"))
                .and(DISPLAY_SCREEN_SCALE, isEqualTo("1"))
                .build();
    }

    /**
     * PLATFORM accepts either the CHICLET or the ANDROID_TV identifier, so the device matches
     * whichever of the two it reports. MODEL, BRAND and a fixed ANDROID_DEVICE then narrow it to
     * one piece of hardware, with no emulator alternative.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> bellStreamer() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, or(isEqualTo(PlatformIdentifier.CHICLET.getIdentifier()), isEqualTo(PlatformIdentifier.ANDROID_TV.getIdentifier())))
                .and(MODEL, isEqualTo("Bell Streamer"))
                .and(BRAND, isEqualTo("bell"))
                .and(ANDROID_DEVICE, isEqualTo("sti6130d324"))
                .and(OS_MAJOR_VERSION, isEqualTo("12"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1920"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1080"))
                .and(DISPLAY_DENSITY_DPI, isEqualTo("320"))
                .build();
    }

    /**
     * Follows the same pattern as bellStreamer, but pairs the MANAGED identifier with ANDROID_TV
     * and requires OS major version "11".
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> fibeTvBox() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, or(isEqualTo(PlatformIdentifier.MANAGED.getIdentifier()), isEqualTo(PlatformIdentifier.ANDROID_TV.getIdentifier())))
                .and(MODEL, isEqualTo("FibeTV"))
                .and(BRAND, isEqualTo("Bell_Canada"))
                .and(ANDROID_DEVICE, isEqualTo("vip7802_bell"))
                .and(OS_MAJOR_VERSION, isEqualTo("11"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1920"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1080"))
                .and(DISPLAY_DENSITY_DPI, isEqualTo("320"))
                .build();
    }

    /**
     * Checks only browser name, browser OS and window size; there are no OS version, density or
     * scale keys. Any browser version on that OS at exactly 1920 by 1080 therefore matches.
     */
    private static Map<DeviceSpecification, AnalyticsParameterMatcher<String>> web() {
        return SCRATCHMapBuilder.<DeviceSpecification, AnalyticsParameterMatcher<String>>builder()
                .and(PLATFORM, isEqualTo(PlatformIdentifier.WEB.getIdentifier()))
                .and(USER_AGENT_NAME, isEqualTo("Chrome"))
                .and(USER_AGENT_OS, isEqualTo("MacOs"))
                .and(DISPLAY_WIDTH_PIXELS, isEqualTo("1920"))
                .and(DISPLAY_HEIGHT_PIXELS, isEqualTo("1080"))
                .build();
    }

    public CorePlatform getCorePlatform() {
        return corePlatform;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public MobilePlatform getMobilePlatform() {
        return mobilePlatform;
    }

    /**
     * Returns the unmodifiable view created in the constructor, so put or remove on it throws
     * UnsupportedOperationException.
     */
    public Map<DeviceSpecification, AnalyticsParameterMatcher<String>> getRequiredSpecifications() {
        return requiredSpecifications;
    }
}
