/*
 * Abstract base for screenshot test suites that adds fixed groupings of device specifications to
 * BaseIntegrationTestSuite and passes its constructor arguments straight through. Subclasses pick
 * one of these collections to state which devices their screenshots cover.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotDeviceSpecifications;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Collection;

public abstract class ScreenshotIntegrationTestSuite extends BaseIntegrationTestSuite
{
    /**
     * All eight device specs. ALL_MOBILE and ALL_TV below split exactly these eight into two
     * disjoint groups of four.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ALL_SUPPORTED = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_PHONE,
                                                                                                                ScreenshotDeviceSpecifications.ANDROID_TABLET,
                                                                                                                ScreenshotDeviceSpecifications.ANDROID_TV,

                                                                                                                ScreenshotDeviceSpecifications.IOS_PHONE,
                                                                                                                ScreenshotDeviceSpecifications.IOS_TABLET,

                                                                                                                ScreenshotDeviceSpecifications.APPLE_TV,
                                                                                                                ScreenshotDeviceSpecifications.BELL_STREAMER,
                                                                                                                ScreenshotDeviceSpecifications.FIBE_TV_BOX);


    /**
     * Phones and tablets on both platforms: the four specs of ALL_SUPPORTED that are not in
     * ALL_TV.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ALL_MOBILE = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_PHONE,
                                                                                                              ScreenshotDeviceSpecifications.ANDROID_TABLET,

                                                                                                              ScreenshotDeviceSpecifications.IOS_PHONE,
                                                                                                              ScreenshotDeviceSpecifications.IOS_TABLET);

    /**
     * The four TV-class specs, meaning every spec in ALL_SUPPORTED that is not a phone or tablet.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ALL_TV = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_TV,

                                                                                                         ScreenshotDeviceSpecifications.APPLE_TV,
                                                                                                         ScreenshotDeviceSpecifications.BELL_STREAMER,
                                                                                                         ScreenshotDeviceSpecifications.FIBE_TV_BOX);

    /**
     * Only the Android phone spec, so unlike ANDROID_MOBILE it leaves out the Android tablet.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ANDROID_PHONE = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_PHONE);
    /**
     * The Android TV spec plus BELL_STREAMER and FIBE_TV_BOX, which is all of ALL_TV except
     * APPLE_TV.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ANDROID_TV = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_TV,
                                                                                                              ScreenshotDeviceSpecifications.BELL_STREAMER,
                                                                                                              ScreenshotDeviceSpecifications.FIBE_TV_BOX);
    /**
     * The two Android handheld specs, phone and tablet, without any TV spec.
     */
    protected final static Collection<ScreenshotDeviceSpecifications> ANDROID_MOBILE = TiCollectionsUtils.listOf(ScreenshotDeviceSpecifications.ANDROID_PHONE,
                                                                                                                   ScreenshotDeviceSpecifications.ANDROID_TABLET);


    /**
     * Takes no device set; a subclass chooses one of the collections above on its own.
     */
    protected ScreenshotIntegrationTestSuite(FixturesFactory factory, IntegrationTestSupportedService integrationTestSupportedService)
    {
        super(factory, integrationTestSupportedService);
    }
}
