/*
 * Read-only crash report body, carrying device, app and TV account details together with a
 * stacktrace and a timestamp.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface CreateCrashBody {
    String name();
    String deviceId();
    String deviceModel();
    String deviceOsVersion();
    String devicePlatform();
    String appVersion();
    String shortAppVersion();
    String appFlavor();
    /**
     * This is a primitive, so unlike the String members it can never be null.
     */
    boolean isDebug();
    String tvAccountId();
    String tvService();
    String stacktrace();
    long timestamp();
}
