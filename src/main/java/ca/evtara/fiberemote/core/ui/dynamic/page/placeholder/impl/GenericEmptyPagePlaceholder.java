/*
 * A fixed empty-page placeholder that implements EmptyPagePlaceholder directly, not through
 * PagePlaceholderImpl, so it holds no fields and has no setters. It shows the ITEMS_FILTERED_OUT
 * image and a generic localized title, and returns empty strings, the shared no-button and
 * no-label instances, or an empty background for the rest.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class GenericEmptyPagePlaceholder implements EmptyPagePlaceholder
{
    @Override
    public Image getImage()
    {
        return Image.ITEMS_FILTERED_OUT;
    }
    
    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.VOD_STORE_EMPTY_PAGE_MAINTEXT_GENERIC.get();
    }
    
    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getAccessibilityDescription()
    {
        // Goes through getTitle(), so a subclass that overrides the title gets a matching
        // accessibility text without overriding this too.
        return getTitle();
    }
    
    @Override
    public MetaButton getButton()
    {
        return NoMetaButton.sharedInstance();
    }
    
    @Override
    public MetaLabel getHintLabel()
    {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int width, int height)
    {
        // No background at any size.
        return SCRATCHObservables.empty();
    }
    
    @Override
    public String getSupportUrl()
    {
        return "";
    }
}
