/*
 * A no-results placeholder that extends EmptyPagePlaceholderImpl but fixes the ERROR image, a
 * localized title, an empty description and no background, ignoring those inherited fields;
 * button, hint label, accessibility text and support URL stay configurable.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoResultsPagePlaceholder extends EmptyPagePlaceholderImpl
{
    @Override
    public Image getImage()
    {
        return Image.ERROR;
    }
    
    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.NO_RESULT_PAGE_PLACEHOLDER_TITLE.get();
    }
    
    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int width, int height)
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public String getDescription()
    {
        return "";
    }
}
