/*
 * Fixed placeholder content for a reminders page with no entries: the no-reminders image and a
 * localized empty-state title. Every other part is empty: a blank description and support URL, the
 * shared no-button and no-label instances, and a background flow that emits nothing. It keeps no
 * state, so one instance can be shared.
 */
package ca.evtara.fiberemote.core.settings.alerts.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class RemindersEmptyPagePlaceholder implements PagePlaceholder
{
    @Override
    public Image getImage()
    {
        return Image.NO_REMINDERS;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_REMINDERS_SECTION_EMPTY_TEXT.get();
    }

    @Override
    public String getAccessibilityDescription()
    {
        // Reuses the title, so assistive tools read out the same empty-state message that is
        // shown.
        return getTitle();
    }

    @Override
    public String getDescription()
    {
        return "";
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
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int screenWidth, int bottomHeight)
    {
        // Both size arguments are ignored and no background image is ever produced.
        return SCRATCHObservables.empty();
    }

    @Override
    public String getSupportUrl()
    {
        return "";
    }
}
