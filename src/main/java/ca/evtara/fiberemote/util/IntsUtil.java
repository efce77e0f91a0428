/*
 * Linear scan for an int in an array; empty gives false, null throws NullPointerException.
 */
package ca.evtara.fiberemote.util;

public final class IntsUtil
{
    public static boolean contains(int integers[], int integer)
    {
        for (int e : integers)
        {
            if (e == integer)
            {
                return true;
            }
        }
        return false;
    }

}
