/*
 * Toast whose message and accessibility text are LocalizedString values, resolved by calling get()
 * each time a getter runs rather than stored as fixed strings. The shorter constructors and the
 * info and warning factories all chain into the five-argument constructor. They fill in BLANK for
 * the accessibility text, ApplicationResource.NONE for the image and null for the action. Equality
 * and hashing work on the LocalizedString objects themselves, not on their resolved text.
 */
package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.Validate;

public class CoreLocalizedStringToastImpl implements Toast
{

    private final LocalizedString message;
    private final LocalizedString accessibilityAnnouncementNotification;
    private final Style style;
    private final ApplicationResource image;
    private final MetaButton action;


    public CoreLocalizedStringToastImpl(LocalizedString message, Style style)
    {
        this(message, TiCoreLocalizedStrings.BLANK, style, ApplicationResource.NONE, null);
    }

    public CoreLocalizedStringToastImpl(LocalizedString message, Style style, MetaButton action)
    {
        this(message, TiCoreLocalizedStrings.BLANK, style, ApplicationResource.NONE, action);
    }

    public CoreLocalizedStringToastImpl(LocalizedString message, Style style, ApplicationResource image)
    {
        this(message, TiCoreLocalizedStrings.BLANK, style, image, null);
    }

    public CoreLocalizedStringToastImpl(LocalizedString message, LocalizedString accessibilityAnnouncementNotification, Style style, MetaButton action)
    {
        this(message, accessibilityAnnouncementNotification, style, ApplicationResource.NONE, action);
    }

    /**
     * This is the single place where fields are set. Every argument except action passes through
     * Validate.notNull, so message, accessibility text, style and image stay non-null for the
     * object's whole life, and only action may be null.
     */
    public CoreLocalizedStringToastImpl(LocalizedString message, LocalizedString accessibilityAnnouncementNotification, Style style, ApplicationResource image, MetaButton action)
    {
        this.message = Validate.notNull(message);
        this.accessibilityAnnouncementNotification = Validate.notNull(accessibilityAnnouncementNotification);
        this.style = Validate.notNull(style);
        this.image = Validate.notNull(image);
        this.action = action;
    }

    /**
     * The factories fix the style: info gives Style.INFO and warning gives Style.WARNING; without
     * an image argument the image is NONE.
     */
    public static CoreLocalizedStringToastImpl info(LocalizedString message)
    {
        return new CoreLocalizedStringToastImpl(message, Style.INFO);
    }

    public static CoreLocalizedStringToastImpl info(LocalizedString message, ApplicationResource image)
    {
        return new CoreLocalizedStringToastImpl(message, Style.INFO, image);
    }

    public static CoreLocalizedStringToastImpl warning(LocalizedString message)
    {
        return new CoreLocalizedStringToastImpl(message, Style.WARNING);
    }

    public static CoreLocalizedStringToastImpl warning(LocalizedString message, ApplicationResource image)
    {
        return new CoreLocalizedStringToastImpl(message, Style.WARNING, image);
    }

    @Override
    public String getMessage()
    {
        return message.get();
    }

    @Override
    public String getAccessibilityAnnouncementNotification()
    {
        // For toasts built without an explicit accessibility string, this returns whatever BLANK
        // resolves to.
        return accessibilityAnnouncementNotification.get();
    }

    @Override
    public String toString()
    {
        return "CoreLocalizedStringToastImpl{" +
                "message=" + message +
                ", accessibilityAnnouncementNotification=" + accessibilityAnnouncementNotification +
                ", style=" + style +
                ", image=" + image +
                ", action=" + action +
                '}';
    }

    /**
     * Message, accessibility string and style are compared by value, image by reference, and
     * action is left out, so two toasts that differ only in their button compare equal.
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

        CoreLocalizedStringToastImpl that = (CoreLocalizedStringToastImpl) o;

        if (!message.equals(that.message))
        {
            return false;
        }
        if (!accessibilityAnnouncementNotification.equals(that.accessibilityAnnouncementNotification))
        {
            return false;
        }
        if (style != that.style)
        {
            return false;
        }
        return image == that.image;
    }

    /**
     * Uses the usual 31-multiplier combination over the same four fields that equals checks;
     * action is excluded here as well.
     */
    @Override
    public int hashCode()
    {
        int result = message.hashCode();
        result = 31 * result + accessibilityAnnouncementNotification.hashCode();
        result = 31 * result + style.hashCode();
        result = 31 * result + image.hashCode();
        return result;
    }

    @Override
    public MetaButton getAction()
    {
        return action;
    }

    @Override
    public ApplicationResource getImage()
    {
        return image;
    }

    @Override
    public Style getStyle()
    {
        return style;
    }
}
