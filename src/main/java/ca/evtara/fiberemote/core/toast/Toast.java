/*
 * Read-only, serializable description of one toast: its text, its spoken accessibility text, an
 * image, an optional action button and a display style.
 */
package ca.evtara.fiberemote.core.toast;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

import java.io.Serializable;

public interface Toast extends Serializable
{
    enum Style
    {
        INFO,
        WARNING,
        STICKY,
        PIP
    }

    String getMessage();

    String getAccessibilityAnnouncementNotification();

    ApplicationResource getImage();

    MetaButton getAction();

    Style getStyle();
}
