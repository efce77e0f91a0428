/*
 * Read-only view of the fields sent to create a run: twelve strings, a debug flag, a double
 * progress and a long timestamp, exposed through accessors with no setters.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

/**
 * Model: Create Run Body.
 */
public interface CreateRunBody {
    String appFlavor();

    String appVersion();

    String deviceId();

    String deviceModel();

    String deviceOsVersion();

    String devicePlatform();

    boolean isDebug();

    String name();

    double progress();

    String screenshotTestDeviceType();

    String shortAppVersion();

    String status();

    long timestamp();

    String tvAccountId();

    String tvService();
}
