/*
 * Placeholder for an empty scheduled-recordings list. It shows the no-scheduled-recordings image
 * and a single localized title, with no description, button, hint, background or support link. The
 * title is fixed at construction, so a change in PVR availability needs a new instance.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class RecordingsScheduledEmptyPagePlaceholder implements EmptyPagePlaceholder
{
    private final LocalizedString title;

    /**
     * When PVR is disabled, the caller's title is replaced by the fixed no-PVR scheduled title.
     * Unlike the recorded placeholder, this constructor is public and can be called from outside
     * the package.
     */
    public RecordingsScheduledEmptyPagePlaceholder(LocalizedString title, boolean pvrEnabled)
    {
        if (!pvrEnabled)
        {
            this.title = CoreLocalizedStrings.SCHEDULED_RECORDINGS_NO_PVR_TITLE;
        }
        else
        {
            this.title = title;
        }
    }

    @Override
    public PagePlaceholder.Image getImage()
    {
        return PagePlaceholder.Image.NO_SCHEDULED_RECORDINGS;
    }

    @Override
    public String getTitle()
    {
        // The stored LocalizedString is resolved on each call rather than cached as a plain
        // string.
        return this.title.get();
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getAccessibilityDescription()
    {
        // With no description, the spoken text is the title alone.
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
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int widthPixels, int heightPixels)
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public String getSupportUrl()
    {
        return "";
    }
}
