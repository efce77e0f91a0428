/*
 * Enumerates the platforms, each with its string identifier. It also keeps one process-wide
 * current platform in a static field that starts as ANDROID and is replaced through setCurrent.
 */
package ca.evtara.fiberemote.ticore;

/**
 * Unified identifier of this platform.
 */

public enum PlatformIdentifier {
    ANDROID("android"),
    ANDROID_TV("androidtv"),
    FIRE_TV("firetv"),

    CHICLET("chiclet"),
    MANAGED("managed"),

    IOS("ios"),
    IOS_RETAIL_DEMO("ios-retail-demo"),

    TVOS("tvos"),
    TVOS_DEMO("tvos-demo"),

    WEB("web");

    private static PlatformIdentifier current = ANDROID;
    private final String identifier;

    PlatformIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @return The current platform specific instance representing {@link PlatformIdentifier}.
     */
    public static PlatformIdentifier getCurrent() {
        return current;
    }

    /**
     * Accepts null, after which getCurrent returns null.
     */
    public static void setCurrent(PlatformIdentifier current) {
        PlatformIdentifier.current = current;
    }

    public String getIdentifier() {
        return identifier;
    }

}
