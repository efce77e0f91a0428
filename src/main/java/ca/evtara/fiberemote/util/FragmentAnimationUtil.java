package ca.evtara.fiberemote.util;

/**
 * Holds only a static flag and needs no instance.
 */
public class FragmentAnimationUtil
{
    /**
     * Global flag that allows us to disable fragment animations.
     */
    public static boolean disableFragmentAnimations = false;
}
