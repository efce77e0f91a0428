/*
 * Empty watch list placeholder: reuses GenericEmptyPagePlaceholder, changing only the image to
 * WATCHLIST and the title, which the inherited accessibility text then follows.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;

public class VodStoreMyListEmptyPagePlaceholder extends GenericEmptyPagePlaceholder
{    
    @Override
    public Image getImage()
    {
        return Image.WATCHLIST;
    }
    
    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.VOD_STORE_EMPTY_PAGE_MAINTEXT_TAB_WATCH_LIST.get();
    }
    
}
