/*
 * Only KeepAtMost.SPACE_IS_NEEDED maps to space-is-needed; count choices, FOREVER and null all map
 * to FOREVER.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

public final class KeepUntilUtil
{
    public static KeepUntil keepUntilFor(KeepAtMost keepAtMost)
    {
        return keepAtMost == KeepAtMost.SPACE_IS_NEEDED ? KeepUntil.SPACE_IS_NEEDED : KeepUntil.FOREVER;
    }
}
