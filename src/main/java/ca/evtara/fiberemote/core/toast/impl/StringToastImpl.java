/*
 * Toast built from plain strings fixed at construction, with no image. The three shorter
 * constructors chain into the four-argument one, defaulting the accessibility text to an empty
 * string and the action to null.
 */
package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

import com.dralanor.scratch.core.Validate;

public class StringToastImpl implements Toast
{

    private final String message;
    private final String accessibilityAnnouncementNotification;
    private final Style style;
    private final MetaButton action;

    public StringToastImpl(String message, Style style)
    {
        this(message, "", style, null);
    }

    public StringToastImpl(String message, Style style, MetaButton action)
    {
        this(message, "", style, action);
    }

    public StringToastImpl(String message, String accessibilityAnnouncementNotification, Style style)
    {
        this(message, accessibilityAnnouncementNotification, style, null);
    }

    /**
     * Message, accessibility text and style must be non-null, so equals and hashCode can
     * dereference them without checks; action may be null.
     */
    public StringToastImpl(String message, String accessibilityAnnouncementNotification, Style style, MetaButton action)
    {
        this.message = Validate.notNull(message);
        this.accessibilityAnnouncementNotification = Validate.notNull(accessibilityAnnouncementNotification);
        this.style = Validate.notNull(style);
        this.action = action;
    }

    @Override
    public ApplicationResource getImage()
    {
        // The image is always NONE, since this type has no field to carry one.
        return ApplicationResource.NONE;
    }

    @Override
    public String toString()
    {
        return "StringToastImpl{" +
                "message='" + message + "'" +
                ", accessibilityAnnouncementNotification='" + accessibilityAnnouncementNotification + "'" +
                ", style=" + style +
                ", action=" + action +
                '}';
    }

    /**
     * Two toasts are equal when the concrete class matches and their message, accessibility text
     * and style match. Action is not compared, so toasts differing only in their button are equal.
     * Using getClass rather than instanceof keeps a subclass instance from equalling a base
     * instance.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        StringToastImpl that = (StringToastImpl) o;

        if (!message.equals(that.message))
        {
            return false;
        }
        if (!accessibilityAnnouncementNotification.equals(that.accessibilityAnnouncementNotification))
        {
            return false;
        }
        return style == that.style;

    }

    /**
     * Hashes the same three fields that equals compares, multiplying by 31 at each step, so equal
     * toasts share a hash.
     */
    @Override
    public int hashCode()
    {
        int result = message.hashCode();
        result = 31 * result + accessibilityAnnouncementNotification.hashCode();
        result = 31 * result + style.hashCode();
        return result;
    }

    @Override
    public String getMessage()
    {
        return this.message;
    }

    @Override
    public String getAccessibilityAnnouncementNotification()
    {
        return accessibilityAnnouncementNotification;
    }

    @Override
    public MetaButton getAction()
    {
        return action;
    }

    @Override
    public Style getStyle()
    {
        return style;
    }
}
