/*
 * An error placeholder with a fixed ERROR image, two fixed localized CMS store error texts and no
 * background; only the button comes from the caller. The overridden getters ignore inherited title
 * and description fields, while the hint label and support URL still come from
 * PagePlaceholderImpl.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.ErrorPagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class CmsStoreErrorEmptyPagePlaceholder extends PagePlaceholderImpl implements ErrorPagePlaceholder
{
    public CmsStoreErrorEmptyPagePlaceholder(MetaButton button)
    {
        setButton(button);
    }

    @Override
    public Image getImage()
    {
        return Image.ERROR;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.CMS_STORE_EMPTY_PAGE_MAINTEXT_ERROR.get();
    }

    @Override
    public String getDescription()
    {
        return CoreLocalizedStrings.CMS_STORE_EMPTY_PAGE_SUBTEXT_ERROR.get();
    }

    @Override
    public String getAccessibilityDescription()
    {
        // Built from the overridden getters, so with title T and description D it is T and D
        // joined by a comma separator.
        return StringUtils.joinStringsWithCommaSeparator(getTitle(), getDescription());
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int width, int height)
    {
        return SCRATCHObservables.empty();
    }

}
