/*
 * Placeholder for a recordings page that failed to load. It shows the error image, a localized
 * error title and a retry button. Pressing the button runs MetaButtonCallback, which asks
 * PvrService to refresh its lists. No description, hint label, background image or support link is
 * offered.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class RecordingsErrorPagePlaceholder implements EmptyPagePlaceholder
{
    /**
     * Built once in the constructor, so every getButton call returns the same instance. Its text
     * was localized when the placeholder was created.
     */
    private final MetaButton retryButton;

    public RecordingsErrorPagePlaceholder(PvrService pvrService)
    {
        retryButton = new MetaButtonImpl().setText(CoreLocalizedStrings.CMS_STORE_EMPTY_PAGE_BUTTON_LABEL_RETRY.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT).setExecuteCallback(new MetaButtonCallback(pvrService));
    }

    @Override
    public PagePlaceholder.Image getImage()
    {
        return PagePlaceholder.Image.ERROR;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.RECORDINGS_SECTION_ERROR_PLACEHOLDER_TITLE.get();
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getAccessibilityDescription()
    {
        // With an empty description, the title alone serves as the spoken text.
        return getTitle();
    }

    @Override
    public MetaButton getButton()
    {
        return retryButton;
    }

    @Override
    public MetaLabel getHintLabel()
    {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int widthPixels, int heightPixels)
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public String getSupportUrl()
    {
        return "";
    }

    /**
     * Static nested class holding only the service, so the button callback keeps no reference to
     * the enclosing placeholder.
     */
    private static class MetaButtonCallback implements Executable.Callback<MetaButton>
    {
        private final PvrService pvrService;

        private MetaButtonCallback(PvrService pvrService)
        {
            this.pvrService = pvrService;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            // The pressed button is ignored, and every press triggers the same list refresh.
            pvrService.refreshLists();
        }
    }
}
