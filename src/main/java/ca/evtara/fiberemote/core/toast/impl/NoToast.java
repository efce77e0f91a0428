/*
 * Singleton placeholder toast meaning "no toast": no text, image NONE, a null action and INFO
 * style. The private constructor and readResolve keep a single instance even after
 * deserialization, so identity checks against sharedInstance() hold.
 */
package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

public final class NoToast implements Toast
{

    private static final NoToast sharedInstance = new NoToast();

    private NoToast()
    {
        // Empty
    }

    @Override
    public String getMessage()
    {
        return "";
    }

    @Override
    public String getAccessibilityAnnouncementNotification()
    {
        return "";
    }

    @Override
    public String toString()
    {
        return "NoToast{}";
    }

    @Override
    public ApplicationResource getImage()
    {
        return ApplicationResource.NONE;
    }

    @Override
    public MetaButton getAction()
    {
        return null;
    }

    /**
     * Swaps any deserialized copy for the shared instance; equals is not overridden, so
     * comparisons rely on this identity.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static Toast sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public Style getStyle()
    {
        return Style.INFO;
    }
}
