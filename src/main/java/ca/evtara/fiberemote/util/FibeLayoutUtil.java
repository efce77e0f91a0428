/*
 * Reads two boolean resources: whether the device counts as a tablet, and whether the current
 * orientation is landscape, reported as PORTRAIT otherwise.
 */
package ca.evtara.fiberemote.util;

import android.content.Context;

import ca.virginmobile.tv.android.R;

public class FibeLayoutUtil
{
    public static boolean isTablet(Context context)
    {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static OrientationType getOrientation(Context context)
    {
        return context.getResources().getBoolean(R.bool.is_orientation_landscape) ? OrientationType.LANDSCAPE : OrientationType.PORTRAIT;
    }
}
