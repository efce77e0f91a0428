/*
 * A mutable page placeholder whose fields start empty and are filled through the public setters,
 * then read back through the PagePlaceholder getters. Most getters replace a null field with a
 * default: Image.NONE, the empty string, or the shared no-button or no-label instance. Title and
 * description each have a plain-string and a LocalizedString form, and the plain string wins when
 * both are set. equals and hashCode work through the same getters, so an unset field and its
 * default compare equal, while the background factory and accessibility description take part in
 * neither.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class PagePlaceholderImpl implements PagePlaceholder
{
    /**
     * Null means no image; getImage reports Image.NONE for it.
     */
    private PagePlaceholder.Image image;
    /**
     * Title has two sources: titleString, when non-null, wins over this localized title, which is
     * resolved on every getTitle call.
     */
    private LocalizedString title;
    private String titleString;
    /**
     * Same two-source rule as the title: descriptionString first, then this localized description.
     */
    private LocalizedString description;
    private String descriptionString;
    private MetaButton button;
    /**
     * Starts as the shared no-label instance, but setHintLabel(null) can still clear it, which
     * getHintLabel covers.
     */
    private MetaLabel hintLabel = NoMetaLabel.sharedInstance();
    /**
     * Null means no background; getBackgroundImageFlow then returns an empty observable.
     */
    private ImageFlowObservableFactory backgroundImageFlowObservableFactory;
    /**
     * Starts as the empty string and is returned exactly as set, with no null replacement, unlike
     * the other getters.
     */
    private String accessibilityDescription = "";
    private String supportUrl;

    @Override
    public Image getImage()
    {
        return (this.image == null) ? Image.NONE : this.image;
    }

    @Override
    public String getTitle()
    {
        // Cases: titleString "A" gives "A" whatever title holds; titleString null with title set
        // gives title.get(); both null give "".
        String title = (this.titleString == null) ? (this.title == null) ? "" : this.title.get() : this.titleString;
        return title;
    }

    @Override
    public String getDescription()
    {
        // Same order as getTitle: plain string, then localized string, then "".
        String description = (this.descriptionString == null) ? ( this.description == null) ? "" : this.description.get() : this.descriptionString;
        return description;
    }
    
    @Override
    public MetaButton getButton()
    {
        return (this.button == null) ? NoMetaButton.sharedInstance() : this.button;
    }
    
    @Override
    public MetaLabel getHintLabel()
    {
        return (this.hintLabel == null) ? NoMetaLabel.sharedInstance() : this.hintLabel;
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int width, int height)
    {
        // Also returns no background for a non-positive size, for example 0 by 720, so the factory
        // is only asked for positive dimensions.
        if (this.backgroundImageFlowObservableFactory == null || width <= 0 || height <= 0)
        {
            return SCRATCHObservables.empty();
        }
        return this.backgroundImageFlowObservableFactory.createForSize(width, height);
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact runtime class match, so a subclass instance never equals a PagePlaceholderImpl
        // with the same values, and overridden getters are compared on both sides.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        PagePlaceholderImpl that = (PagePlaceholderImpl) o;

        if (getImage() != that.getImage())
        {
            return false;
        }
        if (!getTitle().equals(that.getTitle()))
        {
            return false;
        }
        if (!getDescription().equals(that.getDescription()))
        {
            return false;
        }
        // Button and hint label use their own equals; two placeholders with neither set both hold
        // the shared default instances and so match.
        if (!getButton().equals(that.getButton()))
        {
            return false;
        }
        if (!getHintLabel().equals(that.getHintLabel()))
        {
            return false;
        }
        // The background factory and the accessibility description are left out here, so
        // placeholders differing only in those are equal.
        return getSupportUrl().equals(that.getSupportUrl());
        
    }

    @Override
    public int hashCode()
    {
        // Combines the same six getter values as equals with the usual 31 multiplier, so objects
        // that are equal also hash alike.
        int result = getImage().hashCode();
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + getDescription().hashCode();
        result = 31 * result + getButton().hashCode();
        result = 31 * result + getHintLabel().hashCode();
        result = 31 * result + getSupportUrl().hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // The prefix reads "EmptyPagePlaceholder{" whatever the runtime class, and fields follow
        // in the same order as in equals.
        final StringBuilder sb = new StringBuilder("EmptyPagePlaceholder{");
        sb.append(", image=").append(getImage());
        sb.append(", title=").append(getTitle());
        sb.append(", description=").append(getDescription());
        sb.append(", button=").append(getButton());
        sb.append(", hintLabel=").append(getHintLabel());
        sb.append(", supportUrl=").append(getSupportUrl());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public String getAccessibilityDescription()
    {
        return accessibilityDescription;
    }
    
    @Override
    public String getSupportUrl()
    {
        // A null supportUrl reads as "", which lets equals and hashCode call methods on the
        // result.
        return  (this.supportUrl == null) ? "" : this.supportUrl;
    }

    ////
    //// Setters for builder
    ////

    public void setAccessibilityDescription(String accessibilityDescription)
    {
        this.accessibilityDescription = accessibilityDescription;
    }
    
    public void setBackgroundImageFlowObservableFactory(ImageFlowObservableFactory backgroundImageFlowObservableFactory)
    {
        this.backgroundImageFlowObservableFactory = backgroundImageFlowObservableFactory;
    }
    
    public void setButton(MetaButton button)
    {
        this.button = button;
    }

    /**
     * Fills the localized form; the String overload below fills descriptionString, which
     * getDescription prefers when it is non-null.
     */
    public void setDescription(LocalizedString description)
    {
        this.description = description;
    }

    public void setDescription(String description)
    {
        this.descriptionString = description;
    }
    
    /**
     * Null is accepted; getHintLabel then falls back to the shared no-label instance.
     */
    public void setHintLabel(MetaLabel hintLabel)
    {
        this.hintLabel = hintLabel;
    }

    public void setImage(PagePlaceholder.Image image)
    {
        this.image = image;
    }

    public void setSupportUrl(String supportUrl)
    {
        this.supportUrl = supportUrl;
    }
    
    /**
     * Fills the localized form; the String overload below fills titleString, which getTitle
     * prefers when it is non-null.
     */
    public void setTitle(LocalizedString title)
    {
        this.title = title;
    }

    public void setTitle(String title)
    {
        this.titleString = title;
    }
    
    /**
     * Builder for the plain type; the typed subclasses in this package repeat the same pattern
     * with their own new instance.
     */
    public static class Builder extends PagePlaceholderBasicBuilder<Builder, PagePlaceholderImpl>
    {
        public Builder()
        {
            super(new PagePlaceholderImpl());
        }
    }
}
