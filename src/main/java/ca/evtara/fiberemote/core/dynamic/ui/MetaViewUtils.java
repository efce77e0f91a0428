/*
 * Static helpers that set visibility to false or true on each given MetaViewImpl, in argument
 * order. An empty call does nothing, while a null array or a null element throws
 * NullPointerException.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaViewImpl;

public class MetaViewUtils
{
    public static void hide(MetaViewImpl... metaViewImpls)
    {
        // Each view is updated on its own, so if one element is null, the views before it stay
        // changed and the ones after it are never reached.
        for (MetaViewImpl metaViewImpl : metaViewImpls)
        {
            metaViewImpl.setIsVisible(false);
        }
    }

    public static void show(MetaViewImpl... metaViewImpls)
    {
        for (MetaViewImpl metaViewImpl : metaViewImpls)
        {
            metaViewImpl.setIsVisible(true);
        }
    }
}
