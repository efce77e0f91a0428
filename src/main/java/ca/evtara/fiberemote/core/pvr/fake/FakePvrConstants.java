package ca.evtara.fiberemote.core.pvr.fake;

/**
 * Values the fake recordings are built with.
 */
public final class FakePvrConstants {
    public static final int ONE_HALF_HOUR_IN_MINUTES = 30;
    public static final int NUMBER_OF_DAYS_IN_WEEK = 7;

    private FakePvrConstants() {
    }
}
