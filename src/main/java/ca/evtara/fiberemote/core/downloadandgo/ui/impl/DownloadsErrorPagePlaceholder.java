/*
 * Placeholder shown when a downloads section fails to load; it keeps the generic empty placeholder
 * but uses the error image and the NPVR empty title.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;

class DownloadsErrorPagePlaceholder extends GenericEmptyPagePlaceholder {
    @Override
    public PagePlaceholder.Image getImage() {
        return PagePlaceholder.Image.ERROR;
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.DOWNLOAD_NPVR_EMPTY_TITLE.get();
    }
}
