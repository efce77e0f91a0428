package ca.evtara.fiberemote.core.utils;

public final class MathUtils
{
    private MathUtils()
    {
    }

    /**
     * Keeps value within [min, max]; min wins if the bounds cross.
     */
    public static float clamp(float value, float min, float max)
    {
        return Math.max(min, Math.min(max, value));
    }

    public static int min(int a, int b, int c)
    {
        return Math.min(a, Math.min(b, c));
    }
}
